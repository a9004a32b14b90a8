/*
 * Extends ScrollView to pass each scroll offset change, after the base class has handled it, to
 * one optional ScrollListener together with this view and the old offsets.
 */
package com.soltafen.fuli.app.external.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class EnhancedScrollView extends ScrollView {

    private ScrollListener listener = null;

    public EnhancedScrollView(Context context) {
        super(context);
    }

    public EnhancedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops the callbacks.
     */
    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.listener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(listener != null) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
