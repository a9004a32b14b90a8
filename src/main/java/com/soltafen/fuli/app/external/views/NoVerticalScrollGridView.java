/*
 * Extends GridView to swallow each ACTION_MOVE before dispatch, so drags never scroll the grid
 * while down and up events still reach its items.
 */
package com.soltafen.fuli.app.external.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class NoVerticalScrollGridView extends GridView {

    public NoVerticalScrollGridView(Context context) {
        super(context);
    }

    public NoVerticalScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoVerticalScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_MOVE) {
            // 禁止Move事件,用于屏蔽滚动
            return true;
        }
        // Every other event, including the down and up of an item click, passes through unchanged.
        return super.dispatchTouchEvent(ev);
    }
}
