/*
 * Base for list adapters that keep their rows in a list and leave the layout and binding of each
 * row to subclasses. getView inflates a row only when no recycled view is given and tags it with a
 * ViewHolder. On reuse it takes that holder back from the tag, then hands the view and holder to
 * bindView.
 */
package com.soltafen.fuli.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soltafen.fuli.app.external.util.AppUtils;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    public List<T> items;
    public Context context;
    float scale;

    public BaseListAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
        this.scale = AppUtils.getScreenDensity(context);
    }

    public abstract int getLayoutId(int position);

    public abstract View bindView(int position, View convertView, ViewHolder holder);

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to size-1, or a null list, give null instead of an exception.
        if (items == null || position >= items.size() || position < 0) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            try {
                // A layout id of 0 yields a blank View instead of an inflated layout. If this step
                // throws, the error is only printed, and bindView then gets a null holder and
                // possibly a null view.
                convertView = getLayoutId(position) != 0 ? LayoutInflater.from(context).inflate(getLayoutId(position), null) : new View(context);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return bindView(position, convertView, viewHolder);
    }

    public void setItems(List<T> items) {
        // A null or empty list is ignored, so the adapter keeps showing its previous items.
        if (items != null && items.size() > 0) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        return items;
    }

    public void clearItems() {
        // This clears the stored list in place, which is the list the caller passed in, and tells
        // the list, which otherwise keeps its old row count.
        if (items != null)
            items.clear();
        notifyDataSetChanged();
    }


}
