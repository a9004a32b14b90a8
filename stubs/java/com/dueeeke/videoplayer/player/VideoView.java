// Stand-in for DKVideoPlayer 3.2's VideoView (com.dueeeke; not on Maven Central): keeps the url and
// the play and screen states and tells its controller and listener of each change. It decodes and
// shows no video: a start with a url counts as playing, and playback never reaches its end.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;

public class VideoView extends FrameLayout implements MediaPlayerControl {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;
    public static final int PLAYER_TINY_SCREEN = 12;

    protected String mUrl;
    protected BaseVideoController mVideoController;
    protected int mCurrentPlayState = STATE_IDLE;
    protected int mCurrentPlayerState = PLAYER_NORMAL;
    private OnStateChangeListener mOnStateChangeListener;

    public VideoView(Context context) {
        super(context);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setVideoController(BaseVideoController mediaController) {
        removeView(mVideoController);
        mVideoController = mediaController;
        if (mediaController != null) {
            mediaController.setMediaPlayer(this);
            addView(mediaController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    @Override
    public void start() {
        if (mCurrentPlayState != STATE_PLAYING) {
            // With a url this jumps straight to STATE_PLAYING; DKVideoPlayer's VideoView first
            // passes through STATE_PREPARING and STATE_PREPARED while its player opens the url.
            setPlayState(TextUtils.isEmpty(mUrl) ? STATE_ERROR : STATE_PLAYING);
        }
    }

    @Override
    public void pause() {
        if (mCurrentPlayState == STATE_PLAYING) {
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (mCurrentPlayState == STATE_PAUSED) {
            setPlayState(STATE_PLAYING);
        }
    }

    public void release() {
        if (mCurrentPlayState != STATE_IDLE) {
            setPlayState(STATE_IDLE);
        }
    }

    @Override
    public void replay(boolean resetPosition) {
        // resetPosition is ignored here; the library's replay uses it to decide whether playback
        // starts again from the beginning.
        setPlayState(TextUtils.isEmpty(mUrl) ? STATE_ERROR : STATE_PLAYING);
    }

    @Override
    public boolean isPlaying() {
        return mCurrentPlayState == STATE_PLAYING;
    }

    @Override
    public void startFullScreen() {
        if (mCurrentPlayerState != PLAYER_FULL_SCREEN) {
            // Only the state changes here; the library's VideoView also moves its player view onto
            // the activity's decor view so it fills the screen.
            setPlayerState(PLAYER_FULL_SCREEN);
        }
    }

    @Override
    public void stopFullScreen() {
        if (mCurrentPlayerState == PLAYER_FULL_SCREEN) {
            setPlayerState(PLAYER_NORMAL);
        }
    }

    @Override
    public boolean isFullScreen() {
        return mCurrentPlayerState == PLAYER_FULL_SCREEN;
    }

    @Override
    public boolean isTinyScreen() {
        return mCurrentPlayerState == PLAYER_TINY_SCREEN;
    }

    @Override
    public void stopTinyScreen() {
        if (mCurrentPlayerState == PLAYER_TINY_SCREEN) {
            setPlayerState(PLAYER_NORMAL);
        }
    }

    public boolean onBackPressed() {
        return mVideoController != null && mVideoController.onBackPressed();
    }

    protected void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onPlayStateChanged(playState);
        }
    }

    protected void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
        if (mVideoController != null) {
            mVideoController.setPlayerState(playerState);
        }
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onPlayerStateChanged(playerState);
        }
    }

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }
}
