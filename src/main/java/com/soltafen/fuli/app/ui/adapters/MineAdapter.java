/*
 * Builds a menu-style list from three item classes: a content cell with icon, title and tag, a
 * line row, and a spacing row. getView inflates each row's layout when convertView is null and
 * otherwise takes the holder back from the view's tag. Only content cells are filled with data and
 * given a click that routes their url through the AppRouter. Icons load through ImageLoader3,
 * except the settings entry, whose url selects a bundled image.
 */
package com.soltafen.fuli.app.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.ui.items.HomeListItem;
import com.soltafen.fuli.app.ui.items.PlaceholderItem;
import com.soltafen.fuli.app.ui.items.SeparatorItem;
import com.soltafen.fuli.app.ui.items.UserContentCell;
import com.soltafen.fuli.app.utils.AppRouter;
import com.soltafen.fuli.app.utils.AsyncAppRouter;
import com.soltafen.fuli.app.utils.ContextSingleton;
import com.soltafen.fuli.app.utils.ImageLoader3;

import java.util.List;

public class MineAdapter extends BaseListAdapter<HomeListItem> {
	/**
	 * This and the two fields below run after the super constructor and need the context it has
	 * set.
	 */
	private LayoutInflater inflater = LayoutInflater.from(context);
	AppRouter navigator = AsyncAppRouter.getInstance(context);
	ImageLoader3 imageLoader = ContextSingleton.getInstance(context);
	public MineAdapter(List list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemType = getItemViewType(position);
		// Types: 0 content cell, 1 line, 2 spacing; any other item gives -1, matches no case and
		// returns convertView as given.
		final HomeListItem homeItem =  items.get(position);
		switch (itemType){
			case 0: {
				final UserContentCell cell = (UserContentCell)homeItem;
				if (convertView == null) {
					cell.holder = new UserContentCell.UserContentHolder();
					cell.holder.container = (RelativeLayout) inflater.inflate(R.layout.item_mine_item, null);
					cell.holder.avatar = cell.holder.container.findViewById(R.id.image_menu);
					cell.holder.nameText = cell.holder.container.findViewById(R.id.tv_text);
					cell.holder.contentText = cell.holder.container.findViewById(R.id.tv_tag);
					convertView = cell.holder.container;
					// Only content rows store their holder in the tag; the line and spacing rows
					// below set none.
					convertView.setTag(cell.holder);
				} else {
					cell.holder = (UserContentCell.UserContentHolder)convertView.getTag();
				}

				// Cleared before the new icon is set, so a recycled row shows no old avatar while
				// the image loads.
				cell.holder.avatar.setImageDrawable(null);
				if (cell != null) {
					//设置图片
					if (TextUtils.equals(cell.content.url, "inner://setting"))
						cell.holder.avatar.setImageResource(R.mipmap.setting);
					else
						MineAdapter.this.imageLoader.load(cell.holder.avatar, cell.content.icon, -1, null);

					// Replaced on every bind, so a recycled row routes to the cell it now shows;
					// the url goes out with no extra data.
					cell.holder.container.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MineAdapter.this.navigator.route(MineAdapter.this.context, cell.content.url, null);
						}
					});
					cell.holder.nameText.setText(cell.content.title);
					cell.holder.contentText.setText(cell.content.tag);
				}
			}
				break;
			case 1: {
				final PlaceholderItem placeholderItem = (PlaceholderItem)homeItem;
				if (convertView == null) {
					placeholderItem.holder = new PlaceholderItem.PlaceholderHolder();
					placeholderItem.holder.view = inflater.inflate(R.layout.item_line, null);
					convertView = placeholderItem.holder.view;
				} else {
					placeholderItem.holder = (PlaceholderItem.PlaceholderHolder)convertView.getTag();
				}
			}
				break;
			case 2: {
				final SeparatorItem separatorItem = (SeparatorItem)homeItem;
				if (convertView == null) {
					separatorItem.holder = new SeparatorItem.SeparatorHolder();
					separatorItem.holder.view = inflater.inflate(R.layout.item_spacing, null);
					convertView = separatorItem.holder.view;
				} else {
					separatorItem.holder = (SeparatorItem.SeparatorHolder)convertView.getTag();
				}
			}
				break;
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		if (items != null && position >= 0 && position < items.size()) {
			HomeListItem homeItem = items.get(position);
			if (homeItem instanceof UserContentCell)
				return 0;
			else if (homeItem instanceof PlaceholderItem)
				return 1;
			else if (homeItem instanceof SeparatorItem)
				return 2;
			else
				return -1;
		} else {
			return -1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three types 0 to 2 from getItemViewType.
		return 3;
	}

	@Override
	public int getLayoutId(int position) {
		return 0;
	}

	@Override
	public View bindView(int i, View view, ViewHolder holder) {
		return null;
	}

	@Override
	public void clearItems() {
		navigator = null;
		imageLoader = null;
	}
}
