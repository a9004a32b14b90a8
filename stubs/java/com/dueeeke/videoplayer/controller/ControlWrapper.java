// Stand-in for DKVideoPlayer 3.2's ControlWrapper: the player's and the controller's calls in one
// object, handed to the controller's components.
package com.dueeeke.videoplayer.controller;

/**
 * Forwards only a few calls; DKVideoPlayer's ControlWrapper also passes on seeking, duration,
 * position, mute and speed, which are absent here.
 */
public class ControlWrapper {
    private final MediaPlayerControl mPlayerControl;
    private final BaseVideoController mController;

    public ControlWrapper(MediaPlayerControl playerControl, BaseVideoController controller) {
        mPlayerControl = playerControl;
        mController = controller;
    }

    public void start() {
        mPlayerControl.start();
    }

    public boolean isPlaying() {
        return mPlayerControl.isPlaying();
    }

    public void togglePlay() {
        if (isPlaying()) {
            mPlayerControl.pause();
        } else {
            mPlayerControl.start();
        }
    }

    public void replay(boolean resetPosition) {
        mPlayerControl.replay(resetPosition);
    }

    public void startFullScreen() {
        mPlayerControl.startFullScreen();
    }

    public void stopFullScreen() {
        mPlayerControl.stopFullScreen();
    }

    public boolean isFullScreen() {
        return mPlayerControl.isFullScreen();
    }

    public boolean isTinyScreen() {
        return mPlayerControl.isTinyScreen();
    }

    public void stopTinyScreen() {
        mPlayerControl.stopTinyScreen();
    }

    public void toggleShowState() {
        if (mController.isShowing()) {
            mController.hide();
        } else {
            mController.show();
        }
    }

    public void toggleLockState() {
        mController.setLocked(!mController.isLocked());
    }
}
