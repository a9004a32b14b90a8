// Stand-in for the kankan android-wheel WheelView (not on Maven Central): a column of the visible
// rows around the current item; a drag or a tap on a row moves the current item and tells the listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Lays out real row views in a LinearLayout, rebuilt on every change; the library's WheelView
 * extends View and draws and scrolls its rows itself.
 */
public class WheelView extends LinearLayout {
    private ArrayWheelAdapter<?> viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private Drawable centerDrawable;
    private boolean drawShadows = true;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private float downY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidateWheel(false);
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        centerDrawable = getResources().getDrawable(resource);
        invalidate();
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    /**
     * Takes only an ArrayWheelAdapter, where the library accepts any WheelViewAdapter.
     */
    public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
        this.viewAdapter = viewAdapter;
        invalidateWheel(true);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
        invalidateWheel(false);
    }

    /** Builds the visible rows again; rows beyond either end stay blank. */
    public void invalidateWheel(boolean clearCaches) {
        removeAllViews();
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        for (int i = currentItem - visibleItems / 2; i <= currentItem + visibleItems / 2; i++) {
            boolean inRange = i >= 0 && i < viewAdapter.getItemsCount();
            View row = viewAdapter.getItem(inRange ? i : 0, null, this);
            row.setVisibility(inRange ? VISIBLE : INVISIBLE);
            addView(row);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && getChildCount() > 0 && viewAdapter != null) {
            float rowHeight = (float) getHeight() / getChildCount();
            // A release moves by whole rows at once, with no scroll animation or fling as in the
            // library.
            int rows = Math.round((downY - event.getY()) / rowHeight);
            int target = rows != 0 ? currentItem + rows : currentItem + (int) (event.getY() / rowHeight) - visibleItems / 2;
            setCurrentItem(Math.max(0, Math.min(target, viewAdapter.getItemsCount() - 1)));
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View center = getChildAt(visibleItems / 2);
        if (center == null) {
            return;
        }
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, center.getTop(), getWidth(), center.getBottom());
            centerDrawable.draw(canvas);
        }
        if (drawShadows) {
            int[] colors = {0xAA000000, 0x00000000};
            Drawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            top.setBounds(0, 0, getWidth(), center.getTop());
            top.draw(canvas);
            Drawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            bottom.setBounds(0, center.getBottom(), getWidth(), getHeight());
            bottom.draw(canvas);
        }
    }
}
