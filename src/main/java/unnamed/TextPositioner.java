package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.cast.framework.internal.featurehighlight.FeatureHighlightOverlay;

/**
 * Places the feature-highlight text above or below the target and pushes the resulting bounds to
 * the circle and inner views.
 */
public class TextPositioner {

    private final Rect tempRect = new Rect();
    private final FeatureHighlightOverlay overlay;
    private final int innerRadius;
    private final int innerMargin;
    private final int textMaxWidth;
    private final int textHorizontalOffset;

    public TextPositioner(FeatureHighlightOverlay overlay) {
        // The overlay is checked here because every positioning call reads its views through it.
        this.overlay = HighlightHelper.checkNotNull(overlay);
        Resources res = overlay.getResources();
        innerRadius = res.getDimensionPixelSize(CastR.dimen.cast_libraries_material_featurehighlight_inner_radius);
        innerMargin = res.getDimensionPixelOffset(CastR.dimen.cast_libraries_material_featurehighlight_inner_margin);
        textMaxWidth = res.getDimensionPixelSize(CastR.dimen.cast_libraries_material_featurehighlight_text_max_width);
        textHorizontalOffset = res.getDimensionPixelSize(CastR.dimen.cast_libraries_material_featurehighlight_text_horizontal_offset);
    }

    /**
     * Returns the height of the highlight circle.
     */
    private int computeCircleHeight(Rect targetBounds) {
        final Drawable circle = overlay.getTargetDrawable();
        int innerHeight;
        if (circle != null) {
            innerHeight = circle.getBounds().height();
        } else {
            innerHeight = targetBounds.height();
        }
        // The circle is never shorter than the inner diameter, even when the drawable or target is
        // smaller.
        return Math.max(innerRadius * 2, innerHeight);
    }

    /**
     * Compute the X offset of the text layout.
     */
    private int computeHorizontalPosition(View text, int left, int right, int textWidth, int centerX) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
        final int halfTextWidth = textWidth / 2;
        // True when the target sits in the left half or exactly on the center line. The text then
        // shifts right by the offset, otherwise left.
        boolean hasLeftSpace = centerX - left <= right - centerX;
        int xOffset;
        if (hasLeftSpace) {
            xOffset = (centerX - halfTextWidth) + textHorizontalOffset;
        } else {
            xOffset = (centerX - halfTextWidth) - textHorizontalOffset;
        }
        // Clamping puts the margin-adjusted text inside [left, right]. The left edge wins when the
        // text is wider than the container.
        if (xOffset - lp.leftMargin < left) {
            // Aligned against the left edge
            xOffset = left + lp.leftMargin;
        } else if (xOffset + textWidth + lp.rightMargin > right) {
            // Aligned against the right edge
            xOffset = right - textWidth - lp.rightMargin;
        }
        return xOffset;
    }

    private void measureText(View text, int width, int height) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
        // Width is the container minus the text's margins, capped at the max width. For example,
        // 400 wide with 16+16 margins and a 300 cap gives 300.
        width = Math.min(width - lp.leftMargin - lp.rightMargin, textMaxWidth);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // Height is only an upper bound, so short text keeps its natural height.
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
        text.measure(widthMeasureSpec, heightMeasureSpec);
    }

    private void copyBounds(View v, Rect bounds) {
        bounds.set(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    private void layoutAt(View text, int xOffset, int y) {
        text.layout(xOffset, y, xOffset + text.getMeasuredWidth(), y + text.getMeasuredHeight());
    }

    private void layoutAbove(View text, int xOffset, int y) {
        text.layout(xOffset, y - text.getMeasuredHeight(), xOffset + text.getMeasuredWidth(), y);
    }

    public void positionText(Rect targetBounds, Rect containerBounds) {
        View text = overlay.getText();
        // An empty target or container collapses the text to a zero rect. The bounds are still
        // copied and pushed below, so the highlight views see empty text bounds.
        if (targetBounds.isEmpty() || containerBounds.isEmpty()) {
            // Hide the text
            text.layout(0, 0, 0, 0);
        } else {
            final int centerY = targetBounds.centerY();
            final int centerX = targetBounds.centerX();
            // Display the text below the circle if it's in the top half.
            final boolean displayBelow = centerY < containerBounds.centerY();
            final int circleHeight = computeCircleHeight(targetBounds);
            // y grows downward. For example, centerY 100 with height 80 gives 140.
            final int circleBottom = centerY + circleHeight / 2;
            // Leave a little margin between the highlight circle and the text
            final int textTop = circleBottom + innerMargin;
            if (displayBelow) {
                // Measure from the top of the text to the bottom of the view
                int measureHeight = containerBounds.bottom - textTop;
                measureText(text, containerBounds.width(), measureHeight);
                int xOffset = computeHorizontalPosition(text, containerBounds.left,
                        containerBounds.right, text.getMeasuredWidth(), centerX);
                layoutAt(text, xOffset, textTop);
            } else {
                // For example, centerY 300 with height 80 gives 260.
                int circleTop = centerY - circleHeight / 2;
                // Leave a little margin between the highlight circle and the text
                final int textBottom = circleTop - innerMargin;
                // Measure from the top of the container to the bottom of the text
                int measureHeight = textBottom - containerBounds.top;
                measureText(text, containerBounds.width(), measureHeight);
                int xOffset = computeHorizontalPosition(text, containerBounds.left,
                        containerBounds.right, text.getMeasuredWidth(), centerX);
                // Lays out upward so the text's bottom edge sits exactly at textBottom.
                layoutAbove(text, xOffset, textBottom);
            }
        }
        // The bounds must be read after layout, because the circle radius is derived from them.
        copyBounds(text, tempRect);
        // Update the text positioning in the highlight views
        overlay.getOuterHighlight().setTarget(targetBounds, tempRect);
        overlay.getInnerZone().setTargetBounds(targetBounds);
    }
}
