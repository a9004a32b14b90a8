// Stand-in for DKVideoPlayer 3.2's MediaPlayerControl (com.dueeeke; not on Maven Central): the
// player calls its controller may make.
package com.dueeeke.videoplayer.controller;

public interface MediaPlayerControl {
    void start();

    void pause();

    boolean isPlaying();

    void replay(boolean resetPosition);

    void startFullScreen();

    void stopFullScreen();

    boolean isFullScreen();

    boolean isTinyScreen();

    void stopTinyScreen();
}
