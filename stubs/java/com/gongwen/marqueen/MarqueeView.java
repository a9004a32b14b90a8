// Stand-in for gongwen marqueelibrary's MarqueeView (not on Maven Central): a ViewFlipper over the
// factory's views, each sliding in from below.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void setMarqueeFactory(MarqueeFactory<? extends View, ?> factory) {
        removeAllViews();
        for (View view : factory.getMarqueeViews()) {
            addView(view);
        }
    }
}
