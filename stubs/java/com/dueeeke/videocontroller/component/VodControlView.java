// Stand-in for DKVideoPlayer 3.2's VodControlView: a bottom bar with play/pause and full-screen
// buttons, shown with the controls; while they are hidden a thin progress bar may show instead.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

public class VodControlView extends FrameLayout implements IControlComponent {
    private final LinearLayout mBottomContainer;
    private final ImageView mPlayButton;
    private final ProgressBar mBottomProgress;
    private boolean mIsShowBottomProgress = true;
    private ControlWrapper mControlWrapper;

    public VodControlView(Context context) {
        super(context);
        mBottomContainer = new LinearLayout(context);
        mBottomContainer.setVisibility(GONE);
        mBottomContainer.setBackgroundColor(0x66000000);
        mPlayButton = button("iv_play", android.R.drawable.ic_media_play);
        mPlayButton.setOnClickListener(v -> mControlWrapper.togglePlay());
        ImageView fullScreen = button("fullscreen", android.R.drawable.ic_menu_crop);
        fullScreen.setOnClickListener(v -> {
            if (mControlWrapper.isFullScreen()) {
                mControlWrapper.stopFullScreen();
            } else {
                mControlWrapper.startFullScreen();
            }
        });
        mBottomContainer.addView(mPlayButton);
        mBottomContainer.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        mBottomContainer.addView(fullScreen);
        addView(mBottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // This bar is never given a position here, so it stays empty; DKVideoPlayer's view also
        // has a seek bar and time texts that follow playback progress.
        mBottomProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mBottomProgress.setVisibility(GONE);
        addView(mBottomProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private ImageView button(String idName, int image) {
        ImageView button = new ImageView(getContext());
        button.setId(getResources().getIdentifier(idName, "id", getContext().getPackageName()));
        button.setImageResource(image);
        return button;
    }

    public void showBottomProgress(boolean isShow) {
        mIsShowBottomProgress = isShow;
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
        mBottomContainer.setVisibility(isVisible ? VISIBLE : GONE);
        mBottomProgress.setVisibility(!isVisible && mIsShowBottomProgress && mControlWrapper.isPlaying() ? VISIBLE : GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        mPlayButton.setImageResource(playState == VideoView.STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (playState != VideoView.STATE_PLAYING) {
            mBottomProgress.setVisibility(GONE);
        }
    }
}
