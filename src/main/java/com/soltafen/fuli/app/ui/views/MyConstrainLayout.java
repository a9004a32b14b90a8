/*
 * A ConstraintLayout that takes every touch event away from its children, so the whole gesture
 * reaches this layout's own touch handling.
 */
package com.soltafen.fuli.app.ui.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 此控件可以拦截其内所有子控件的事件
 */
public class MyConstrainLayout extends ConstraintLayout {
    public MyConstrainLayout(Context context) {
        this(context, null);
    }

    public MyConstrainLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyConstrainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event, ACTION_DOWN included, means no child ever gets a touch.
        return true;
    }
}
