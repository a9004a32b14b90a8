/*
 * Places visible children in rows. The measure pass walks the children, wraps to a new row when
 * the next child would pass the content width, and sizes the view to the widest row plus the
 * summed row heights and gaps. The layout pass repeats the same walk and wrap rule to set each
 * child's bounds, so both passes must keep the same rule. The two spacing fields are read by both
 * passes, and each setter requests a new layout.
 */
package com.soltafen.fuli.app.external.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件从左到右排列，一行放不下时换行
 */
public class FlowLayout extends ViewGroup {
    /**
     * Used as the gap between neighbours in a row; it is cast to int where used, so 10.7 acts as
     * 10, and the vertical gap is cast the same way.
     */
    private float horizontalSpacing;
    private float verticalSpacing;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalSpacing(float horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    public void setVerticalSpacing(float verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width means no limit, so every child stays on the first row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test keeps a child wider than the row from leaving an empty row: it wraps
            // only when something is already on the row, then sits alone. Example: content width
            // 300, widths 100, 100, 100, spacing 10: x goes 0, 110, 220, and 220 + 100 > 300 wraps
            // the third child.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + (int) verticalSpacing;
                lineHeight = 0;
            }
            // Taken before the spacing is added, so the gap after the last child in a row is not
            // counted; in the example the used width is 210.
            usedWidth = Math.max(usedWidth, x + w);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            x += w + (int) horizontalSpacing;
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize fits the wanted size to the parent's spec, so an AT_MOST or EXACTLY limit
        // can shrink or override it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the width actually assigned by the parent, using the same rule as
        // onMeasure.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + (int) verticalSpacing;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + w, top + h);
            lineHeight = Math.max(lineHeight, h);
            x += w + (int) horizontalSpacing;
        }
    }
}
