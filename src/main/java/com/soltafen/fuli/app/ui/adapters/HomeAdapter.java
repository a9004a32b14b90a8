/*
 * Builds the home feed list, where each HomeListItem picks one of four row shapes by its class: an
 * auto-scrolling image carousel, a grid of shortcut icons, a four-image block, and a product card
 * with an optional title bar. getView switches on getItemViewType, creates the row and its holder
 * when convertView is null or takes the holder back from the view's tag, then sizes the row from
 * the screen width and loads images through ImageLoader3. Every tappable image or row routes its
 * refUrl through the AppRouter. The first row view built for position 0 is kept as the header
 * view.
 */
package com.soltafen.fuli.app.ui.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.entities.ImageInfo;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.StringUtils;
import com.soltafen.fuli.app.external.views.GallaryView;
import com.soltafen.fuli.app.external.views.NetworkImageView;
import com.soltafen.fuli.app.ui.items.CardItem;
import com.soltafen.fuli.app.ui.items.CarouselItem;
import com.soltafen.fuli.app.ui.items.HomeListItem;
import com.soltafen.fuli.app.ui.items.ImageQuadItem;
import com.soltafen.fuli.app.ui.items.ShortcutItem;
import com.soltafen.fuli.app.utils.AppRouter;
import com.soltafen.fuli.app.utils.AsyncAppRouter;
import com.soltafen.fuli.app.utils.ContextSingleton;
import com.soltafen.fuli.app.utils.ImageLoader3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeAdapter extends BaseListAdapter<HomeListItem> {
	/**
	 * Screen width read in the constructor; every row and image size below is a fraction of it.
	 */
	private int screenWidth = 1;
	/**
	 * Title-bar backgrounds and title colors, both keyed 0 to 3 and picked by a card's itemIndex
	 * modulo the map size, so while both hold four entries a card's background and text color
	 * share the same index.
	 */
	private HashMap<Integer, Integer> iconBackgrounds;
	private HashMap<Integer, Integer> colorResources;
	/**
	 * Height of one shortcut cell, measured once from item_imageabovetext and used as the row
	 * height of the shortcut grid.
	 */
	private int itemHeight = 0;
	/**
	 * Row view first returned for position 0; set once and never replaced.
	 */
	private View headerView;
	/**
	 * Like the fields below, this runs after the super constructor and needs the context set
	 * there.
	 */
	private LayoutInflater inflater = LayoutInflater.from(context);
	AppRouter navigator = AsyncAppRouter.getInstance(context);
	ImageLoader3 imageLoader = ContextSingleton.getInstance(context);
	public HomeAdapter(List list, Context context) {
		super(list, context);
		screenWidth = AppUtils.getScreenWidth(this.context);
		//初始化高度
		View view = inflater.inflate(R.layout.item_imageabovetext, null);
		// UNSPECIFIED in both directions lets the layout report its natural height with no parent
		// constraint.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		itemHeight = view.getMeasuredHeight();
		//初始化背景资源
		iconBackgrounds = new HashMap<Integer, Integer>();
		iconBackgrounds.put(0, R.mipmap.expose_blue);
		iconBackgrounds.put(1, R.mipmap.expose_green);
		iconBackgrounds.put(2, R.mipmap.expose_orange);
		iconBackgrounds.put(3, R.mipmap.expose_yellow);
		//初始化前景资源
		colorResources = new HashMap<Integer, Integer>();
		colorResources.put(0, R.color.expose2_blue);
		colorResources.put(1, R.color.expose2_green);
		colorResources.put(2, R.color.expose2_orange);
		colorResources.put(3, R.color.expose2_yellow);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Types 0 to 3 pick the row shape; -1, for an unknown item, falls through to default and
		// returns convertView unchanged.
		int itemType = getItemViewType(position);
		final HomeListItem homeItem =  items.get(position);
		switch (itemType){
			case 0: {
				final CarouselItem carouselItem = (CarouselItem)homeItem;
				// The list only hands back views of the same type, so a non-null convertView here
				// already carries a CarouselHolder in its tag.
				if (convertView == null) {
					carouselItem.holder = new CarouselItem.CarouselHolder();
					View view = inflater.inflate(R.layout.item_carouse, null);
					carouselItem.holder.gallery = (GallaryView) view.findViewById(R.id.galleryView);
					carouselItem.holder.gallery.setAutoSize(false);
					carouselItem.holder.gallery.setAutoScrollTime(4000);
					convertView = carouselItem.holder.gallery;
					convertView.setTag(carouselItem.holder);
				} else {
					carouselItem.holder = (CarouselItem.CarouselHolder)convertView.getTag();
				}
				// Set on every bind, so a recycled gallery routes to the item it now shows.
				carouselItem.holder.gallery.setItemOnClickListener(new GallaryView.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {

						// The bounds check drops a click whose index is beyond the current
						// carousel list.
						if (carouselItem != null
								&& carouselItem.carousel != null
								&& carouselItem.carousel.carouselList != null
								&& carouselItem.carousel.carouselList.size() > position ) {
							ImageInfo info = carouselItem.carousel.carouselList.get(position);
							HomeAdapter.this.navigator.route(HomeAdapter.this.context, info.refUrl, info);
						}
					}
				});

				// Carousel height keeps a 750:340 ratio to the width; a 1080 wide screen gives
				// (int)(1080 * 340 / 750) = 489.
				int height = (int)(screenWidth*340d/750);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
				carouselItem.holder.gallery.setLayoutParams(params);
				// URLs are collected in carousel order, so a click position maps back to the same
				// ImageInfo; a missing carousel gives an empty list.
				List<String> imageUrl = new ArrayList<>();
				if (carouselItem != null && carouselItem.carousel != null && carouselItem.carousel.carouselList != null) {
					for (ImageInfo info : carouselItem.carousel.carouselList) {
						imageUrl.add(info.iconUrl);
					}
				}
				carouselItem.holder.gallery.setImageUrlList(imageUrl);
			}
				break;
			case 1: {
				final ShortcutItem shortcutItem = (ShortcutItem)homeItem;
				// Columns default to 4 when there is no shortcut data or showCount is not
				// positive.
				int showCount = 4;
				if (shortcutItem.shortcut != null)
					showCount = shortcutItem.shortcut.showCount;
				if (showCount <= 0)
					showCount = 4;
				int gridHeight = 0;
				if (shortcutItem.shortcut != null && shortcutItem.shortcut.icons != null && shortcutItem.shortcut.icons.size() > 0) {
					// Rows needed times cell height: 10 icons in 4 columns give ceil(2.5) = 3
					// rows, so 3 * itemHeight; no icons leaves the grid 0 tall.
					gridHeight = (int)Math.ceil((shortcutItem.shortcut.icons.size()*1.0/showCount))*itemHeight;
				}
				// Column count, column width, gravity and stretch mode are set only when the grid
				// is created; a recycled grid keeps the values from the item it was created for.
				if (convertView == null) {
					shortcutItem.holder = new ShortcutItem.ShortcutHolder();
					shortcutItem.holder.grid = new GridView(context);
					shortcutItem.holder.grid.setBackgroundResource(R.color.transparent);
					shortcutItem.holder.grid.setNumColumns(showCount);
					shortcutItem.holder.grid.setColumnWidth(screenWidth / showCount);
					shortcutItem.holder.grid.setGravity(Gravity.CENTER);
					shortcutItem.holder.grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
					shortcutItem.holder.grid.setClickable(true);
					convertView = shortcutItem.holder.grid;
					convertView.setTag(shortcutItem.holder);
				} else {
					shortcutItem.holder = (ShortcutItem.ShortcutHolder)convertView.getTag();
				}
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, gridHeight);
				shortcutItem.holder.grid.setLayoutParams(params);

				// A fresh inner adapter is set on every bind, so the grid shows this item's icons;
				// when shortcut is null the inner adapter gets a null list.
				shortcutItem.holder.grid.setAdapter(new BaseListAdapter<ImageInfo>(shortcutItem.shortcut != null ? shortcutItem.shortcut.icons : null, context) {
					@Override
					public int getLayoutId(int position) {
						return R.layout.item_imageabovetext;
					}


					@Override
					public View bindView(final int position, View convertView, ViewHolder holder) {
						// items here is the inner adapter's list, the shortcut icons.
						if (items != null) {
							NetworkImageView image = holder.findViewById(R.id.image);
							TextView text = holder.findViewById(R.id.text);
							View layout = holder.findViewById(R.id.imagetextlayout);
							final ImageInfo info = items.get(position);
							HomeAdapter.this.imageLoader.load(image,
									info.iconUrl,
									R.mipmap.logo,
									null);
							text.setText(info.title);
							// Each cell routes its own icon's refUrl and passes that ImageInfo
							// along.
							layout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									HomeAdapter.this.navigator.route(context, info.refUrl, info);
								}
							});

						}
						return convertView;
					}
				});
			}
				break;
			case 2: {

				final ImageQuadItem quadItem = (ImageQuadItem)homeItem;
				if (convertView == null) {
					quadItem.holder = new ImageQuadItem.ImageQuadHolder();
					convertView = inflater.inflate(R.layout.item_home_expose1, null);
					quadItem.holder.topLeftImage = convertView.findViewById(R.id.image_left);
					quadItem.holder.topRightImage = convertView.findViewById(R.id.image_top1);
					quadItem.holder.bottomLeftImage = convertView.findViewById(R.id.image_top2);
					quadItem.holder.bottomRightImage = convertView.findViewById(R.id.image_top3);
					convertView.setTag(quadItem.holder);
				} else {
					quadItem.holder = (ImageQuadItem.ImageQuadHolder)convertView.getTag();
				}
				//set layout height
				int height = (int)(screenWidth*258d/375);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(screenWidth, height);
				convertView.setLayoutParams(params);
				//set images
				if (quadItem.expose.picList != null) {
					//1
					if (quadItem.expose.picList.size() > 0) {
						final ImageInfo picInfo = quadItem.expose.picList.get(0);
						imageLoader.load(quadItem.holder.topLeftImage,
								picInfo.iconUrl,
								-1, null);
						// These routes pass null as the extra data, unlike the carousel and
						// shortcut clicks, which pass the ImageInfo.
						quadItem.holder.topLeftImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HomeAdapter.this.navigator.route(HomeAdapter.this.context,picInfo.refUrl,null);
							}
						});
					}
					//2
					if (quadItem.expose.picList.size() > 1) {
						final ImageInfo picInfo = quadItem.expose.picList.get(1);
						imageLoader.load(quadItem.holder.topRightImage,
								picInfo.iconUrl,
								-1, null);
						quadItem.holder.topRightImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HomeAdapter.this.navigator.route(HomeAdapter.this.context, picInfo.refUrl, null);
							}
						});
					}
					//3
					if (quadItem.expose.picList.size() > 2) {
						final ImageInfo picInfo = quadItem.expose.picList.get(2);
						imageLoader.load(quadItem.holder.bottomLeftImage,
								picInfo.iconUrl,
								-1, null);
						quadItem.holder.bottomLeftImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HomeAdapter.this.navigator.route(HomeAdapter.this.context,picInfo.refUrl,null);
							}
						});
					}
					//4
					if (quadItem.expose.picList.size() > 3) {
						final ImageInfo picInfo = quadItem.expose.picList.get(3);
						imageLoader.load(quadItem.holder.bottomRightImage,
								picInfo.iconUrl,
								-1, null);
						quadItem.holder.bottomRightImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HomeAdapter.this.navigator.route(HomeAdapter.this.context,picInfo.refUrl,null);
							}
						});
					}
				}
			}
				break;
			case 3: {
				final CardItem cardItem = (CardItem)homeItem;
				if (convertView == null) {
					cardItem.holder = new CardItem.CardHolder();
					convertView = inflater.inflate(R.layout.item_home_expose2, null);
					convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
					cardItem.holder.firstRow = convertView.findViewById(R.id.layout_title);
					cardItem.holder.firstTitle = convertView.findViewById(R.id.tv_title);
					cardItem.holder.firstImage = convertView.findViewById(R.id.image_main);
					cardItem.holder.middleRow = convertView.findViewById(R.id.layout_items);
					cardItem.holder.secondRow = convertView.findViewById(R.id.view_left);
					cardItem.holder.secondImage = cardItem.holder.secondRow.findViewById(R.id.image);
					cardItem.holder.secondName = cardItem.holder.secondRow.findViewById(R.id.tv_productname);
					cardItem.holder.secondPrice = cardItem.holder.secondRow.findViewById(R.id.tv_productprice);
					cardItem.holder.thirdRow = convertView.findViewById(R.id.view_center);
					cardItem.holder.thirdImage = cardItem.holder.thirdRow.findViewById(R.id.image);
					cardItem.holder.thirdName = cardItem.holder.thirdRow.findViewById(R.id.tv_productname);
					cardItem.holder.thirdPrice = cardItem.holder.thirdRow.findViewById(R.id.tv_productprice);
					cardItem.holder.fourthRow = convertView.findViewById(R.id.view_right);
					cardItem.holder.fourthImage = cardItem.holder.fourthRow.findViewById(R.id.image);
					cardItem.holder.fourthName = cardItem.holder.fourthRow.findViewById(R.id.tv_productname);
					cardItem.holder.fourthPrice = cardItem.holder.fourthRow.findViewById(R.id.tv_productprice);
					convertView.setTag(cardItem.holder);
				} else {
					cardItem.holder = (CardItem.CardHolder)convertView.getTag();
				}
				//Row0 title
				if (cardItem.expose.isShowTitle) {
					cardItem.holder.firstRow.setVisibility(View.VISIBLE);
					//set background
					int key = cardItem.expose.itemIndex % iconBackgrounds.size();
					cardItem.holder.firstRow.setBackgroundResource(iconBackgrounds.get(key));
					//set title text
					key = cardItem.expose.itemIndex % colorResources.size();
					cardItem.holder.firstTitle.setTextColor(context.getResources().getColor(colorResources.get(key)));
					cardItem.holder.firstTitle.setText(cardItem.expose.title);
					//set click state
					cardItem.holder.firstRow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HomeAdapter.this.navigator.route(HomeAdapter.this.context, cardItem.expose.refUrl, null);
						}
					});
				} else {
					cardItem.holder.firstRow.setVisibility(View.GONE);
				}
				//Row1 image1
				cardItem.holder.firstImage.setImageBitmap(null);
				if (cardItem.expose.picList.size() >  0) {
					final ImageInfo picInfo = cardItem.expose.picList.get(0);
					imageLoader.load(cardItem.holder.firstImage,
							picInfo.iconUrl,
							-1, null);
					cardItem.holder.firstImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HomeAdapter.this.navigator.route(HomeAdapter.this.context, picInfo.refUrl, null);
						}
					});
					//set image size
					int imageHeight = (int)(screenWidth*411d/1125);//image height
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, imageHeight);
					cardItem.holder.firstImage.setLayoutParams(params);
				}
				//Row2 img
				int spacing = (int)(scale*8);
				int itemWidth = screenWidth/3 - spacing*2;//item width
				// One LayoutParams object is shared by the three small images, so all get the same
				// size and margins.
				RelativeLayout.LayoutParams smallParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
				smallParams.setMargins(spacing, spacing, spacing, spacing);//set margin
				//second
				if (cardItem.expose.picList.size() > 1) {
					final ImageInfo picInfo = cardItem.expose.picList.get(1);
					imageLoader.load(cardItem.holder.secondImage,
							picInfo.iconUrl,
							-1, null);
					cardItem.holder.secondName.setText(picInfo.productName);
					cardItem.holder.secondPrice.setText(StringUtils.formatPrice(picInfo.price, true));
					cardItem.holder.secondRow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HomeAdapter.this.navigator.route(HomeAdapter.this.context, picInfo.refUrl, null);
						}
					});
					cardItem.holder.secondImage.setLayoutParams(smallParams);
				}
				//third
				if (cardItem.expose.picList.size() > 2) {
					final ImageInfo picInfo = cardItem.expose.picList.get(2);
					imageLoader.load(cardItem.holder.thirdImage,
							picInfo.iconUrl,
							-1, null);
					cardItem.holder.thirdName.setText(picInfo.productName);
					cardItem.holder.thirdPrice.setText(StringUtils.formatPrice(picInfo.price, true));
					cardItem.holder.thirdRow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HomeAdapter.this.navigator.route(HomeAdapter.this.context, picInfo.refUrl, null);
						}
					});
					cardItem.holder.thirdImage.setLayoutParams(smallParams);
				}
				//fourth
				if (cardItem.expose.picList.size() > 3) {
					final ImageInfo picInfo = cardItem.expose.picList.get(3);
					imageLoader.load(cardItem.holder.fourthImage,
							picInfo.iconUrl,
							-1, null);
					cardItem.holder.fourthName.setText(picInfo.productName);
					cardItem.holder.fourthPrice.setText(StringUtils.formatPrice(picInfo.price, true));
					cardItem.holder.fourthRow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HomeAdapter.this.navigator.route(HomeAdapter.this.context, picInfo.refUrl, null);
						}
					});
					cardItem.holder.fourthImage.setLayoutParams(smallParams);
				}
				//set layout height
				int height = (int)(scale*34);
				// Middle row height is the small image, its two margins and 34 × scale: with the
				// numbers above, 312 + 48 + 102 = 462.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, itemWidth+height+spacing*2);
				cardItem.holder.middleRow.setLayoutParams(params);
			}
				break;
			default:
				break;
		}

		// Only the first non-null view for position 0 is kept; later binds of position 0 do not
		// replace it.
		if (headerView == null && position == 0 && convertView != null) {
			headerView = convertView;
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Out-of-range positions and unknown item classes both map to -1.
		if (items != null && position >= 0 && position < items.size()) {
			HomeListItem homeItem = items.get(position);
			if (homeItem instanceof CarouselItem)
				return 0;
			else if (homeItem instanceof ShortcutItem)
				return 1;
			else if (homeItem instanceof ImageQuadItem)
				return 2;
			else if (homeItem instanceof CardItem)
				return 3;
			else
				return -1;
		} else {
			return -1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Matches the four types 0 to 3 from getItemViewType, so recycling only offers a view
		// whose tag holds the holder its type expects.
		return 4;
	}

	@Override
	public int getLayoutId(int position) {
		// Rows are built by the overridden getView, which uses neither this nor bindView.
		return 0;
	}

	@Override
	public View bindView(int i, View view, ViewHolder holder) {
		return null;
	}

	/**
	 * Null until getView has built a view for position 0.
	 */
	public View getHeaderView() {
		return headerView;
	}
}
