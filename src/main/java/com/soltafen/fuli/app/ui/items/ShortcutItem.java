/*
 * List item that pairs shortcut icon data with the grid view that shows it.
 */
package com.soltafen.fuli.app.ui.items;

import android.widget.GridView;

import com.soltafen.fuli.app.entities.ShortCutIcon;

public class ShortcutItem implements HomeListItem {

    public ShortCutIcon shortcut;

    public ShortcutHolder holder;

    public static class ShortcutHolder {
        public GridView grid;
    }
}
