/*
 * Shows toasts and dialogs for a stored Context and Activity that callers set beforehand. Toasts
 * need the context and are skipped silently without it; dialogs need the activity, and without one
 * createDialog turns the title and message into a toast and returns null.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavan.vegetarianclockswallpaperlite.R;

public class DialogHelper {
	public String packageName = null;
	private Context context = null;
	private Activity activity = null;
	private AlertDialog.Builder dialogBuilder = null;

	/**
	 * Sets only a fixed package name; context and activity stay null until set.
	 */
	public DialogHelper() {
		packageName = "com.example.vegetarianclockswallpaperlite";
	}

	public DialogHelper(String _packageName) {
		packageName = _packageName;
	}

	public DialogHelper(String _packageName, Context _context) {
		packageName = _packageName;
		setContext(_context);

	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Does nothing until setContext has supplied a context.
	 */
	public void showToast(String msg) {
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * This and the next two methods behave alike: they show a toast only when the flag is true.
	 */
	public void showToastIf(String msg, boolean value) {
		if (value) {
			showToast(msg);
		}
	}

	public void showMessageIfEnabled(String msg, boolean condition) {
		if (condition) {
			showToast(msg);
		}
	}

	public void displayMessageIfEnabled(String msg, boolean condition) {
		if (condition) {
			showToast(msg);
		}
	}

	/**
	 * Empty title or message is left out of the dialog. A null inflated layout returns null; an
	 * exception while building is shown as a toast, and the partly set-up builder is still
	 * returned.
	 */
	public AlertDialog.Builder createDialog(String title, String msg) {
		AlertDialog.Builder builder = null;

		if (activity == null) {
			showToast(title + "\n" + msg);
		} else {
			try {
				dialogBuilder = new AlertDialog.Builder(activity);
				View layout = LayoutInflater.from(activity).inflate(R.layout.dialog, null);
				if (layout == null) {
					return builder;
				}
				dialogBuilder.setView(layout);

				if (title.length() > 0) {
					dialogBuilder.setTitle(title);
				}
				if (msg.length() > 0) {
					TextView mainTextView = (TextView) layout.findViewById(R.id.mainTextView);
					mainTextView.setText(msg);
				}

			} catch (Exception ex) {
				displayMessageIfEnabled(ex.getMessage(), true);
			}
			dialogBuilder.create();

			builder = dialogBuilder;
		}
		return builder;
	}

	/**
	 * Returns null whenever createDialog gave no builder, such as with no activity.
	 */
	public AlertDialog showDialog(String title, String msg) {
		AlertDialog.Builder builder = createDialog(title, msg);
		return builder != null ? builder.show() : null;
	}
}
