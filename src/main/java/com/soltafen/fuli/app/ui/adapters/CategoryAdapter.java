/*
 * Binds each Category row of item_category_top: it loads the icon through ImageLoader3, enables
 * the layout, text and underline only for the selected category, and gives every row a height of
 * 70 × scale. Once a selected category's icon has loaded, its transformed drawable is cached by
 * icon URL and reused on later binds. clearItems drops the cache and the loader, after which a
 * load callback that still arrives skips the transform because drawableCache is null.
 */
package com.soltafen.fuli.app.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.entities.Category;
import com.soltafen.fuli.app.external.util.ImageCache;
import com.soltafen.fuli.app.external.views.NetworkImageView;
import com.soltafen.fuli.app.utils.ContextSingleton;
import com.soltafen.fuli.app.utils.ImageLoader3;

import java.util.HashMap;
import java.util.List;

public class CategoryAdapter extends BaseListAdapter<Category> {

	/**
	 * Transformed icons keyed by the categoryIcon URL, so transformDrawable runs once per URL
	 * however often the row is rebound; set to null by clearItems.
	 */
	HashMap<String, Drawable> drawableCache = new HashMap<>();
	/**
	 * These initializers run after super(items, context) returns, so they depend on the context
	 * the base class has set by then.
	 */
	ImageCache pageCache = ImageCache.getInstance(context);
	ImageLoader3 imageLoader = ContextSingleton.getInstance(context);
	/**
	 * Height of one row, recorded on the first bind of a non-null category and 0 before that; for
	 * scale 3.0 it is (int)(70 * 3.0) = 210.
	 */
	int itemHeight;

	public CategoryAdapter(List<Category> items, Context context) {
		super(items, context);
	}

	@Override
	public int getLayoutId(int i) {
		return R.layout.item_category_top;
	}

	@Override
	public View bindView(int position, View view, ViewHolder holder) {
		final Category category = this.items.get(position);
		if (category != null) {
			RelativeLayout categoryLayout = (RelativeLayout) holder.findViewById(R.id.layout_category);
			final NetworkImageView pic = (NetworkImageView) holder.findViewById(R.id.image);
			TextView text = (TextView) holder.findViewById(R.id.text);
			View underline = holder.findViewById(R.id.view_underline);
			imageLoader.load(pic, category.categoryIcon, R.mipmap.logo, new NetworkImageView.OnImageLoadedListener() {
				@Override
				public void onImageLoaded(Drawable drawable, int width, int height) {
					// Only the selected category gets the transformed drawable. Other categories
					// keep the image as loaded, as does an icon that arrives after clearItems.
					if (category.mIsSelected && drawableCache != null) {
						Drawable transformed;
						if (drawableCache.containsKey(category.categoryIcon)) {
							transformed = drawableCache.get(category.categoryIcon);
						} else {
							transformed = imageLoader.transformDrawable(drawable);
							drawableCache.put(category.categoryIcon, transformed);
						}
						pic.setImageDrawable(transformed);
					}
				}
			});
			categoryLayout.setEnabled(category.mIsSelected);
			text.setText(category.categoryName);
			text.setEnabled(category.mIsSelected);
			underline.setEnabled(category.mIsSelected);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, (int) (70 * scale));
			if (this.itemHeight == 0)
				this.itemHeight = (int) (70 * scale);
			categoryLayout.setLayoutParams(params);
		}
		return view;
	}

	public int getItemHeight() {
		return itemHeight;
	}

	@Override
	public void clearItems() {
		super.clearItems();
		pageCache = null;
		imageLoader = null;
		drawableCache.clear();
		drawableCache = null;
	}
}
