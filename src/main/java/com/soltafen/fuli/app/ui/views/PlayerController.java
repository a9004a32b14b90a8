/*
 * Extends the video library's standard controller with a playback-control component whose
 * fullscreen button switches the activity between portrait and landscape by its requested
 * orientation. Automatic switching from device rotation is turned off once the player is attached.
 * While playing, a single tap enters full screen or, already in full screen, shows and hides the
 * controls. After each orientation toggle or player state change, padding is adjusted for a
 * display cutout. fullScreenButton is set in initView and used later by toggleFullScreen and
 * onPlayerStateChanged.
 */
package com.soltafen.fuli.app.ui.views;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.player.VideoView;
import com.soltafen.fuli.app.R;

/**
* @Description:    视频播放控制类 
*/
public class PlayerController extends StandardVideoController {


    private View fullScreenButton;

    public PlayerController(Context context) {
        this(context, null);
    }

    public PlayerController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();

        // The fullscreen button lives inside this component's own layout, so it is looked up there
        // and wired to toggleFullScreen before the component is added.
        VodControlView prepareView = new VodControlView(getContext());
        prepareView.showBottomProgress(true);
        fullScreenButton = prepareView.findViewById(R.id.fullscreen);
        fullScreenButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleFullScreen();
            }
        });
        addControlComponent(prepareView);
    }

    /**
     * 不随设备方向自动切换横竖屏
     */
    @Override
    public void setMediaPlayer(MediaPlayerControl mediaPlayerControl) {
        super.setMediaPlayer(mediaPlayerControl);

        // Clearing the orientation helper's listener after the parent's setup is what keeps device
        // rotation from changing orientation.
        mOrientationHelper.setOnOrientationChangeListener(null);
    }

    @Override
    protected void toggleFullScreen() {
        if (mActivity == null)
            return;

        // The decision uses the requested orientation, not the current one: landscape goes to
        // portrait, and any other value, such as portrait or unspecified, goes to landscape.
        int orientation = mActivity.getRequestedOrientation();
        if(orientation == SCREEN_ORIENTATION_LANDSCAPE)
        {
            mActivity.setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        } else
        {
            mActivity.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Marks the new state: if the old orientation was portrait it is now landscape, so the
        // button becomes selected.
        fullScreenButton.setSelected(orientation != SCREEN_ORIENTATION_LANDSCAPE);

        updateCutoutPadding();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // When nothing is playing the tap is left to the parent's handling.
        if (!mControlWrapper.isPlaying())
            return super.onSingleTapConfirmed(e);

        // Tiny-screen mode is left first so full screen starts from the normal view; both branches
        // consume the tap.
        if (!mControlWrapper.isFullScreen())
        {
            if (mControlWrapper.isTinyScreen())
            {
                mControlWrapper.stopTinyScreen();
            }

            mControlWrapper.startFullScreen();

            return true;
        } else
        {

            mControlWrapper.toggleShowState();
            return true;
        }
    }

    @Override
    protected void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);

        // 11: 全屏状态
        if (playerState == VideoView.PLAYER_FULL_SCREEN)
        {
            fullScreenButton.setSelected(true);
        } else
        {
            hide();
        }

        updateCutoutPadding();
    }

    /**
     * Portrait puts the cutout height as top padding, landscape as left padding, and any other
     * orientation leaves the padding as it was.
     */
    private void updateCutoutPadding() {
        if (mActivity == null || !hasCutout())
            return;

        int orientation = mActivity.getRequestedOrientation();
        int padding = getCutoutHeight();
        if (orientation == SCREEN_ORIENTATION_PORTRAIT)
        {
            setPadding(0, padding, 0, 0);
        } else if (orientation == SCREEN_ORIENTATION_LANDSCAPE)
        {
            setPadding(padding, 0, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Thumbnail and replay clicks both go straight into full screen after starting playback.
        if (id == R.id.fullscreen)
        {
            toggleFullScreen();
        } else if (id == R.id.lock)
        {
            mControlWrapper.toggleLockState();
        } else if (id == R.id.iv_play)
        {
            togglePlay();
        } else if (id == R.id.back)
        {
            stopFullScreen();
        } else if (id == R.id.thumb)
        {
            mControlWrapper.start();
            mControlWrapper.startFullScreen();
        } else if (id == R.id.iv_replay)
        {
            mControlWrapper.replay(true);
            mControlWrapper.startFullScreen();
        }
    }

}
