// Stand-in for DKVideoPlayer 3.2's BaseVideoController: holds the control components, tells them the
// player's states, shows and hides them (hiding again after 4 s) and locks them.
package com.dueeeke.videoplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;

public abstract class BaseVideoController extends FrameLayout {
    protected ControlWrapper mControlWrapper;
    protected Activity mActivity;
    protected boolean mShowing;
    protected boolean mIsLocked;
    protected OrientationHelper mOrientationHelper;
    protected LinkedHashMap<IControlComponent, Boolean> mControlComponents = new LinkedHashMap<>();

    private final Runnable mFadeOut = this::hide;

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        mOrientationHelper = new OrientationHelper(getContext().getApplicationContext());
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        mActivity = context instanceof Activity ? (Activity) context : null;
    }

    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        mControlWrapper = new ControlWrapper(mediaPlayer, this);
        for (IControlComponent component : mControlComponents.keySet()) {
            component.attach(mControlWrapper);
        }
    }

    public void addControlComponent(IControlComponent... component) {
        for (IControlComponent item : component) {
            addControlComponent(item, false);
        }
    }

    /** A private component is told of the states but is not added to this view. */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        mControlComponents.put(component, isPrivate);
        if (mControlWrapper != null) {
            component.attach(mControlWrapper);
        }
        if (!isPrivate) {
            addView(component.getView(), 0);
        }
    }

    public void setPlayState(int playState) {
        for (IControlComponent component : mControlComponents.keySet()) {
            component.onPlayStateChanged(playState);
        }
    }

    public void setPlayerState(int playerState) {
        for (IControlComponent component : mControlComponents.keySet()) {
            component.onPlayerStateChanged(playerState);
        }
        onPlayerStateChanged(playerState);
    }

    protected void onPlayerStateChanged(int playerState) {
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        if (!mShowing) {
            mShowing = true;
            handleVisibilityChanged(true);
            postDelayed(mFadeOut, 4000);
        }
    }

    public void hide() {
        if (mShowing) {
            mShowing = false;
            removeCallbacks(mFadeOut);
            handleVisibilityChanged(false);
        }
    }

    private void handleVisibilityChanged(boolean isVisible) {
        if (!mIsLocked) {
            for (IControlComponent component : mControlComponents.keySet()) {
                component.onVisibilityChanged(isVisible);
            }
        }
        onVisibilityChanged(isVisible);
    }

    protected void onVisibilityChanged(boolean isVisible) {
    }

    public void setLocked(boolean locked) {
        // Only the flag changes here; DKVideoPlayer's controller also tells each component the new
        // lock state.
        mIsLocked = locked;
    }

    public boolean isLocked() {
        return mIsLocked;
    }

    public boolean hasCutout() {
        if (mActivity == null || Build.VERSION.SDK_INT < 28) {
            return false;
        }
        WindowInsets insets = mActivity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** The status bar height, which the cutout is taken to be. */
    public int getCutoutHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    protected void togglePlay() {
        mControlWrapper.togglePlay();
    }

    protected void toggleFullScreen() {
        if (mControlWrapper.isFullScreen()) {
            stopFullScreen();
        } else if (mActivity != null) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mControlWrapper.startFullScreen();
        }
    }

    protected boolean stopFullScreen() {
        if (mActivity == null || mActivity.isFinishing()) {
            return false;
        }
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mControlWrapper.stopFullScreen();
        return true;
    }

    public boolean onBackPressed() {
        return mControlWrapper != null && mControlWrapper.isFullScreen() && stopFullScreen();
    }
}
