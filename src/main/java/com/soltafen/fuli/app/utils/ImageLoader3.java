package com.soltafen.fuli.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.soltafen.fuli.app.external.views.NetworkImageView;

/**
 * Image helpers used by the screens: network images, selected-state icons and the screen change
 * animation.
 */
public class ImageLoader3 {
    /**
     * 选中态图标的着色
     */
    private static final int SELECTED_TINT = 0xFF1AAD19;

    Context context;

    public void load(NetworkImageView view, String url, int defaultImage,
            NetworkImageView.OnImageLoadedListener listener) {
        if (view != null) {
            view.loadImage(url, defaultImage, listener);
        }
    }

    /**
     * A tinted copy of the drawable, for the selected entry.
     */
    public Drawable transformDrawable(Drawable drawable) {
        Drawable copy = drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable().mutate() : drawable.mutate();
        copy.setColorFilter(SELECTED_TINT, PorterDuff.Mode.SRC_IN);
        return copy;
    }

    public Drawable createSelector(int normalRes, int selectedRes) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_selected}, context.getResources().getDrawable(selectedRes));
        selector.addState(new int[]{}, context.getResources().getDrawable(normalRes));
        return selector;
    }

    /**
     * Called right after startActivity and finish(): the screens change with a fade.
     */
    public void onNavigated(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
