/*
 * Binds child categories into grid cells. Each cell shows the category's icon through the image
 * loader and its name, and a tap routes to the category's refUrl with "apppage=category" appended.
 * Rows come from the list handed to the constructor or to setItems. clearItems releases the loader
 * and router when the owning view is torn down.
 */
package com.soltafen.fuli.app.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.entities.Category;
import com.soltafen.fuli.app.external.views.NetworkImageView;
import com.soltafen.fuli.app.utils.AppRouter;
import com.soltafen.fuli.app.utils.AsyncAppRouter;
import com.soltafen.fuli.app.utils.ContextSingleton;
import com.soltafen.fuli.app.utils.ImageLoader3;

import java.util.List;

public class CategoryItemAdapter extends BaseListAdapter<Category>
{
    /**
     * Both helpers are fetched from the context when the adapter is built and are shared by every
     * bound cell; clearItems sets them to null.
     */
    ImageLoader3 imageLoader = ContextSingleton.getInstance(context);
    AppRouter linkOpener = AsyncAppRouter.getInstance(context);

    public CategoryItemAdapter(List<Category> items, Context context)
    {
        super(items, context);
    }

    @Override
    public int getLayoutId(int type)
    {
        return R.layout.item_category_item;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder)
    {
        final Category category = items.get(position);
        // A null entry leaves the recycled cell unchanged, still showing whatever it last
        // displayed.
        if(category == null)
        {
            return convertView;
        }

        LinearLayout layoutRoot = (LinearLayout) holder.findViewById(R.id.layout_root);
        NetworkImageView image = (NetworkImageView) holder.findViewById(R.id.image);
        TextView text = (TextView) holder.findViewById(R.id.text);
        imageLoader.load(image, category.categoryIcon, -1, null);
        text.setText(category.categoryName);

        layoutRoot.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener reads the category captured at bind time. Rebinding the cell sets a
                // new listener, so a tap always uses the entry bound most recently.
                String url = linkOpener.appendParams(category.refUrl, "apppage=category");
                linkOpener.route(context, url, null);
            }
        });
        return convertView;
    }

    @Override
    public void clearItems()
    {
        // The loader and router are released and the adapter drops its rows. The list itself is
        // not cleared: it is the category's own children, shown again when it is picked again.
        items = null;
        notifyDataSetChanged();
        imageLoader = null;
        linkOpener = null;
    }
}
