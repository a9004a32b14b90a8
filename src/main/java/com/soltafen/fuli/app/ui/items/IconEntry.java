/*
 * Plain pair of a label and its drawable icon.
 */
package com.soltafen.fuli.app.ui.items;

import android.graphics.drawable.Drawable;

public class IconEntry {
    public String label;
    public Drawable icon;
}
