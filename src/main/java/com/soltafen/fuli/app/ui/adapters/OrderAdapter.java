/*
 * Binds each UserContentItem into item_mine_orderitem: an icon loaded through ImageLoader3 with
 * the logo as placeholder, a title, an optional trimmed tag, and a click on the root layout that
 * routes the item's url through the AppRouter.
 */
package com.soltafen.fuli.app.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.entities.UserContentItem;
import com.soltafen.fuli.app.external.views.NetworkImageView;
import com.soltafen.fuli.app.utils.AppRouter;
import com.soltafen.fuli.app.utils.AsyncAppRouter;
import com.soltafen.fuli.app.utils.ContextSingleton;
import com.soltafen.fuli.app.utils.ImageLoader3;

import java.util.List;

public class OrderAdapter extends BaseListAdapter<UserContentItem> {


	/**
	 * These initializers run after the super constructor and need the context set there.
	 */
	AppRouter navigator = AsyncAppRouter.getInstance(context);
	ImageLoader3 imageLoader = ContextSingleton.getInstance(context);
	public OrderAdapter(List<UserContentItem> items, Context context) {
		super(items, context);
	}

	@Override
	public int getLayoutId(int i) {
		return R.layout.item_mine_orderitem;
	}

	@Override
	public View bindView(int position, View view, ViewHolder holder) {
		final UserContentItem content = items.get(position);
		if (content != null) {
			//设置点击
			LinearLayout layout = (LinearLayout)holder.findViewById(R.id.layout_root);
			//设置图片
			NetworkImageView iconImage = (NetworkImageView)holder.findViewById(R.id.image_orderstatus);
			//设置标签
			TextView tagText = (TextView)holder.findViewById(R.id.tv_tag);
			//设置标题
			TextView titleText = (TextView)holder.findViewById(R.id.tv_text);

			// Replaced on each bind so a recycled row routes to the item it now shows.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OrderAdapter.this.navigator.route(OrderAdapter.this.context, content.url, null);
				}
			});
			imageLoader.load(iconImage, content.icon, R.mipmap.logo, null);
			// A null or empty tag hides the label with GONE; a tag of "  New " is shown as "New".
			if (!TextUtils.isEmpty(content.tag)) {
				tagText.setText(content.tag.trim());
				tagText.setVisibility(View.VISIBLE);
			} else {
				tagText.setVisibility(View.GONE);
			}
			titleText.setText(content.title);
		}
		return view;
	}

	@Override
	public void clearItems() {
		navigator = null;
		imageLoader = null;
	}
}
