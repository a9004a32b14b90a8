/*
 * Holds a list for subclasses that build one view per position through createView; getCount treats
 * a null list as empty, and inflate creates a layout with no parent attached.
 */
package com.soltafen.fuli.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

public abstract class SimpleListAdapter<T>{
	protected List<T> items;
	private LayoutInflater inflater;
	public SimpleListAdapter(Context context, List<T> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		if(items == null)
		    return 0;
		else
		    return items.size();
	}
	
	public abstract View createView(int position);
	
	protected View inflate(int layout) {
		return inflater.inflate(layout, null, false);
	}
}
