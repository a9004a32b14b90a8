/*
 * Floating frame that follows the finger within its parent; a touch that never moves past the
 * system touch slop is reported as a click. onTouchEvent keeps the down point and the last point
 * in raw screen coordinates, decides when a drag has begun, and passes each step's delta to
 * moveBy, which clamps the new position to the parent.
 */
package com.soltafen.fuli.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可拖动的悬浮窗（商品详情的小窗播放器），拖动时跟随手指并限制在父控件内，
 * 没有拖动的触摸当作点击
 */
public class DragView extends FrameLayout {
    private OnDragViewClickListener onDragViewClickListener;
    /**
     * Distance in pixels a finger may move before the touch counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragViewClickListener(OnDragViewClickListener listener) {
        this.onDragViewClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true claims the gesture, so the following move and up events are delivered
            // here.
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the view itself moves; view-relative points
                // would shift with every step.
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: slop 16 px, finger moves to 10 then 20 px right: dragging starts at 20
                // and the view moves 10 px, the change since the last move, so it trails the
                // finger by the distance covered before the drag began.
                if (!dragging && (Math.abs(event.getRawX() - downX) > touchSlop
                        || Math.abs(event.getRawY() - downY) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    moveBy(event.getRawX() - lastX, event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                // A click fires only when the gesture never turned into a drag.
                if (!dragging && onDragViewClickListener != null) {
                    onDragViewClickListener.onDragViewClick(this);
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveBy(float dx, float dy) {
        float x = getX() + dx;
        float y = getY() + dy;
        // Without a ViewGroup parent the position is not clamped.
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            // Clamps to the range 0 to parent size minus own size; if the view is larger than its
            // parent the lower bound wins and it stays at 0.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }

    public interface OnDragViewClickListener {
        void onDragViewClick(View v);
    }
}
