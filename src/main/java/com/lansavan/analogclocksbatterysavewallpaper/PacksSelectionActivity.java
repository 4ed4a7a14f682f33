/*
 * Lists theme packs from ClockModel.packs, each row showing a name, a price or bought label and a
 * radio button, and turns a tap into either a selection or a purchase step. onResume registers the
 * activity with WallpaperRenderer and rebuilds the whole list through setupList. Row taps and
 * radio clicks both end in boughtClickListener, which reads the pack's position from the button's
 * tag. Choosing an owned pack stores it in ClockModel, logs an analytics event and sets
 * WallpaperRenderer.restartPending, while onActivityResult hands purchase results to
 * WallpaperRenderer.billingHelper.
 */
package com.lansavan.analogclocksbatterysavewallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lansavan.vegetarianclockswallpaperlite.R;

import unnamed.ClockModel;
import unnamed.ThemePack;
import unnamed.WallpaperRenderer;

public class PacksSelectionActivity extends Activity {
	
    /**
     * Keeps a second ArrayAdapter, baseAdapter, holding the same packs in the same order, since
     * every add or insert goes to both; the rows themselves are drawn from ClockModel.packs by
     * position, not from the adapter's items.
     */
    public class PackAdapter extends ArrayAdapter {

    	public ArrayAdapter<ThemePack> baseAdapter;
    	
		@Override
		public void add(Object object) {
			// Routing the raw add through addPack keeps baseAdapter in step, and addPack calls
			// super.add, so the call never loops back here.
			addPack((ThemePack) object);
		}

		@Override
		public void insert(Object object, int index) {
			insertPack((ThemePack) object, index);		
		}

		public PackAdapter(Context context, int resourceId) {
			super(context, resourceId);
			baseAdapter = new ArrayAdapter<ThemePack>(context, resourceId);
		}
    	
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // assign the view we are converting to a local variable
	     	View v = convertView;

	     	// first check to see if the view is null. if so, we have to inflate it.
	     	// to inflate it basically means to render, or show, the view.
	     	if (v == null) {
	     		// Inflation uses the shared OpenGLES2WallpaperService.appContext rather than the adapter's
	     		// context.
	     		LayoutInflater inflater = (LayoutInflater) OpenGLES2WallpaperService.appContext.getSystemService(
	     				Context.LAYOUT_INFLATER_SERVICE);
	     		v = inflater.inflate(R.layout.pack_item, null);
	     		/*
	     		 * the getView method is called for each item of the ListView. 
	     		 * the view v is the layout we created in the XML file, i.e. the row layout which contains the TextView.
	     		 * this view is reused for each list item.
	     		 */
	     	}
	     	ThemePack pack = ClockModel.packs.get(position);

     		// A pack counts as bought when owned, or when its price label is "full" and the full
     		// version is active; e.g. a non-owned "full" pack shows the bought label only while
     		// isFullVersion is true.
     		boolean bought = pack.owned || (pack.priceLabel.equals("full") && WallpaperRenderer.isFullVersion);
     		TextView nameTextView = (TextView) v.findViewById(R.id.nameTextView);
     		TextView priceTextView = (TextView) v.findViewById(R.id.priceTextView);
     		RadioButton boughtCheckBox = (RadioButton) v.findViewById(R.id.boughtCheckBox);
     		// packName is also the name of a string resource; getIdentifier returns 0 when none
     		// exists and getString then throws, so every pack needs a matching string.
     		nameTextView.setText(getString(getResources().getIdentifier(pack.packName, "string", getPackageName())));
     		if (bought) {
     			priceTextView.setText(getString(R.string.bought_word));
     			// Colors are ARGB: opaque green here, opaque red for packs not yet bought.
     			priceTextView.setTextColor(0xFF00AA00);
     		} else {
     			if (pack.priceLabel.equals("full"))
     				priceTextView.setText(getResources().getString(R.string.upgrade));
     			else
     				priceTextView.setText(pack.priceLabel);
     			priceTextView.setTextColor(0xFFFF0020);
     		}
     		// The tag carries the row position so the one shared listener can find the pack; it is
     		// set on every call because recycled views come back for other positions.
     		boughtCheckBox.setTag(position);
     		// Only the row matching ClockModel's selected pack is checked, which is why a
     		// selection change calls notifyDataSetChanged.
     		boughtCheckBox.setChecked((position == ClockModel.getSelectedPack()));
     		boughtCheckBox.setOnClickListener(boughtClickListener);
            return v;
        }
        
