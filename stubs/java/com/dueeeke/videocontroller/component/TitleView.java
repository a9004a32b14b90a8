// Stand-in for DKVideoPlayer 3.2's TitleView: a back button over the top of the full-screen player,
// shown with the controls; it leaves full screen.
package com.dueeeke.videocontroller.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;

public class TitleView extends FrameLayout implements IControlComponent {
    private ControlWrapper mControlWrapper;

    public TitleView(Context context) {
        super(context);
        setVisibility(GONE);
        // Only a back button here; DKVideoPlayer's TitleView also shows the video's title text,
        // which this stub has no way to set.
        ImageView back = new ImageView(context);
        back.setId(getResources().getIdentifier("back", "id", context.getPackageName()));
        back.setImageResource(android.R.drawable.ic_media_previous);
        back.setOnClickListener(v -> {
            if (getContext() instanceof Activity && mControlWrapper.isFullScreen()) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mControlWrapper.stopFullScreen();
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        setVisibility(isVisible && mControlWrapper.isFullScreen() ? VISIBLE : GONE);
    }
}
