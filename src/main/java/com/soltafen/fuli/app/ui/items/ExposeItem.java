/*
 * Base for list items backed by one expose record.
 */
package com.soltafen.fuli.app.ui.items;

import com.soltafen.fuli.app.entities.Expose;

public abstract class ExposeItem implements HomeListItem {

    public Expose expose;
}
