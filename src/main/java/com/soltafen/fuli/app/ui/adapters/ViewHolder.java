/*
 * Caches a row's child views by id, so a view that is found walks the tree only once; the result
 * is cast unchecked to the caller's type.
 */
package com.soltafen.fuli.app.ui.adapters;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    private SparseArray<View> views = new SparseArray<View>();
    private View root;

    public ViewHolder(View rootView) {
        this.root = rootView;
    }

    // 根据id查找控件
    public <T extends View> T findViewById(int id) {
        View v = views.get(id);
        if (v == null) {
            v = root.findViewById(id);
            views.put(id, v);
        }
        return (T) v;
    }
}
