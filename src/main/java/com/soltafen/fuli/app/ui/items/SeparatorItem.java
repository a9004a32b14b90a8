/*
 * List item whose holder keeps a single separator view.
 */
package com.soltafen.fuli.app.ui.items;

import android.view.View;

public class SeparatorItem implements HomeListItem {

    public SeparatorHolder holder;

    public static class SeparatorHolder {
        public View view;
    }
}
