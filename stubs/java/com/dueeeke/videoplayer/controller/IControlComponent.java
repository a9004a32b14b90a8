// Stand-in for DKVideoPlayer 3.2's IControlComponent: a part of the controller told of the player's
// states and of the controls being shown or hidden.
package com.dueeeke.videoplayer.controller;

import android.view.View;

public interface IControlComponent {
    default void attach(ControlWrapper controlWrapper) {
    }

    View getView();

    default void onVisibilityChanged(boolean isVisible) {
    }

    default void onPlayStateChanged(int playState) {
    }

    default void onPlayerStateChanged(int playerState) {
    }
}
