package com.google.android.gms.cast.framework.internal.featurehighlight;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavan.vegetarianclockswallpaperlite.R;

import unnamed.HighlightCircleDrawable;

/**
 * Stand-in for the Cast SDK's feature highlight overlay: holds what TextPositioner lays out (the
 * target's drawable or null, the text, the outer circle and the inner zone on the target).
 */
public class FeatureHighlightOverlay {

    private final Context context;
    private final Drawable targetDrawable;
    private final TextView text;
    private final HighlightCircleDrawable outerHighlight;
    private final InnerZoneDrawable innerZone;

    public FeatureHighlightOverlay(Context context, Drawable targetDrawable, CharSequence text) {
        this.context = context;
        this.targetDrawable = targetDrawable;
        this.text = new TextView(context);
        this.text.setText(text);
        this.text.setLayoutParams(new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        outerHighlight = new HighlightCircleDrawable(context);
        innerZone = new InnerZoneDrawable(getResources().getDimensionPixelSize(
                R.dimen.cast_libraries_material_featurehighlight_inner_radius));
    }

    public Resources getResources() {
        return context.getResources();
    }

    public Drawable getTargetDrawable() {
        return targetDrawable;
    }

    public TextView getText() {
        return text;
    }

    public HighlightCircleDrawable getOuterHighlight() {
        return outerHighlight;
    }

    public InnerZoneDrawable getInnerZone() {
        return innerZone;
    }

    /** A white circle of the inner radius, centered on the target. */
    public static class InnerZoneDrawable extends ShapeDrawable {
        private final int radius;

        InnerZoneDrawable(int radius) {
            super(new OvalShape());
            this.radius = radius;
            getPaint().setColor(Color.WHITE);
        }

        public void setTargetBounds(Rect target) {
            setBounds(target.centerX() - radius, target.centerY() - radius,
                    target.centerX() + radius, target.centerY() + radius);
        }
    }
}
