/*
 * Draws a filled, anti-aliased circle large enough to cover both a highlighted target rectangle
 * and its text rectangle. setTarget reads the drawable's current bounds to choose the circle
 * centre, so those bounds should be set before it is called; it then sizes the radius and stores
 * both. draw adds the translation and scale that the reflective setters change. containsPoint
 * tests only the stored, unscaled and untranslated circle.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import com.google.android.apps.common.proguard.UsedByReflection;

/**
 * This drawable paints the highlight circle.
 */
public class HighlightCircleDrawable extends Drawable {

    /** Distance of the target center to the top or bottom edge below which the circle is centered on the target */
    private final int centerThreshold;

    /** Horizontal offset of the circle center from the center of the text bounds. */
    private final int centerHorizontalOffset;

    /** Additional padding to place around the highlight circle */
    private final int outerPadding;

    /** The bounds of the highlighted view */
    private final Rect targetBounds = new Rect();

    /** The bounds where the text is drawn */
    private final Rect textBounds = new Rect();

    private final Paint paint;
    /**
     * scale and the two translations affect drawing only; centerX, centerY and radius are written
     * solely by setTarget.
     */
    private float scale = 1.0f;
    private float translationX = 0.0f;
    private float translationY = 0.0f;
    private float radius;
    private float centerX;
    private float centerY;
    /**
     * Refreshed from the paint whenever setColor runs.
     */
    private int alpha;

    /**
     * On Lollipop and later the colour comes from the theme's colorPrimary combined with 244
     * through ColorUtil.withAlpha; earlier versions use a colour resource. The three dimensions
     * are read as pixel sizes.
     */
    public HighlightCircleDrawable(Context context) {
        alpha = 244;
        paint = new Paint();
        if (BuildUtil.isAtLeastLollipop()) {
            setColor(getPrimaryColor(context));
        } else {
            Resources res = context.getResources();
            setColor(res.getColor(CastR.color.cast_libraries_material_featurehighlight_outer_highlight_default_color));
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        Resources res = context.getResources();
        centerThreshold = res.getDimensionPixelSize(CastR.dimen.cast_libraries_material_featurehighlight_center_threshold);
        centerHorizontalOffset = res.getDimensionPixelSize(CastR.dimen.cast_libraries_material_featurehighlight_center_horizontal_offset);
        outerPadding = res.getDimensionPixelSize(CastR.dimen.cast_libraries_material_featurehighlight_outer_padding);
    }

    /**
     * Returns the maximum distance from the given point to any point of the given rectangle.
     */
    private float maxDistanceToRect(float x, float y, Rect rect) {
        float d = GeometryUtil.maxDistance(x, y, rect.left, rect.top, rect.right, rect.bottom);
        // Rounding up keeps the radius from falling short of the farthest point by a fraction of a
        // pixel; for example, a distance of 10.2 becomes 11.
        return (float) Math.ceil(d);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static int getPrimaryColor(Context context) {
        TypedValue value = new TypedValue();
        // With resolveRefs set to true, value.data holds the final colour rather than a reference
        // to another resource.
        context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true);
        return ColorUtil.withAlpha(value.data, 244);
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        paint.setColor(color);
        // Paint.setColor also sets the paint's alpha from the colour's alpha channel, so the alpha
        // field is re-read after it.
        alpha = paint.getAlpha();
        invalidateSelf();
    }

    /**
     * Set the target and text bounds to display the highlight properly.
     */
    public void setTarget(Rect targetBounds, Rect textBounds) {
        // Values are copied into the drawable's own rectangles, so a caller later changing its
        // Rect objects does not move the circle.
        this.targetBounds.set(targetBounds);
        this.textBounds.set(textBounds);
        final float cx = targetBounds.exactCenterX();
        final float cy = targetBounds.exactCenterY();
        final Rect bounds = getBounds();
        // This is the vertical distance from the target centre to the nearer edge of the bounds.
        // With bounds from 0 to 1000 and cy of 40, it is 40; if centerThreshold is larger, the
        // circle centres on the target itself.
        final float distanceToEdge = Math.min(cy - bounds.top, bounds.bottom - cy);
        if (distanceToEdge < centerThreshold) {
            centerX = cx;
            centerY = cy;
        } else {
            // Otherwise the circle centres on the text, shifted sideways. With a text centre of
            // 300 and an offset of 20, centerX is 320 when the target lies at or left of the
            // bounds centre, and 280 otherwise.
            boolean displayLeft = cx <= bounds.exactCenterX();
            centerX = displayLeft ? textBounds.exactCenterX() + centerHorizontalOffset
                    : textBounds.exactCenterX() - centerHorizontalOffset;
            centerY = textBounds.exactCenterY();
        }

        // Padding plus the larger of the two farthest distances keeps both rectangles inside the
        // circle. For example, distances rounded to 91 and 120 with padding 16 give a radius of
        // 136.
        radius = outerPadding + Math.max(maxDistanceToRect(centerX, centerY, targetBounds),
                maxDistanceToRect(centerX, centerY, textBounds));
        invalidateSelf();
    }

    public boolean containsPoint(float x, float y) {
        // Strict less-than treats points exactly on the edge as outside. Scale and translation are
        // not applied, so hits follow the resting circle during animation.
        return GeometryUtil.distance(x, y, centerX, centerY) < radius;
    }

    @Override
    public void draw(Canvas canvas) {
        // Animation values are applied only here, leaving the stored centre and radius unchanged.
        canvas.drawCircle(centerX + translationX, centerY + translationY, radius * scale, paint);
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever alpha the colour carries.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    /**
     * These setters are reached by reflection, so renaming or removing them breaks those callers.
     * Each one invalidates to trigger a redraw.
     */
    @UsedByReflection
    public void setScale(float scale) {
        this.scale = scale;
        invalidateSelf();
    }

    @UsedByReflection
    public void setTranslationX(float translationX) {
        this.translationX = translationX;
        invalidateSelf();
    }

    @UsedByReflection
    public void setTranslationY(float translationY) {
        this.translationY = translationY;
        invalidateSelf();
    }
}
