/*
 * Callback with the old and new scroll offsets of an EnhancedScrollView.
 */
package com.soltafen.fuli.app.external.views;

public interface ScrollListener {

    void onScrollChanged(EnhancedScrollView view, int posX, int posY,
                         int oldPosX, int oldPosY);

}
