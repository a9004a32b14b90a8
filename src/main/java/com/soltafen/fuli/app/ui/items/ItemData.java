/*
 * Pairs an int type tag with an untyped data object.
 */
package com.soltafen.fuli.app.ui.items;

public class ItemData {
    public int type;

    public Object data;
}