        public void addPack(ThemePack pack) {
        	baseAdapter.add(pack);
        	super.add(pack);
        }
        
        public void insertPack(ThemePack pack, int index) {
        	baseAdapter.insert(pack, index);
        	super.insert(pack, index);
        }
    	
    }

    /**
     * Shared by every radio button and, through onItemClick, by row taps; it chooses between
     * purchase and selection from pack.owned alone.
     */
    View.OnClickListener boughtClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			ThemePack pack = ClockModel.packs.get(position);
			if (!pack.owned) {
				// not owned yet: start the matching purchase flow instead of selecting
				((RadioButton)v).setChecked(false);
				if (pack.priceLabel.equals("free"))
					WallpaperRenderer.pendingSku = "";
				else if (pack.priceLabel.equals("full")) {
					WallpaperRenderer.showFullVersionDialog();
				} else {
					// The pack name serves as the pending purchase item before billing is set up.
					WallpaperRenderer.pendingSku = pack.packName;
					WallpaperRenderer.setupBilling();
				} 
			} else {
				ClockModel.setSelectedPack(position);
				((RadioButton)v).setChecked(true);
				// Redraws all rows so the previously selected pack's button is cleared.
				adapter.notifyDataSetChanged();
				Bundle params = new Bundle();
	            params.putString("item_name", "Pack selected: " + pack.packName);
	            WallpaperRenderer.analytics.logEvent("select_content", params);
	            WallpaperRenderer.restartPending = true;
			}
		}
	};
	
	
	public PackAdapter adapter = null;
	ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WallpaperRenderer.logger.setActivity(this);
	}

	public void setupList() {
		// ArrayAdapter only stores this layout id, because getView inflates pack_item itself; a
		// new adapter is filled in ClockModel.packs order so adapter positions match pack indexes.
		adapter = new PackAdapter(this, R.layout.activity_packs_selection);
		for (ThemePack p: ClockModel.packs)
			adapter.addPack(p);
		// setContentView runs on every resume, so the list view and its adapter are replaced each
		// time.
		setContentView(R.layout.activity_packs_selection);
        listView = (ListView) findViewById(R.id.packSelectionListView);
        listView.setAdapter(adapter);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
		     	View v = convertView;
		     	if (v == null) {
		     		LayoutInflater inflater = (LayoutInflater) OpenGLES2WallpaperService.appContext.getSystemService(
		     				Context.LAYOUT_INFLATER_SERVICE);
		     		v = inflater.inflate(R.layout.pack_item, null);
		     	}
		     	ThemePack pack = ClockModel.packs.get(position);
		     	RadioButton boughtCheckBox = (RadioButton) v.findViewById(R.id.boughtCheckBox);
	     		// Passing the row's radio button to the shared listener makes a row tap behave
	     		// like tapping the button itself.
	     		boughtClickListener.onClick(boughtCheckBox);
            }
        };
        listView.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed without any further action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		// Leaving the list flags a renderer restart whether or not the selection changed.
		WallpaperRenderer.restartPending = true;
		// Clears the shared reference only if no newer activity has replaced it.
		if (WallpaperRenderer.currentActivity == this)
			WallpaperRenderer.currentActivity = null;
		super.onDestroy();
	}

	@Override
    protected void onResume() {
		
		super.onResume();
		WallpaperRenderer.logger.setActivity(this);
		WallpaperRenderer.settingsMode = 2;
		WallpaperRenderer.currentActivity = this;
		// Rebuilding on each resume makes the bought labels and the checked row reflect the
		// current pack state.
		setupList();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		WallpaperRenderer.settingsMode = 2;
		WallpaperRenderer.currentActivity = this;
		// Purchase flows started through setupBilling return here, and the activity re-registers
		// itself before passing the result on.
		WallpaperRenderer.billingHelper.handleActivityResult(requestCode, resultCode, intent);
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
