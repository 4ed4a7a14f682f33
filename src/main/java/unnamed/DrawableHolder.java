package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Contract for objects that hold and return one Drawable.
 */
public interface DrawableHolder {
	void setDrawable(Drawable drawable);

	Drawable getDrawable();
}
