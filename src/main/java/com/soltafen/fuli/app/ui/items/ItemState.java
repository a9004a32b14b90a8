/*
 * Mutable count and selection flag for one item.
 */
package com.soltafen.fuli.app.ui.items;

public class ItemState {
    public int count;
    public boolean selected;
}
