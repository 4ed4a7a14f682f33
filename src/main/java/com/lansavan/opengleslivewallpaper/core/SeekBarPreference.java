/*
 * A preference row with a seek bar for float values between minValue and maxValue, stepped in
 * hundredths and stored as strings in the "Settings" shared preferences under the preference key.
 * Bounds, an optional narrower free range and the default come from res-auto XML attributes.
 * onCreateView loads the saved value and wires the bar, onProgressChanged only updates the label,
 * and a finished drag or a reset tap goes through clampValue, which moves the bar, saves and
 * notifies listeners. clampValue uses seekBar and preferences, so it must not run before
 * onCreateView.
 */
package com.lansavan.opengleslivewallpaper.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansavan.vegetarianclockswallpaperlite.R;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		namespace = "http://schemas.android.com/apk/res-auto";
		this.context = context;

		minValue = attrs.getAttributeFloatValue(namespace, "min", 0.0f);
		maxValue = attrs.getAttributeFloatValue(namespace, "max", 99.0f);
		// The free bounds default to one unit outside the full range, so restricted stays false
		// unless XML narrows them; e.g. max 99 with maxFree 50 makes it true.
		minFreeValue = attrs.getAttributeFloatValue(namespace, "minFree", minValue - 1.0f);
		maxFreeValue = attrs.getAttributeFloatValue(namespace, "maxFree", maxValue + 1.0f);
		restricted = minFreeValue > minValue || maxFreeValue < maxValue;
		defaultValue = attrs.getAttributeFloatValue(namespace, "defaultValue", 0.0f);
		value = defaultValue;
		showDefaultMarker = attrs.getAttributeBooleanValue(namespace, "defaultMarker", false);
		resetLabel = context.getString(R.string.reset_word);
	}

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}

	/**
	 * With force the value is moved into range and the clamped field cleared; without force an
	 * out-of-range value is kept and saved as is, and only clamped and the return value record it.
	 * isRestricted picks the free bounds over the full ones.
	 */
	private boolean clampValue(boolean force, boolean isRestricted) {
		boolean clamped = false;
		if (isRestricted) {
			if (value > maxFreeValue) {
				if (force)
					value = maxFreeValue;
				clamped = true;
			} else if (value < minFreeValue) {
				if (force)
					value = minFreeValue;
				clamped = true;
			}
		} else {
			if (value > maxValue) {
				if (force)
					value = maxValue;
				clamped = true;
			} else if (value < minValue) {
				if (force)
					value = minValue;
				clamped = true;
			}
		}
		if (force)
			SeekBarPreference.this.clamped = false;
		else
			SeekBarPreference.this.clamped = clamped;
		// progress is stored in hundredths above minValue
		seekBar.setProgress(Math.round((value - minValue) * 100));
		saveValue(value);
		notifyChanged();
		return clamped;
	}

	private static String namespace;
	private Context context;

    private TextView valueText;
	private TextView resetText;
	public SeekBar seekBar;
	SharedPreferences preferences;

	private float minValue, maxValue, minFreeValue, maxFreeValue;
	private float defaultValue;
	private String resetLabel;
	private boolean restricted = true;
	private boolean showDefaultMarker = false;
	private boolean clamped = false;

	private float value;

	@Override
	protected View onCreateView(ViewGroup parent) {
		super.onCreateView(parent);
		preferences = getContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.progress, null);

        if (preferences.contains(getKey()))
        	value = Float.valueOf(preferences.getString(getKey(), String.valueOf(value)));
		
		TextView seekTitle = (TextView) layout.findViewById(R.id.seekTitle);
        seekTitle.setText(getTitle());
		seekBar = (SeekBar) layout.findViewById(R.id.seekVal);
		// Example: min 0.5 and max 3 give a bar maximum of 250, and value 1.23 becomes progress
		// 73.
		seekBar.setMax((int) ((maxValue - minValue) * 100));
		seekBar.setProgress(Math.round((value - minValue) * 100));
		seekBar.setOnSeekBarChangeListener(this);
		valueText = (TextView) layout.findViewById(R.id.textViewSeekVal);
		// Truncates to two decimals, e.g. 1.239 shows as 1.23.
		valueText.setText((int) (value * 100) / 100f + "");
		resetText = (TextView) layout.findViewById(R.id.seekReset);
		resetText.setText(resetLabel);
        resetText.setClickable(true);
        resetText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				value = defaultValue;
				// Reset forces the default into the full range, ignoring any restriction.
				clampValue(true, false);
			}
		});
		return layout;
	}

	@Override
	public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
		// Turns progress back into a value for display only, e.g. progress 73 with min 0.5 shows
		// 1.23; nothing is saved until the drag ends.
		valueText.setText((int)(newValue + minValue * 100) / 100f + "");
		valueText.invalidate();
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seek) {}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
		value = seek.getProgress() / 100f + minValue;
		// A finished drag is checked against the free range when restricted, without forcing it
		// into range.
		clampValue(false, restricted);
	}

	private void saveValue(float value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(getKey(), String.valueOf(value));
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
}
