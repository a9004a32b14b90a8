/*
 * List item whose holder keeps a single placeholder view.
 */
package com.soltafen.fuli.app.ui.items;

import android.view.View;

public class PlaceholderItem implements HomeListItem {

    public PlaceholderHolder holder;

    public static class PlaceholderHolder {
        public View view;
    }
}
