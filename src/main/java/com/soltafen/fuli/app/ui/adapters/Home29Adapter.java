/*
 * Renders a home page of server-configured modules in one RecyclerView. getItemType maps each
 * HomeModule's module string to a view type, and getLayoutId and createViewHolder turn that type
 * into a layout and a holder. bindItemView then picks a bind method by holder class. Bind methods
 * fill views, load images through the base adapter's imageLoader and wire taps to trackEvent and
 * linkRouter. Several rows drive nested adapters for icons, a looping gallery, product strips,
 * brands, brand-wall pages and notices. The two image-pair rows share a countdown map, Handler and
 * Timer that ensureTimer builds lazily and release stops.
 */
package com.soltafen.fuli.app.ui.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.djk.library.CuteIndicator;
import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.entities.HotZone;
import com.soltafen.fuli.app.entities.home.Home1Take2Bottom;
import com.soltafen.fuli.app.entities.home.Home1Take2Upper;
import com.soltafen.fuli.app.entities.home.HomeBigBrands;
import com.soltafen.fuli.app.entities.home.HomeChannel2;
import com.soltafen.fuli.app.entities.home.HomeChannel3;
import com.soltafen.fuli.app.entities.home.HomeChannel4;
import com.soltafen.fuli.app.entities.home.HomeFeaturedBottomModel;
import com.soltafen.fuli.app.entities.home.HomeFeaturedImage;
import com.soltafen.fuli.app.entities.home.HomeFeaturedTopModel;
import com.soltafen.fuli.app.entities.home.HomeNotice;
import com.soltafen.fuli.app.entities.pojo.home.HomeModule;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.StringUtils;
import com.soltafen.fuli.app.external.views.HotZoneImageView;
import com.soltafen.fuli.app.ui.views.BulletinView;
import com.soltafen.fuli.app.ui.views.WrapContentHeightViewPager;
import com.soltafen.fuli.app.utils.AppRouter;
import com.soltafen.fuli.app.utils.AsyncAppRouter;
import com.soltafen.fuli.app.utils.ListUtils;
import com.soltafen.fuli.app.utils.PriceFormatter;
import com.soltafen.fuli.app.utils.PriceSpanUtils;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Adapter for the home list, whose items are HomeModule objects held by BaseRecycleViewAdapter.
 * The bind methods use the base adapter's context, imageLoader, screenWidth, screenMetrics and
 * trackEvent. To add a module kind, extend getItemType, getLayoutId, createViewHolder and
 * bindItemView together. A type number missing from any one of them leaves that row without a
 * layout or a holder.
 */
public class Home29Adapter extends BaseRecycleViewAdapter<RecyclerView.ViewHolder, HomeModule> {


    /**
     * View type numbers, one per module string in getItemType. They only need to be distinct,
     * because getLayoutId and createViewHolder switch on the same values. mIconContainerType and
     * mIconContainerType2 reach the same layout and holder class but remain separate types.
     */
    private static final int mBannerType = 0;
    private static final int mIconContainerType = 1;
    private static final int mHotZoneType = 2;
    private static final int mImageLeftRightType = 3;
    private static final int mImageRightLeftType = 4;
    private static final int mRecommendType = 5;
    private static final int mShelfGoodsType = 6;
    private static final int mSnapUpType = 7;
    private static final int mFeaturedType = 8;
    private static final int mBigBrandType = 9;
    private static final int mBulletinType = 10;
    private static final int mTake2Type = 11;

    private static final int mChannel324Type = 12;
    private static final int mBrandWallType = 13;

    private static final int mIconContainerType2 = 14;

    private static final int mChannel3224Type = 15;

    /**
     * Router behind all routing in this file, fetched once from AsyncAppRouter for the
     * constructor's context. BrandWallAdapter and BrandsWallContainerAdapter are static, so they
     * receive this same instance through their constructors.
     */
    private AppRouter linkRouter;

    /**
     * Live countdown tasks keyed by holder.hashCode(). ensureTimer creates the map on the first
     * countdown bind; until then it is null, which is why each use outside ensureTimer checks for
     * null first. A task removes its own entry once its end time has passed.
     */
    private SparseArray<CountdownTask> countdowns;
    /**
     * Fires once a second on its own background thread after ensureTimer creates it; release
     * cancels it.
     */
    private Timer timer;
    /**
     * Receives the timer's messages and runs the countdown tasks. ensureTimer creates it on the
     * thread that binds rows, so the ticks that touch views run on that thread. release sets it to
     * null so that later timer runs send nothing.
     */
    private Handler handler;
    /**
     * Only stores the items and resolves the router. The countdown fields stay null until an
     * image-pair row with a live time window is bound.
     */
    public Home29Adapter(Context context, List<HomeModule> items) {
        super(context, items);
        this.linkRouter = AsyncAppRouter.getInstance(context);

    }

    /**
     * Builds the holder for a view type returned by getItemType; both icon types share
     * IconContainerHolder. A type that is not listed, such as the -1 for an unknown module string,
     * leaves holder null.
     */
    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int itemType) {
        RecyclerView.ViewHolder holder = null;
        switch (itemType) {
            case mBannerType:
                holder = new BannerHolder(itemView);
                break;
            case mIconContainerType:
                holder = new IconContainerHolder(itemView);
                break;
            case mIconContainerType2:
                holder = new IconContainerHolder(itemView);
                break;
            case mHotZoneType:
                holder = new HotZoneHolder(itemView);
                break;
            case mImageLeftRightType:
                holder = new ImageLeftRightHolder(itemView);
                break;
            case mImageRightLeftType:
                holder = new ImageRightLeftHolder(itemView);
                break;
            case mRecommendType:
                holder = new RecommendHolder(itemView);
                break;
            case mShelfGoodsType:
                holder = new ShelfGoodsHolder(itemView);
                break;
            case mSnapUpType:
                holder = new SnapUpHolder(itemView);
                break;
            case mFeaturedType:
                holder = new FeaturedHolder(itemView);
                break;
            case mBigBrandType:
                holder = new BigBrandHolder(itemView);
                break;
            case mBulletinType:
                holder = new BulletinHolder(itemView);
                break;
            case mTake2Type:
                holder = new Take2Holder(itemView);
                break;
            case mChannel324Type:
                holder = new Channel3Holder(itemView);
                break;
            case mBrandWallType:
                holder = new BrandWallHolder(itemView);
                break;
            case mChannel3224Type:
                holder = new Channel4Holder(itemView);
                break;
        }
        return holder;
    }

    /**
     * Maps each view type to its layout; an unknown type gets 0. The holder constructors look up
     * views by id in these layouts, so a layout edit must keep the ids they read.
     */
    @Override
    public int getLayoutId(int itemType) {
        int resId = 0;
        switch (itemType) {
            case mBannerType:
                resId = R.layout.item_home29_carousel;
                break;
            case mIconContainerType:
                resId = R.layout.item_home29_iconcontainer;
                break;
            case mIconContainerType2:
                resId = R.layout.item_home29_iconcontainer;
                break;
            case mHotZoneType:
                resId = R.layout.item_home29_hotzone;
                break;
            case mImageLeftRightType:
                resId = R.layout.item_home29_imagel1r2;
                break;
            case mImageRightLeftType:
                resId = R.layout.item_home29_imagel2r1;
                break;
            case mRecommendType:
                resId = R.layout.item_home29_shelf_recommend;
                break;
            case mShelfGoodsType:
                resId = R.layout.item_home29_shelf_products;
                break;
            case mSnapUpType:
                resId = R.layout.item_home29_limit_products;
                break;
            case mFeaturedType:
                resId = R.layout.item_home29_featured_channels;
                break;
            case mBigBrandType:
                resId = R.layout.item_home29_big_brands;
                break;
            case mBulletinType:
                resId = R.layout.item_home29_notice_container;
                break;
            case mTake2Type:
                resId = R.layout.item_home29_1take2_container;
                break;
            case mChannel324Type:
                resId = R.layout.item_home_channel324_container;
                break;
            case mBrandWallType:
                resId = R.layout.item_home_brand_wall_container;
                break;
            case mChannel3224Type:
                resId = R.layout.item_home_channel3224_container;
                break;
        }
        return resId;
    }

    /**
     * Reads the module string of the row's HomeModule and returns its view type, or -1 when no
     * case matches. A Java string switch compares with equals, so the match is exact and
     * case-sensitive.
     */
    @Override
    public int getItemType(int position) {
        HomeModule item = getItem(position);
        int itemType = -1;

        switch (item.getModule()) {
            case "fuli-app-carousel-img":
                itemType = mBannerType;
                break;
            case "fuli-app-icons5-corner":
                itemType = mIconContainerType;
                break;
            case "fuli-app-icons5":
                itemType = mIconContainerType2;
                break;
            case "fuli-app-group-img":
                itemType = mHotZoneType;
                break;
            case "fuli-app-image-l1r2":
                itemType = mImageLeftRightType;
                break;
            case "fuli-app-image-l2r1":
                itemType = mImageRightLeftType;
                break;
            case "fuli-app-shelf-recommend":
                itemType = mRecommendType;
                break;
            case "fuli-app-shelf-goods":
                itemType = mShelfGoodsType;
                break;
            case "fuli-app-snap-up":
                itemType = mSnapUpType;
                break;
            case "fuli-app-featured-channel":
                itemType = mFeaturedType;
                break;
            case "fuli-app-big-brand":
                itemType = mBigBrandType;
                break;
            case "fuli-app-notice":
                itemType = mBulletinType;
                break;
            case "fuli-app-oneNtwo":
                itemType = mTake2Type;
                break;
            case "fuli-app-featured-channel-324":
                itemType = mChannel324Type;
                break;
            case "fuli-app-brand-wall":
                itemType = mBrandWallType;
                break;
            case "fuli-app-featured-channel-3224":
                itemType = mChannel3224Type;
                break;
        }
        return itemType;
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int position) {
        HomeModule item = getItem(position);

        // Dispatches on the holder's runtime class, not on the view type, so both icon types reach
        // bindIconContainer. The order matters only if one holder class ever extends another.
        if (holder instanceof BannerHolder) {
            bindBannerHolder((BannerHolder)holder, item);
        } else if (holder instanceof IconContainerHolder) {
            bindIconContainer((IconContainerHolder)holder, item);
        } else if (holder instanceof HotZoneHolder) {
            bindHotZone((HotZoneHolder)holder, item);
        } else if (holder instanceof ImageLeftRightHolder) {
            bindImageLeftRight((ImageLeftRightHolder)holder, item);
        } else if (holder instanceof ImageRightLeftHolder) {
            bindImageRightLeft((ImageRightLeftHolder)holder, item);
        } else if (holder instanceof RecommendHolder) {
            bindRecommend((RecommendHolder)holder, item);
        } else if (holder instanceof ShelfGoodsHolder) {
            bindShelfGoods((ShelfGoodsHolder)holder, item);
        } else if (holder instanceof FeaturedHolder) {
            bindFeatured((FeaturedHolder)holder, item);
        } else if (holder instanceof SnapUpHolder) {
            bindSnapUp((SnapUpHolder)holder, item);
        } else if (holder instanceof BigBrandHolder) {
            bindBigBrand((BigBrandHolder)holder, item);
        } else if (holder instanceof BulletinHolder) {
            bindNotice((BulletinHolder)holder, item);
        } else if (holder instanceof Take2Holder) {
            bindTake2((Take2Holder)holder, item);
        } else if (holder instanceof Channel3Holder) {
            bindChannel3((Channel3Holder)holder, item);
        } else if (holder instanceof BrandWallHolder) {
            bindBrandWall((BrandWallHolder)holder, item, position);
        } else if (holder instanceof Channel4Holder) {
            bindChannel4((Channel4Holder)holder, item);
        }
    }

    /* Banner */
    private class BannerHolder extends RecyclerView.ViewHolder {
        /**
         * The banner itself, the view behind it that shows the colored gradient, and the corner
         * radii reused for every background this holder builds.
         */
        Banner bannerView;
        View backgroundView;
        float[] cornerRadii;

        public BannerHolder(View itemView) {
            super(itemView);
            backgroundView = itemView.findViewById(R.id.view_bg);
            bannerView = (Banner) itemView.findViewById(R.id.banner_header);
            // Autoplay advances every 5000 ms through a loader that rounds each slide. The style
            // and indicator gravity are passed to the Banner library as raw numbers.
            bannerView.setImageLoader(new BannerImageLoader());
            bannerView.isAutoPlay(true);
            bannerView.setDelayTime(5000);
            bannerView.setBannerStyle(1);
            bannerView.setIndicatorGravity(6);
            bannerView.startAutoPlay();

            // Only the bottom corners are rounded
            float offSet = AppUtils.dpToPx(itemView.getContext(), 5.0F);
            // The radii are x,y pairs in GradientDrawable order: top-left, top-right,
            // bottom-right, bottom-left. If offSet comes to 10 px, each bottom corner gets 200 px
            // across and 10 px down, a wide, shallow curve, while the top pairs stay square.
            cornerRadii = new float[] {
                    0f, 0f,
                    0f, 0f,
                    offSet * 20, offSet,
                    offSet * 20, offSet
            };
        }
    }

    /**
     * Sizes the banner from the first image and paints the gradient behind it. It then feeds all
     * image URLs to the banner and sets the page and click listeners before start(). A null item
     * or image list does nothing. An empty list skips the sizing but still starts a banner with no
     * images.
     */
    private void bindBannerHolder(BannerHolder holder, HomeModule item) {
        if (item != null && item.getImages() != null) {
            final List<HomeModule.HomeImageLink> images = item.getImages();
            if (images != null) {
                if (images.size() > 0) {
                    // adjust banner size
                    if (holder.bannerView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        // The first image sets the banner's aspect ratio, and its two colors set
                        // the initial gradient. Both steps run only when the banner sits in a
                        // FrameLayout, because only then can its params be cast.
                        HomeModule.HomeImageLink link = images.get(0);
                        if (link != null) {
                            HomeModule.HomeImageInfo imageInfo = link.getImage();
                            if (imageInfo != null) {
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.bannerView.getLayoutParams();
                                // The banner spans the screen less its own side margins. Its
                                // height comes from AppUtils.proportionalValue, given the image's
                                // width and height and this target width.
                                params.width = screenWidth - params.leftMargin - params.rightMargin;
                                params.height = AppUtils.proportionalValue(imageInfo.getWidth(), imageInfo.getHeight(), params.width);
                            }
                            // apply corners background
                            applyCornerBackground(holder.backgroundView, holder.cornerRadii, link.getColor0(), link.getColor());
                        }
                    }
                }
                // Entries with a null link or a null image add no URL, so this list can be shorter
                // than images.
                List<String> imageUrls = new ArrayList<>();
                for (HomeModule.HomeImageLink imageLink: item.getImages()) {
                    if (imageLink != null) {
                        final HomeModule.HomeImageInfo  imageInfo = imageLink.getImage();
                        if (imageInfo != null) {
                            imageUrls.add(imageInfo.getUrl());
                        }
                    }
                }
                holder.bannerView.setImages(imageUrls);
                // On each page change, the gradient is repainted with the colors of the entry at
                // the same index, so the background follows the slide.
                holder.bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        HomeModule.HomeImageLink link = images.get(position);
                        if (link != null) {
                            applyCornerBackground(holder.backgroundView,
                                    holder.cornerRadii, link.getColor0(), link.getColor());
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                // A tap on an entry with a missing or empty link URL does nothing. Other taps are
                // tracked under the row's module string, then routed.
                holder.bannerView.setOnBannerListener(position -> {
                    HomeModule.HomeImageLink imageLink = images.get(position);
                    if (imageLink != null && !TextUtils.isEmpty(imageLink.getUrl())) {
                        // Track Event
                        trackEvent(item.getModule(), imageLink.getUrl());
                        // Router URL
                        linkRouter.route(context, imageLink.getUrl(), null);
                    }
                });
                // start() runs last, so the banner builds its pages with the images and listeners
                // set above.
                holder.bannerView.start();
            }
        }
    }

    /**
     * Builds a top-to-bottom gradient from the given colors through the base adapter's
     * imageLoader, applies the radii, and sets the result as the view's background. Callers pass
     * color0 before color.
     */
    private void applyCornerBackground(View view, float[] radii, String... colors) {
        GradientDrawable drawable = imageLoader.createGradient(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        drawable.setCornerRadii(radii);
        // setBackground exists from API 16; older devices get the same drawable through the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Bridges the Banner library to the app's image loader, so slides load with a rounded-corner
     * transformation.
     */
    private class BannerImageLoader extends ImageLoader {
        /**
         * One transformation instance, shared across loads, rounds all four corners of every slide
         * by the pixel value of 5 dp.
         */
        RoundedCornersTransformation transform = new RoundedCornersTransformation((int) screenMetrics.dpToPx(5.0F), 0, RoundedCornersTransformation.CornerType.ALL);

        public BannerImageLoader() {
        }

        @Override
        public void displayImage(Context context, Object path, View imageView) {
            loadImage(context, path, (ImageView) imageView);
        }

        public void loadImage(Context context, Object path, ImageView imageView) {
            imageLoader.loadWithOptions(imageView, path.toString(), -1, new Transformation[]{transform});
        }
    }
    /* IconContainer */
    private class IconContainerHolder extends RecyclerView.ViewHolder {
        /**
         * Holds a vertical list whose adapter is created empty and refilled on each bind.
         */
        RecyclerView iconRecycler;
        IconAdapter iconAdapter;

        public IconContainerHolder(View itemView) {
            super(itemView);
            iconRecycler = (RecyclerView) itemView.findViewById(R.id.recyclerview_homeicon);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
            iconRecycler.setLayoutManager(layoutManager);
            // Starts with no items; bindIconContainer supplies them through setItems.
            iconAdapter = new IconAdapter(itemView.getContext(), null);
            iconRecycler.setAdapter(iconAdapter);
        }
    }

    /**
     * Inner adapter for icon rows. Each HomeIcon entry fills one row of five fixed slots. Names,
     * images, corner tags and URLs are read through the entry's numbered getters 0 to 4.
     */
    private class IconAdapter extends BaseRecycleViewAdapter<RecyclerView.ViewHolder, HomeModule.HomeIcon> {

        IconAdapter(Context context, List<HomeModule.HomeIcon> items) {
            super(context, items);
        }

        @Override
        public int getLayoutId(int itemType) {
            return R.layout.item_home29_icon;
        }

        @Override
        public int getItemType(int position) {
            // One view type, so every row inflates item_home29_icon.
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View itemView, int itemType) {
            return new IconHolder(itemView);
        }

        @Override
        public void bindItemView(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof IconHolder) {
                IconHolder iconHolder = (IconHolder) holder;
                final HomeModule.HomeIcon item = getItem(position);
                if (item != null) {
                    // Set text
                    iconHolder.iconText1.setText(item.getName0());
                    // Slot n takes the name, image and corner tag with index n-1. A null name sets
                    // empty text, as TextView does with null.
                    iconHolder.iconText2.setText(item.getName1());
                    iconHolder.iconText3.setText(item.getName2());
                    iconHolder.iconText4.setText(item.getName3());
                    iconHolder.iconText5.setText(item.getName4());

                    loadIcon(iconHolder.iconImage1, item.getImage0());
                    loadIcon(iconHolder.iconImage2, item.getImage1());
                    loadIcon(iconHolder.iconImage3, item.getImage2());
                    loadIcon(iconHolder.iconImage4, item.getImage3());
                    loadIcon(iconHolder.iconImage5, item.getImage4());

                    // Corner tags load into their own ImageViews. A null corner skips the load, so
                    // that view keeps its current drawable.
                    loadIcon(iconHolder.tagImage1, item.getCorner0());
                    loadIcon(iconHolder.tagImage2, item.getCorner1());
                    loadIcon(iconHolder.tagImage3, item.getCorner2());
                    loadIcon(iconHolder.tagImage4, item.getCorner3());
                    // Each slot's tap tracks under the fixed key fuli-app-icons5-corner and routes
                    // to that slot's URL, read at tap time. This holds for both icon module types.
                    loadIcon(iconHolder.tagImage5, item.getCorner4());

                    // 1
                    setLayoutClickListener(iconHolder.iconLayout1, v -> {
                        // Track event
                        trackEvent("fuli-app-icons5-corner", item.getUrl0());
                        // Route URL
                        linkRouter.route(context, item.getUrl0(), null);
                    });
                    // 2
                    setLayoutClickListener(iconHolder.iconLayout2, v -> {
                        // Track event
                        trackEvent("fuli-app-icons5-corner", item.getUrl1());
                        // Route URL
                        linkRouter.route(context, item.getUrl1(), null);
                    });
                    // 3
                    setLayoutClickListener(iconHolder.iconLayout3, v -> {
                        // Track event
                        trackEvent("fuli-app-icons5-corner", item.getUrl2());
                        // Route URL
                        linkRouter.route(context, item.getUrl2(), null);
                    });
                    // 4
                    setLayoutClickListener(iconHolder.iconLayout4, v -> {
                        // Track event
                        trackEvent("fuli-app-icons5-corner", item.getUrl3());
                        // Route URL
                        linkRouter.route(context, item.getUrl3(), null);
                    });
                    // 5
                    setLayoutClickListener(iconHolder.iconLayout5, v -> {
                        // Track event
                        trackEvent("fuli-app-icons5-corner", item.getUrl4());
                        // Route URL
                        linkRouter.route(context, item.getUrl4(), null);
                    });
                }

            }
        }

        /**
         * Skips null image info, so the ImageView keeps whatever it last showed, including an
         * image from a recycled row.
         */
        private void loadIcon(ImageView imageView, HomeModule.HomeImageInfo imageInfo) {
            if (imageInfo != null) {
                imageLoader.load(imageView, imageInfo.getUrl());
            }
        }

        private void setLayoutClickListener(RelativeLayout layout, View.OnClickListener clickListener) {
            layout.setOnClickListener(clickListener);
        }

        /**
         * Holds the five slots of one icon row. The ids follow the _1 to _5 suffix pattern, which
         * bindItemView maps to getter indexes 0 to 4.
         */
        private class IconHolder extends RecyclerView.ViewHolder {
            RelativeLayout iconLayout1;
            RelativeLayout iconLayout2;
            RelativeLayout iconLayout3;
            RelativeLayout iconLayout4;
            RelativeLayout iconLayout5;

            ImageView iconImage1;
            ImageView iconImage2;
            ImageView iconImage3;
            ImageView iconImage4;
            ImageView iconImage5;

            TextView iconText1;
            TextView iconText2;
            TextView iconText3;
            TextView iconText4;
            TextView iconText5;

            ImageView tagImage1;
            ImageView tagImage2;
            ImageView tagImage3;
            ImageView tagImage4;
            ImageView tagImage5;

            public IconHolder(View itemView) {
                super(itemView);

                iconLayout1 = (RelativeLayout) itemView.findViewById(R.id.layout_icon_1);
                iconLayout2 = (RelativeLayout) itemView.findViewById(R.id.layout_icon_2);
                iconLayout3 = (RelativeLayout) itemView.findViewById(R.id.layout_icon_3);
                iconLayout4 = (RelativeLayout) itemView.findViewById(R.id.layout_icon_4);
                iconLayout5 = (RelativeLayout) itemView.findViewById(R.id.layout_icon_5);

                iconImage1 = (ImageView) itemView.findViewById(R.id.imageview_icon_1);
                iconImage2 = (ImageView) itemView.findViewById(R.id.imageview_icon_2);
                iconImage3 = (ImageView) itemView.findViewById(R.id.imageview_icon_3);
                iconImage4 = (ImageView) itemView.findViewById(R.id.imageview_icon_4);
                iconImage5 = (ImageView) itemView.findViewById(R.id.imageview_icon_5);

                iconText1 = (TextView) itemView.findViewById(R.id.textview_icon_1);
                iconText2 = (TextView) itemView.findViewById(R.id.textview_icon_2);
                iconText3 = (TextView) itemView.findViewById(R.id.textview_icon_3);
                iconText4 = (TextView) itemView.findViewById(R.id.textview_icon_4);
                iconText5 = (TextView) itemView.findViewById(R.id.textview_icon_5);

                tagImage1 = (ImageView) itemView.findViewById(R.id.imageview_tag_1);
                tagImage2 = (ImageView) itemView.findViewById(R.id.imageview_tag_2);
                tagImage3 = (ImageView) itemView.findViewById(R.id.imageview_tag_3);
                tagImage4 = (ImageView) itemView.findViewById(R.id.imageview_tag_4);
                tagImage5 = (ImageView) itemView.findViewById(R.id.imageview_tag_5);
            }
        }
    }

    /**
     * Hands the module's icon list to the nested adapter; a null item keeps the previous list.
     */
    private void bindIconContainer(IconContainerHolder holder, HomeModule item) {
        if (item != null) {
            holder.iconAdapter.setItems(item.getIcons());
        }
    }

    /* HotZone */
    private class HotZoneHolder extends RecyclerView.ViewHolder {
        /**
         * One custom image view that draws the group image and passes a list of zones to its click
         * listener.
         */
        HotZoneImageView hotZoneView;

        public HotZoneHolder(View itemView) {
            super(itemView);
            hotZoneView = (HotZoneImageView) itemView.findViewById(R.id.hotzoneimageview_home);
        }
    }

    /**
     * Loads the group image and turns each focus entry's location array into a HotZone. It then
     * gives the zones to the view, with the image's width and height. A row without an image URL,
     * or without a focus list, gets no zones or listener in this bind.
     */
    private void bindHotZone(HotZoneHolder holder, HomeModule item) {
        if (item != null) {
            HomeModule.HomeGroupImageInfo info = item.getImage();
            if (info != null && !TextUtils.isEmpty(info.getImageUrl())) {
                imageLoader.loadWithOptions(holder.hotZoneView, info.getImageUrl(), -1, new Transformation[0]);
                List<HomeModule.HomeGroupImageLocation> imageLocationItems = info.getFocus();
                if (imageLocationItems != null) {
                    List<HotZone> locations = new ArrayList<>();
                    for (HomeModule.HomeGroupImageLocation location: imageLocationItems) {
                        // Only arrays of exactly four ints are used, read as beginX, beginY, endX,
                        // endY. For example, {0, 0, 375, 200} becomes a zone from (0,0) to
                        // (375,200). Null arrays and arrays of other lengths are dropped.
                        int[] rect = location.getLocation();
                        if (rect != null) {
                            if (rect.length == 4) {
                                HotZone zone = new HotZone();
                                zone.beginX = rect[0];
                                zone.beginY = rect[1];
                                zone.endX = rect[2];
                                zone.endY = rect[3];
                                zone.uri = location.getUri();

                                locations.add(zone);
                            }
                        }
                    }
                    holder.hotZoneView.setHotZones(locations, info.getWidth(), info.getHeight());
                    // When the view reports several zones for one tap, the last one in its list is
                    // tracked and routed. An empty or null list does nothing.
                    holder.hotZoneView.setHotZoneClickListener(list -> {
                        if (list != null && list.size() > 0) {
                            // Track event
                            trackEvent(item.getModule(), list.get(list.size() - 1).uri);
                            // Route URL
                            linkRouter.route(context, list.get(list.size() - 1).uri, null);
                        }
                    });
                }
            }
        }
    }

    /* ImageLeftRightHolder */
    private class ImageLeftRightHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the large left image, the two right images, the optional bottom pair and the
         * countdown views. countdownZone is the outer area shown while the time window is live.
         * timeLimit holds the digits and appears only after the first tick.
         */
        LinearLayout rootLayout;

        ImageView leftImage;
        LinearLayout imageContainer;
        LinearLayout imageContainerBottom;
        LinearLayout timeLimit;
        LinearLayout countdownZone;

        ImageView rightImage1;
        ImageView rightImage2;
        ImageView leftImage3;

        ImageView rightImage3;

        TextView hourText;
        TextView minuteText;
        TextView secondText;

        public ImageLeftRightHolder(View itemView) {
            super(itemView);

            rootLayout = (LinearLayout) itemView.findViewById(R.id.layout_root);
            leftImage = (ImageView) itemView.findViewById(R.id.image_l);
            imageContainer = (LinearLayout) itemView.findViewById(R.id.imageview_container);
            imageContainerBottom = (LinearLayout) itemView.findViewById(R.id.imageview_container_bottom);
            timeLimit = (LinearLayout) itemView.findViewById(R.id.layout_timelimit);
            countdownZone = (LinearLayout) itemView.findViewById(R.id.layout_countdownzone);

            rightImage1 = (ImageView) itemView.findViewById(R.id.image_r1);
            rightImage2 = (ImageView) itemView.findViewById(R.id.image_r2);
            leftImage3 = (ImageView) itemView.findViewById(R.id.image_l3);
            rightImage3 = (ImageView) itemView.findViewById(R.id.image_r3);

            hourText = (TextView) itemView.findViewById(R.id.textview_countdownHour);
            minuteText = (TextView) itemView.findViewById(R.id.textview_countdownMinute);
            secondText = (TextView) itemView.findViewById(R.id.textview_countdownSecond);
        }
    }

    /**
     * Binds the left-large layout. It sizes and loads the left image and loads the right pair. It
     * adds the bottom pair only when both of its images exist, then sets up or clears the
     * countdown. The top three images get their click listeners even when their image info is
     * null.
     */
    private void bindImageLeftRight(ImageLeftRightHolder holder, HomeModule item) {
        if (item != null) {
            // Image Left -> RightTop -> RightBottom
            HomeModule.HomeImageInfo imageL = item.getImageL();
            if (imageL != null) {
                // With alignRight false, the left image gets a right margin and the right column
                // gets a left margin; both get the same computed size.
                layoutImagePair(imageL.getWidth(), imageL.getHeight(), holder.leftImage, holder.imageContainer, false);
                imageLoader.loadWithOptions(holder.leftImage, imageL.getUrl(), -1, new Transformation[0]);
            }
            holder.leftImage.setOnClickListener((v) -> {
                trackEvent(item.getModule(), item.getImageLLink());
                linkRouter.route(context, item.getImageLLink(), null);
            });

            HomeModule.HomeImageInfo imageR0 = item.getImageR0();
            if (imageR0 != null) {
                imageLoader.loadWithOptions(holder.rightImage1, imageR0.getUrl(), -1, new Transformation[0]);
            }
            holder.rightImage1.setOnClickListener((v) -> {
                trackEvent(item.getModule(), item.getImageR0Link());
                linkRouter.route(context, item.getImageR0Link(), null);
            });

            HomeModule.HomeImageInfo imageR1 = item.getImageR1();
            if (imageR1 != null) {
                imageLoader.loadWithOptions(holder.rightImage2, imageR1.getUrl(), -1, new Transformation[0]);
            }
            holder.rightImage2.setOnClickListener((v) -> {
                trackEvent(item.getModule(), item.getImageR1Link());
                linkRouter.route(context, item.getImageR1Link(), null);
            });

            HomeModule.HomeImageInfo imageL2 = item.getImageL2();
            HomeModule.HomeImageInfo imageR2 = item.getImageR2();
            // The bottom row is sized from its left image and filled only when both bottom images
            // are present. Otherwise its views and listeners keep whatever an earlier bind set.
            if (imageL2 != null && imageR2 != null) {
                layoutImagePair(imageL2.getWidth(), imageL2.getHeight(), holder.leftImage3, holder.imageContainerBottom, false);
                imageLoader.loadWithOptions(holder.leftImage3, imageL2.getUrl(), -1, new Transformation[0]);
                holder.leftImage3.setOnClickListener((v) -> {
                    trackEvent(item.getModule(), item.getImageL2Link());
                    linkRouter.route(context, item.getImageL2Link(), null);
                });
                imageLoader.loadWithOptions(holder.rightImage3, imageR2.getUrl(), -1, new Transformation[0]);
                holder.rightImage3.setOnClickListener((v) -> {
                    trackEvent(item.getModule(), item.getImageR2Link());
                    linkRouter.route(context, item.getImageR2Link(), null);
                });
            }

            // Countdown
            final HomeModule.TimeLimit limitTimeBegin = item.getLimitTimeBegin();
            long timeBeginMill = 0;

            // A missing begin time becomes Long.MAX_VALUE, which no current time reaches.
            // isOutsideWindow then reports outside and the countdown is hidden.
            if (limitTimeBegin != null) {
                timeBeginMill = limitTimeBegin.getTimestamp();
            } else {
                timeBeginMill = Long.MAX_VALUE;
            }

            final HomeModule.TimeLimit limitTimeEnd = item.getLimitTimeEnd();

            long timeEndMill = 0;

            // A missing end time becomes 0, which every current time exceeds, so the countdown is
            // hidden here too. It shows only when both times are present.
            if (limitTimeEnd != null) {
                timeEndMill = limitTimeEnd.getTimestamp();
            } else {
                timeEndMill = 0;
            }

            // Outside the window, the holder's task is dropped so that a recycled holder stops
            // ticking for an item it no longer shows.
            if (isOutsideWindow(timeBeginMill, timeEndMill)) {
                holder.countdownZone.setVisibility(View.GONE);
                if (countdowns != null) {
                    countdowns.remove(holder.hashCode());
                }
            } else {
                // Inside the window, the zone is shown, and the put below replaces any earlier
                // task under this holder's key.
                holder.countdownZone.setVisibility(View.VISIBLE);

                final long finalEndTime = timeEndMill;
                // Builds the shared map, handler and timer on the first live countdown; later
                // calls find them already set.
                ensureTimer();
                // Countdowns are keyed by holder.hashCode(). Each bind puts its task in place of
                // the holder's earlier one, so the task updates the holder that now shows the
                // item, and a holder rebound to a row outside its window gets no more ticks.
                if (countdowns != null) {
                    countdowns.put(holder.hashCode(), () -> {
                        Date now = new Date();
                        // Whole seconds left, truncated. An end 90,500 ms away gives 90; an end
                        // 999 ms away gives 0, which hides the digits at once.
                        long secondsLeft = (finalEndTime - now.getTime()) / 1000;

                        // Once the end passes, the digits are hidden and the task removes itself,
                        // so later ticks skip this holder.
                        if (secondsLeft <= 0) {
                            holder.timeLimit.setVisibility(View.GONE);
                            if (countdowns != null) {
                                countdowns.remove(holder.hashCode());
                            }
                        } else {
                            holder.timeLimit.setVisibility(View.VISIBLE);
                            setCountdownText(holder.hourText, holder.minuteText, holder.secondText, secondsLeft);
                        }
                    });
                }
                // The digits stay hidden until the next tick runs the task, which shows them with
                // the time left. The timer fires within a second.
                holder.timeLimit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirror of ImageLeftRightHolder, with the large image on the right. It has no separate
     * countdown zone, so the window check toggles timeLimit directly.
     */
    private class ImageRightLeftHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;

        LinearLayout imageContainer;
        LinearLayout imageContainerBottom;
        LinearLayout timeLimit;

        ImageView rightImage;

        ImageView leftImage0;
        ImageView leftImage1;

        ImageView leftImage2;
        ImageView rightImage3;

        TextView hourText;
        TextView minuteText;
        TextView secondText;

        public ImageRightLeftHolder(View itemView) {
            super(itemView);

            rootLayout = (LinearLayout) itemView.findViewById(R.id.layout_root);
            imageContainer = (LinearLayout) itemView.findViewById(R.id.imageview_container);
            imageContainerBottom = (LinearLayout) itemView.findViewById(R.id.imageview_container_bottom);
            timeLimit = (LinearLayout) itemView.findViewById(R.id.layout_timelimit);

            rightImage = (ImageView) itemView.findViewById(R.id.image_r);
            leftImage0 = (ImageView) itemView.findViewById(R.id.image_l1);
            leftImage1 = (ImageView) itemView.findViewById(R.id.image_l2);
            leftImage2 = (ImageView) itemView.findViewById(R.id.image_l3);
            rightImage3 = (ImageView) itemView.findViewById(R.id.image_r3);

            hourText = (TextView) itemView.findViewById(R.id.textview_countdownHour);
            minuteText = (TextView) itemView.findViewById(R.id.textview_countdownMinute);
            secondText = (TextView) itemView.findViewById(R.id.textview_countdownSecond);
        }
    }

    /**
     * Binds the right-large layout with the same steps as bindImageLeftRight, mirrored. The right
     * image is sized with alignRight true, and the bottom row is sized from its right image.
     */
    private void bindImageRightLeft(ImageRightLeftHolder holder, HomeModule item) {
        if (item != null) {
            // Image Right -> LeftTop -> LeftBottom
            HomeModule.HomeImageInfo imageR = item.getImageR();
            if (imageR != null) {
                layoutImagePair(imageR.getWidth(), imageR.getHeight(), holder.rightImage, holder.imageContainer, true);
                imageLoader.loadWithOptions(holder.rightImage, imageR.getUrl(), -1, new Transformation[0]);
            }
            holder.rightImage.setOnClickListener((v) -> {
                trackEvent(item.getModule(), item.getImageRLink());
                linkRouter.route(context, item.getImageRLink(), null);
            });

            HomeModule.HomeImageInfo imageL0 = item.getImageL0();
            if (imageL0 != null) {
                imageLoader.loadWithOptions(holder.leftImage0, imageL0.getUrl(), -1, new Transformation[0]);
            }
            holder.leftImage0.setOnClickListener((v) -> {
                trackEvent(item.getModule(), item.getImageL0Link());
                linkRouter.route(context, item.getImageL0Link(), null);
            });

            HomeModule.HomeImageInfo imageL1 = item.getImageL1();
            if (imageL1 != null) {
                imageLoader.loadWithOptions(holder.leftImage1, imageL1.getUrl(), -1, new Transformation[0]);
            }
            holder.leftImage1.setOnClickListener((v) -> {
                trackEvent(item.getModule(), item.getImageL1Link());
                linkRouter.route(context, item.getImageL1Link(), null);
            });

            HomeModule.HomeImageInfo imageL2 = item.getImageL2();
            HomeModule.HomeImageInfo imageR2 = item.getImageR2();
            if (imageL2 != null && imageR2 != null) {
                // Here the bottom row is sized from the bottom-right image, the reverse of the
                // left-large layout.
                layoutImagePair(imageR2.getWidth(), imageR2.getHeight(), holder.rightImage3, holder.imageContainerBottom, true);
                imageLoader.loadWithOptions(holder.rightImage3, imageR2.getUrl(), -1, new Transformation[0]);
                holder.rightImage3.setOnClickListener((v) -> {
                    trackEvent(item.getModule(), item.getImageR2Link());
                    linkRouter.route(context, item.getImageR2Link(), null);
                });
                imageLoader.loadWithOptions(holder.leftImage2, imageL2.getUrl(), -1, new Transformation[0]);
                holder.leftImage2.setOnClickListener((v) -> {
                    trackEvent(item.getModule(), item.getImageL2Link());
                    linkRouter.route(context, item.getImageL2Link(), null);
                });
            }

            // Countdown
            final HomeModule.TimeLimit limitTimeBegin = item.getLimitTimeBegin();
            long timeBeginMill = 0;

            if (limitTimeBegin != null) {
                timeBeginMill = limitTimeBegin.getTimestamp();
            } else {
                timeBeginMill = Long.MAX_VALUE;
            }

            final HomeModule.TimeLimit limitTimeEnd = item.getLimitTimeEnd();

            long timeEndMill = 0;

            if (limitTimeEnd != null) {
                timeEndMill = limitTimeEnd.getTimestamp();
            } else {
                timeEndMill = 0;
            }

            // Same window rules as bindImageLeftRight: a missing begin or end time hides the
            // digits and drops the holder's task.
            if (isOutsideWindow(timeBeginMill, timeEndMill)) {
                holder.timeLimit.setVisibility(View.GONE);
                if (countdowns != null) {
                    countdowns.remove(holder.hashCode());
                }
            } else {

                final long finalEndTime = timeEndMill;
                ensureTimer();
                // Same one-task-per-holder.hashCode() rule as in bindImageLeftRight. The holder
                // bound last for an item is the one the task updates.
                if (countdowns != null) {
                    countdowns.put(holder.hashCode(), () -> {
                        Date now = new Date();
                        long secondsLeft = (finalEndTime - now.getTime()) / 1000;

                        if (secondsLeft <= 0) {
                            holder.timeLimit.setVisibility(View.GONE);
                            if (countdowns != null) {
                                countdowns.remove(holder.hashCode());
                            }
                        } else {
                            holder.timeLimit.setVisibility(View.VISIBLE);
                            setCountdownText(holder.hourText, holder.minuteText, holder.secondText, secondsLeft);
                        }
                    });
                }
                // Hidden until the first tick. This layout has no outer zone, so nothing of the
                // countdown is visible before that tick.
                holder.timeLimit.setVisibility(View.GONE);
            }
        }
    }


    // Layout Image
    private void layoutImagePair(int imgWidth, int imgHeight, ImageView view, LinearLayout storeLayout, boolean alignRight) {
        // Gives the image and its neighbouring container the same size: half the screen width
        // after two 16 dp gaps and two 2 dp margins, with the height keeping the image's ratio
        // through proportionalValue. Each view gets the 2 dp margin on the side facing the other.
        if (view != null) {
            int margin = AppUtils.dpToPx(view.getContext(), 2.0F);
            int gap =  AppUtils.dpToPx(view.getContext(), 16.0F);
            // If 1 dp is 3 px on a 1080 px screen, the margin is 6, the gap is 48, and the width
            // is (1080 - 96 - 12) / 2 = 486 px. Integer division drops any half pixel.
            int containerWidth = (screenWidth - 2 * gap - 2 * margin) / 2;
            int containerHeight = AppUtils.proportionalValue(imgWidth, imgHeight, containerWidth);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(containerWidth, containerHeight);

            // With alignRight, the image sits on the right, so its margin goes on its left; the
            // container gets the mirrored margin below.
            if (alignRight) {
                params.leftMargin = margin;
            } else {
                params.rightMargin = margin;
            }
            view.setLayoutParams(params);

            // A null container leaves only the image resized.
            if (storeLayout != null) {
                LinearLayout.LayoutParams storeParams = new LinearLayout.LayoutParams(containerWidth, containerHeight);
                if (alignRight) {
                    storeParams.rightMargin = margin;
                } else {
                    storeParams.leftMargin = margin;
                }

                storeLayout.setLayoutParams(storeParams);
            }
        }
    }

    // True when the current time is outside [startTime, endTime]
    private boolean isOutsideWindow(long startTime, long endTime) {
        Date now = new Date();
        // Both bounds count as inside. With start 1,000 and end 5,000, a time of 5,000 is inside
        // and 5,001 is outside.
        if (now.getTime() < startTime || now.getTime() > endTime) {
            return true;
        }
        return false;
    }

    // Set Countdown Time Format
    private void setCountdownText(TextView hourText, TextView minuteText, TextView secondText, long time) {
        // The same seconds count goes to each AppUtils part helper, and each result is shown
        // through formatCountdown.
        hourText.setText(formatCountdown(AppUtils.toHours(time)));
        minuteText.setText(formatCountdown(AppUtils.toMinutesPart(time)));
        secondText.setText(formatCountdown(AppUtils.toSecondsPart(time)));
    }

    /**
     * Delegates to AppUtils.twoDigits, the single place that sets the format of the countdown
     * digits.
     */
    private String formatCountdown(long item) {
        return AppUtils.twoDigits(item);
    }

    /* Recommend component */
    private class RecommendHolder extends RecyclerView.ViewHolder {
        /**
         * A header plus a horizontal, looping gallery. The GalleryLayoutManager is built on the
         * first setImages call rather than in the constructor, because its start position depends
         * on the image count.
         */
        GalleryLayoutManager galleryManager;

        TextView titleText;
        TextView descText;
        RecyclerView productRecycler;
        RecommendAdapter productAdapter;

        public RecommendHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.textview_title);
            descText = (TextView) itemView.findViewById(R.id.textview_desc);
            productRecycler = (RecyclerView) itemView.findViewById(R.id.recyclerview_product);
            // Fake bold thickens the title through its paint, without needing a bold font.
            titleText.getPaint().setFakeBoldText(true);

            // The adapter starts empty and is set before any layout manager; the gallery manager
            // attaches itself to this RecyclerView later.
            productAdapter = new RecommendAdapter(itemView.getContext(), null);
            productRecycler.setAdapter(productAdapter);
        }

        /**
         * Attaches the gallery layout manager on first use, then sets the images.
         * @param images the images to show
         */
        public void setImages(List<HomeModule.HomeImageLink> images) {
            // Later calls only swap the items. The manager and its start position stay from the
            // first call, even if the image count changes.
            if (null == this.galleryManager){
                //constructor the layout manager
                this.galleryManager = new GalleryLayoutManager(GalleryLayoutManager.HORIZONTAL);
                //Scale items down the further they are from the center
                this.galleryManager.setItemTransformer((layoutManager, view, offset) ->
                {
                    view.setPivotX(view.getWidth()*0.5f);
                    view.setPivotY(view.getHeight()*0.5f);
                    // Items scale about their center, shrinking by 10% per unit of distance from
                    // the middle. Offset 0 gives 1.0, offset 0.5 gives 0.95 and offset -2 gives
                    // 0.8.
                    float size = 1f - Math.abs(offset) * 0.1f;//item size
                    view.setScaleX(size);
                    view.setScaleY(size);
                });
                //start far into the looping list so it can scroll both ways
                this.galleryManager.attach(this.productRecycler, (images.size()-1)
                        *10000 + 1);
            }
            // The items are set after attach; the adapter's endless count only applies once it
            // holds images.
            productAdapter.setItems(images);
        }

        /**
         * set the item's size
         * @param imgWidth source image width
         * @param imgHeight source image height
         */
        private void updateSize(int imgWidth, int imgHeight) {
            // Items are 45% of the screen width, 486 px on a 1080 px screen, with the height from
            // the first image's ratio. The list spans the full screen width at that height.
            int dstWidth = (int)(screenWidth *0.45d);
            int dstHeight = AppUtils.proportionalValue(imgWidth, imgHeight, dstWidth);

            ViewGroup.LayoutParams params = productRecycler.getLayoutParams();
            params.width = screenWidth;
            params.height = dstHeight;

            // setItemSize calls notifyDataSetChanged, so bound items pick up the new size.
            productAdapter.setItemSize(dstWidth, dstHeight);

        }

        /**
         * the item of the gallery layout
         */
        private class RecommendItemHolder extends RecyclerView.ViewHolder {
            ImageView productImage;

            public RecommendItemHolder(View itemView) {
                super(itemView);
                productImage = (ImageView) itemView.findViewById(R.id.imageview_product);
                // Default width of 40% of the screen. bindItemView replaces it with the adapter's
                // itemWidth whenever the link has image info.
                productImage.getLayoutParams().width = (int)(screenWidth * 0.4);
            }
        }

        /**
         * The adapter for the gallery layout
         */
        private class RecommendAdapter extends BaseRecycleViewAdapter<RecommendItemHolder, HomeModule.HomeImageLink> {
            /**
             * Item size from updateSize. Both values are 0 until it runs, so a bind before then
             * sets 0 x 0 on the image params.
             */
            int itemWidth;
            int itemHeight;

            public RecommendAdapter(Context context, List items) {
                super(context, items);
            }

            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_home29_shelf_recommend_product;
            }

            @Override
            public RecommendItemHolder createViewHolder(View itemView, int itemType) {
                return new RecommendItemHolder(itemView);
            }

            @Override
            public void onBindViewHolder(RecommendItemHolder holder, int position) {
                // super.getItemCount() is the base count, not the overridden endless one. With 3
                // images, position 7 binds item 1.
                super.onBindViewHolder(holder, position%super.getItemCount());
            }

            @Override
            public void bindItemView(RecommendItemHolder viewHolder, int position) {
                // The position here has already been folded into the range of the real list.
                final HomeModule.HomeImageLink homeImageLinkInfo = this.getItem(position);
                if (homeImageLinkInfo != null) {
                    // Set image
                    HomeModule.HomeImageInfo        imageInfo = homeImageLinkInfo.getImage();
                    if(null!=imageInfo) {
                        this.imageLoader.load(viewHolder.productImage, imageInfo.getUrl());
                        ViewGroup.LayoutParams params = viewHolder.productImage.getLayoutParams();
                        // The size comes from setItemSize and overrides the 40% default set in the
                        // holder.
                        params.width = this.itemWidth;
                        params.height = this.itemHeight;
                    }
                    // Set click listener
                    viewHolder.productImage.setOnClickListener(v -> {
                        // Track event
                        trackEvent("fuli-app-shelf-recommend", homeImageLinkInfo.getUrl());
                        // Route URL
                        linkRouter.route(context, homeImageLinkInfo.getUrl(), null);
                    });

                }
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            /**
             * set the size of the item
             * @param width item width
             * @param height item height
             */
            public void setItemSize(int width, int height) {
                // Stores the size for later binds and rebinds the visible items so they use it.
                this.itemWidth = width;
                this.itemHeight = height;
                this.notifyDataSetChanged();
            }
            /**
             * The count is effectively unbounded while there are images, so the gallery can scroll
             * on in both directions; with none it is 0.
             * onBindViewHolder folds each position back into the real list.
             */
            @Override
            public int getItemCount() {
                //effectively endless, so the gallery can loop
                return super.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
            }

        }
    }

    /**
     * Sets the title and memo, then the images, then sizes the gallery from the first image when
     * that image has image info.
     */
    private void bindRecommend(RecommendHolder holder, HomeModule item) {
        if (item != null) {
            holder.titleText.setText(item.getTitle());
            holder.descText.setText(item.getMemo());

            // setImages reads images.size() on first attach, so getImages() must be non-null
            // here. The start position is (size-1)*10000+1: with 3 images that is 20001, and 20001
            // % 3 = 0 shows the first image; with 4 images it is 30001, and 30001 % 4 = 1 shows
            // the second.
            holder.setImages(item.getImages());
            final List<HomeModule.HomeImageLink> images = item.getImages();
            // An empty list skips sizing and leaves the previous size in place.
            if (images != null && images.size() > 0) {
                //size the gallery from the first image
                final HomeModule.HomeImageLink imageLink = images.get(0);
                if (imageLink != null && imageLink.getImage() != null) {
                    holder.updateSize(imageLink.getImage().getWidth(), imageLink.getImage().getHeight());
                }
            }
        }
    }

    /* Shelf Goods */

    private class ShelfGoodsHolder extends RecyclerView.ViewHolder {
        /**
         * A header, a large promo image, and a horizontal product strip fed by a nested adapter.
         */
        TextView titleText;
        TextView descText;
        TextView moreText;
        ImageView mainImage;

        RecyclerView productRecycler;
        ShelfGoodsProductAdapter productAdapter;

        public ShelfGoodsHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.textview_title);
            descText = (TextView) itemView.findViewById(R.id.textview_desc);
            moreText = (TextView) itemView.findViewById(R.id.textview_more);
            mainImage = (ImageView) itemView.findViewById(R.id.imageview_main);
            productRecycler = (RecyclerView) itemView.findViewById(R.id.recyclerview_product);
            titleText.getPaint().setFakeBoldText(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            productRecycler.setLayoutManager(linearLayoutManager);

            productAdapter = new ShelfGoodsProductAdapter(itemView.getContext(), null);
            productRecycler.setAdapter(productAdapter);
        }

        private class ShelfGoodsProductHolder extends RecyclerView.ViewHolder {
            LinearLayout rootLayout;
            ImageView productImage;
            TextView nameText;
            TextView priceText;

            public ShelfGoodsProductHolder(View itemView) {
                super(itemView);
                rootLayout = (LinearLayout) itemView.findViewById(R.id.layout_root);
                productImage = (ImageView) itemView.findViewById(R.id.imageview_product);
                nameText = (TextView) itemView.findViewById(R.id.textview_name);
                priceText = (TextView) itemView.findViewById(R.id.textview_price);
            }
        }

        /**
         * Nested adapter for the product strip. getDataSize gives the real item count that marks
         * the last product.
         */
        private class ShelfGoodsProductAdapter extends BaseRecycleViewAdapter<ShelfGoodsProductHolder, HomeModule.HomeProduct> {
            /**
             * 16 dp of outer padding at the ends of the strip and 6 dp between products, converted
             * once per adapter.
             */
            int edgePadding = (int) screenMetrics.dpToPx(16.0F);
            int innerPadding = (int) screenMetrics.dpToPx(6.0F);

            public ShelfGoodsProductAdapter(Context context, List items) {
                super(context, items);
            }

            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_home29_shelf_product;
            }

            @Override
            public ShelfGoodsProductHolder createViewHolder(View itemView, int itemType) {
                return new ShelfGoodsProductHolder(itemView);
            }

            @Override
            public void bindItemView(ShelfGoodsProductHolder viewHolder, int position) {
                final HomeModule.HomeProduct item = this.getItem(position);
                if (item != null) {
                    // Set image
                    this.imageLoader.load(viewHolder.productImage, item.getImageUrl());

                    // Set name, price
                    viewHolder.nameText.setText(item.getName());
                    viewHolder.priceText.setText(StringUtils.formatPrice(item.getPrice(), true));

                    // Set click listener
                    viewHolder.rootLayout.setOnClickListener(v -> {
                        // Track event
                        trackEvent("fuli-app-shelf-goods", item.getDetailUri());
                        // Route URL
                        linkRouter.route(context, item.getDetailUri(), null);
                    });

                    // Adjust layout
                    if (position == 0) {
                        // The first item gets 16 dp on its outer left and 6 dp inside; the last
                        // item mirrors this. Middle items get 6 dp on both sides, so neighbours
                        // sit 12 dp apart. A list of one item takes the first branch.
                        viewHolder.rootLayout.setPadding(edgePadding, 0, innerPadding, 0);
                    } else if (position == getDataSize() -1 ) {
                        viewHolder.rootLayout.setPadding(innerPadding, 0, edgePadding, 0);
                    } else {
                        viewHolder.rootLayout.setPadding(innerPadding, 0, innerPadding, 0);
                    }
                }
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }
        }
    }

    private void bindShelfGoods(ShelfGoodsHolder holder, HomeModule item) {
        if (item != null) {
            holder.titleText.setText(item.getTitle());
            holder.descText.setText(item.getMemo());
            // Tapping More tracks item.getMore() under the row's module string, then routes it.
            holder.moreText.setOnClickListener(v -> {
                trackEvent(item.getModule(), item.getMore());
                linkRouter.route(context, item.getMore(), null);
            });

            HomeModule.HomeImageInfo imageInfo = item.getPic();
            if (imageInfo != null) {
                imageLoader.loadWithOptions(holder.mainImage, imageInfo.getUrl(), -1,
                        new Transformation[]{new RoundedCornersTransformation((int) screenMetrics.dpToPx(5.0F), 0, RoundedCornersTransformation.CornerType.ALL)});
                ViewGroup.LayoutParams layoutParams = holder.mainImage.getLayoutParams();
                // The main image spans the screen less 15 dp on each side, and its height keeps
                // the image's ratio through proportionalValue. Without image info, the params keep
                // their previous size.
                layoutParams.width = (int)(screenWidth - 2 * screenMetrics.dpToPx(15.0F));
                layoutParams.height = AppUtils.proportionalValue(imageInfo.getWidth(), imageInfo.getHeight(), layoutParams.width);

            }

            // Set url
            holder.mainImage.setOnClickListener(v -> {
                trackEvent(item.getModule(), item.getPicLink());
                linkRouter.route(context, item.getPicLink(), null);
            });

            // The product list for the strip; the adapter's padding rules rely on getDataSize to
            // find the last item.
            holder.productAdapter.setItems(item.getProducts());
        }
    }

    /* Snap Up */
    private class SnapUpHolder extends RecyclerView.ViewHolder {
        /**
         * Like ShelfGoodsHolder, but its products show a split price and a struck market price,
         * with no name.
         */
        TextView titleText;
        TextView descText;
        TextView moreText;
        ImageView mainImage;

        RecyclerView productRecycler;
        SnapUpProductAdapter productAdapter;

        public SnapUpHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.textview_title);
            descText = (TextView) itemView.findViewById(R.id.textview_desc);
            moreText = (TextView) itemView.findViewById(R.id.textview_more);
            mainImage = (ImageView) itemView.findViewById(R.id.imageview_main);
            productRecycler = (RecyclerView) itemView.findViewById(R.id.recyclerview_product);
            titleText.getPaint().setFakeBoldText(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            productRecycler.setLayoutManager(linearLayoutManager);

            productAdapter = new SnapUpProductAdapter(itemView.getContext(), null);
            productRecycler.setAdapter(productAdapter);
        }

        private class SnapUpProductHolder extends RecyclerView.ViewHolder {
            LinearLayout rootLayout;
            ImageView productImage;
            TextView priceText;

            public SnapUpProductHolder(View itemView) {
                super(itemView);
                rootLayout = (LinearLayout) itemView.findViewById(R.id.layout_root);
                productImage = (ImageView) itemView.findViewById(R.id.imageview_product);
                priceText = (TextView) itemView.findViewById(R.id.textview_price);
            }
        }

        /**
         * Nested adapter for the snap-up strip; products are routed by their detail URI.
         */
        private class SnapUpProductAdapter extends BaseRecycleViewAdapter<SnapUpProductHolder, HomeModule.HomeProduct> {
            /**
             * Padding differs from the shelf strip. After the first item, products get only right
             * padding, so each gap is 6 dp and the last item ends with 16 dp.
             */
            int edgePadding = (int) screenMetrics.dpToPx(16.0F);
            int innerPadding = (int) screenMetrics.dpToPx(6.0F);

            public SnapUpProductAdapter(Context context, List items) {
                super(context, items);
            }

            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_home29_limit_product;
            }

            @Override
            public SnapUpProductHolder createViewHolder(View itemView, int itemType) {
                return new SnapUpProductHolder(itemView);
            }

            @Override
            public void bindItemView(SnapUpProductHolder viewHolder, int position) {
                final HomeModule.HomeProduct item = this.getItem(position);
                if (item != null) {
                    // Set image
                    imageLoader.loadRounded(viewHolder.productImage, item.getImageUrl(), 5.0F);

                    // Set Price
                    viewHolder.priceText.setText("\u00a5");
                    // setText resets the view to the currency sign at 10 sp; the spans appended
                    // below scale relative to that size.
                    viewHolder.priceText.setTextSize(10f);

                    // Splits the price on a literal dot; the regex escape is needed because a bare
                    // dot matches any character. For "12.50", "12." is appended at 1.4 times size,
                    // then "50" and an ideographic space at normal size. For "12", "12" goes at
                    // 1.4 times, then only the space.
                    String text = StringUtils.formatPrice(item.getPrice(), false);
                    String[] textArr = text.split("\\.");

                    String priceText = String.format("%s.", textArr[0]);
                    if (textArr.length <= 1) {
                        priceText = String.format("%s", textArr[0]);
                    }
                    SpannableString priceTextSpan = new SpannableString(priceText);
                    PriceSpanUtils.setSpans(priceTextSpan, 0, priceTextSpan.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, new RelativeSizeSpan(1.4f));

                    viewHolder.priceText.append(priceTextSpan);


                    String priceCentText= String.format("%s\u3000", "");
                    if (textArr.length > 1) {
                        priceCentText = String.format("%s\u3000", textArr[1]);
                    }
                    SpannableString priceCentTextSpan = new SpannableString(priceCentText);
                    PriceSpanUtils.setSpans(priceCentTextSpan, 0, priceCentTextSpan.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, new RelativeSizeSpan(1.0f));

                    viewHolder.priceText.append(priceCentTextSpan);

                    // Set line price
                    String lineText = StringUtils.formatPrice(item.getMarkerPrice(), true);
                    // The market price follows, at normal relative size, struck through and in the
                    // line-price color.
                    SpannableString lineTextSpan = new SpannableString(lineText);
                    PriceSpanUtils.setSpans(lineTextSpan, 0, lineTextSpan.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, new RelativeSizeSpan(1.0f),
                            new StrikethroughSpan(),
                            new ForegroundColorSpan(context.getResources().getColor(R.color.home_self_product_line_price)));


                    viewHolder.priceText.append(lineTextSpan);

                    // Set click listener
                    viewHolder.rootLayout.setOnClickListener(v -> {
                        // Track event
                        trackEvent("fuli-app-snap-up", item.getDetailUri());
                        // Route URL
                        linkRouter.route(context, item.getDetailUri(), null);
                    });

                    // Adjust layout
                    if (position == 0) {
                        // The first item gets 16 dp left and 6 dp right. The last item gets only
                        // 16 dp right, and middle items only 6 dp right.
                        viewHolder.rootLayout.setPadding(edgePadding, 0, innerPadding, 0);
                    } else if (position == getDataSize() -1 ) {
                        viewHolder.rootLayout.setPadding(0, 0, edgePadding, 0);
                    } else {
                        viewHolder.rootLayout.setPadding(0, 0, innerPadding, 0);
                    }
                }
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }
        }
    }

    /**
     * Only the title, memo and product list are bound for this row.
     */
    private void bindSnapUp(SnapUpHolder holder, HomeModule item) {
        if (item != null) {
            holder.titleText.setText(item.getTitle());
            holder.descText.setText(item.getMemo());

            holder.productAdapter.setItems(item.getProducts());
        }
    }

    /* Featured */
    private class FeaturedHolder extends RecyclerView.ViewHolder {

        /**
         * Three top channel images in a row and four bottom images, each routed to its own URL.
         */
        TextView titleText;
        TextView descText;
        ImageView imageLeft;
        ImageView imageMiddle;
        ImageView imageRight;
        RecyclerView productRecycler;
        ImageView bottomImage1;
        ImageView bottomImage2;
        ImageView bottomImage3;
        ImageView bottomImage4;


        public FeaturedHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.textview_title);
            descText = (TextView) itemView.findViewById(R.id.textview_desc);
            imageLeft = (ImageView) itemView.findViewById(R.id.imageView_left);
            imageMiddle = (ImageView) itemView.findViewById(R.id.imageView_middle);
            imageRight = (ImageView) itemView.findViewById(R.id.imageView_right);
            productRecycler = (RecyclerView) itemView.findViewById(R.id.recyclerview_product);

            bottomImage1 = (ImageView) itemView.findViewById(R.id.imageView1);
            bottomImage2 = (ImageView) itemView.findViewById(R.id.imageView2);
            bottomImage3 = (ImageView) itemView.findViewById(R.id.imageView3);
            bottomImage4 = (ImageView) itemView.findViewById(R.id.imageView4);


            titleText.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * Loads the top and bottom images with 5 dp rounded corners and sets their taps. It then
     * registers one-shot pre-draw listeners that set image heights from measured widths. A null
     * top or bottom model skips that half's loads and taps, but its height listener is still
     * added.
     */
    private void bindFeatured(FeaturedHolder holder, HomeModule item) {
        if (item != null) {
            holder.titleText.setText(item.getTitle());
            holder.descText.setText(item.getMenu());

            //top
            if (item.getChannelTop() != null) {
                final HomeFeaturedTopModel topModel = item.getChannelTop();

                // An image loads only when both it and its URL are present. Once the top model
                // exists, the taps are wired anyway and read their URL at tap time.
                if (topModel.getImageLeft() != null && topModel.getImageLeft().getUrl() != null) {
                    imageLoader.loadWithOptions(holder.imageLeft, topModel.getImageLeft().getUrl(), -1,
                            new Transformation[]{new RoundedCornersTransformation((int) screenMetrics.dpToPx(5.0F), 0, RoundedCornersTransformation.CornerType.ALL)});
                }

                if (topModel.getImageMiddle() != null && topModel.getImageMiddle().getUrl() != null) {
                    imageLoader.loadWithOptions(holder.imageMiddle, topModel.getImageMiddle().getUrl(), -1,
                            new Transformation[]{new RoundedCornersTransformation((int) screenMetrics.dpToPx(5.0F), 0, RoundedCornersTransformation.CornerType.ALL)});
                }

                if (topModel.getImageRight() != null && topModel.getImageRight().getUrl() != null) {
                    imageLoader.loadWithOptions(holder.imageRight, topModel.getImageRight().getUrl(), -1,
                            new Transformation[]{new RoundedCornersTransformation((int) screenMetrics.dpToPx(5.0F), 0, RoundedCornersTransformation.CornerType.ALL)});
                }

                holder.imageLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackEvent(item.getModule(), topModel.getUrlLeft());
                        linkRouter.route(context, topModel.getUrlLeft(), null);
                    }
                });

                holder.imageMiddle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackEvent(item.getModule(), topModel.getUrlMiddle());
                        linkRouter.route(context, topModel.getUrlMiddle(), null);
                    }
                });

                holder.imageRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackEvent(item.getModule(), topModel.getUrlRight());
                        linkRouter.route(context, topModel.getUrlRight(), null);
                    }
                });

            }

            //calculate height of top images
            holder.imageRight.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int width = holder.imageRight.getMeasuredWidth();
                    // The left and right images keep a 106:86 width-to-height ratio, and the
                    // middle one keeps 123:94. A right width of 212 px gives side heights of 172;
                    // a middle width of 246 gives 188. intValue truncates toward zero.
                    int height = new BigDecimal(width / 106d * 86d).intValue();
                    holder.imageRight.getLayoutParams().height = height;
                    holder.imageLeft.getLayoutParams().height = height;
                    holder.imageRight.requestLayout();
                    holder.imageLeft.requestLayout();

                    width = holder.imageMiddle.getMeasuredWidth();
                    height = new BigDecimal(width / 123d * 94d).intValue();
                    holder.imageMiddle.getLayoutParams().height = height;
                    holder.imageMiddle.requestLayout();
                    // The listener removes itself after one pass and returns true so that drawing
                    // goes ahead. Each bind registers a fresh one.
                    holder.imageRight.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });

            //bottom products
            if (item.getChannelBottom() != null) {

                final HomeFeaturedBottomModel bottomModel = item.getChannelBottom();

                final HomeFeaturedImage image1, image2, image3, image4;
                image1 = bottomModel.getImage1();
                if (image1 != null && image1.getUrl() != null) {
                    imageLoader.loadWithOptions(holder.bottomImage1, image1.getUrl(), -1,
                            new Transformation[]{new RoundedCornersTransformation((int) screenMetrics.dpToPx(5.0F), 0, RoundedCornersTransformation.CornerType.ALL)});
                }
                image2 = bottomModel.getImage2();
                if (image2 != null && image2.getUrl() != null) {
                    imageLoader.loadWithOptions(holder.bottomImage2, image2.getUrl(), -1,
                            new Transformation[]{new RoundedCornersTransformation((int) screenMetrics.dpToPx(5.0F), 0, RoundedCornersTransformation.CornerType.ALL)});
                }
                image3 = bottomModel.getImage3();
                if (image3 != null && image3.getUrl() != null) {
                    imageLoader.loadWithOptions(holder.bottomImage3, image3.getUrl(), -1,
                            new Transformation[]{new RoundedCornersTransformation((int) screenMetrics.dpToPx(5.0F), 0, RoundedCornersTransformation.CornerType.ALL)});
                }
                image4 = bottomModel.getImage4();
                if (image4 != null && image4.getUrl() != null) {
                    imageLoader.loadWithOptions(holder.bottomImage4, image4.getUrl(), -1,
                            new Transformation[]{new RoundedCornersTransformation((int) screenMetrics.dpToPx(5.0F), 0, RoundedCornersTransformation.CornerType.ALL)});
                }

                holder.bottomImage1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackEvent(item.getModule(), bottomModel.getUrl1());
                        linkRouter.route(context, bottomModel.getUrl1(), null);
                    }
                });

                holder.bottomImage2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackEvent(item.getModule(), bottomModel.getUrl2());
                        linkRouter.route(context, bottomModel.getUrl2(), null);
                    }
                });

                holder.bottomImage3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackEvent(item.getModule(), bottomModel.getUrl3());
                        linkRouter.route(context, bottomModel.getUrl3(), null);
                    }
                });

                holder.bottomImage4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackEvent(item.getModule(), bottomModel.getUrl4());
                        linkRouter.route(context, bottomModel.getUrl4(), null);
                    }
                });
            }

            //calculate the height of bottom images
            holder.bottomImage4.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int width = holder.bottomImage4.getMeasuredWidth();
                    // All four bottom images share an 80:117 ratio taken from the fourth image's
                    // width: 160 px wide gives 234 px high.
                    int height = new BigDecimal(width / 80d * 117d).intValue();
                    holder.bottomImage1.getLayoutParams().height = height;
                    holder.bottomImage2.getLayoutParams().height = height;
                    holder.bottomImage3.getLayoutParams().height = height;
                    holder.bottomImage4.getLayoutParams().height = height;
                    holder.bottomImage1.requestLayout();
                    holder.bottomImage2.requestLayout();
                    holder.bottomImage3.requestLayout();
                    holder.bottomImage4.requestLayout();
                    holder.bottomImage4.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    /* Big Brand */
    private class BigBrandHolder extends RecyclerView.ViewHolder {
        /**
         * A title block and a vertical list in which each row shows three brand images.
         */
        TextView titleText;
        TextView descText;

        RecyclerView productRecycler;
        BigBrandAdapter brandAdapter;

        public BigBrandHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.textview_title);
            descText = (TextView) itemView.findViewById(R.id.textview_desc);
            productRecycler = (RecyclerView) itemView.findViewById(R.id.recyclerview_product);

            titleText.getPaint().setFakeBoldText(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
            productRecycler.setLayoutManager(linearLayoutManager);

            brandAdapter = new BigBrandAdapter(itemView.getContext(), null);
            productRecycler.setAdapter(brandAdapter);
        }

        private class BigBrandItemHolder extends RecyclerView.ViewHolder {
            LinearLayout rootLayout;
            ImageView imageView1;
            ImageView imageView2;
            ImageView imageView3;

            public BigBrandItemHolder(View itemView) {
                super(itemView);
                rootLayout = (LinearLayout) itemView.findViewById(R.id.layout_root);
                imageView1 = (ImageView) itemView.findViewById(R.id.image_view_01);
                imageView2 = (ImageView) itemView.findViewById(R.id.image_view_02);
                imageView3 = (ImageView) itemView.findViewById(R.id.image_view_03);
            }
        }

        private class BigBrandAdapter extends BaseRecycleViewAdapter<BigBrandItemHolder, HomeBigBrands> {

            int edgePadding = (int) screenMetrics.dpToPx(16.0F);
            /**
             * Every row gets 16 dp on each side, and all rows but the last get 8 dp below.
             */
            int innerPadding = (int) screenMetrics.dpToPx(8.0F);

            public BigBrandAdapter(Context context, List<HomeBigBrands> items) {
                super(context, items);
            }

            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_home29_big_brand;
            }

            @Override
            public BigBrandItemHolder createViewHolder(View itemView, int itemType) {
                return new BigBrandItemHolder(itemView);
            }

            @Override
            public void bindItemView(BigBrandItemHolder viewHolder, int position) {
                final HomeBigBrands item = this.getItem(position);
                if (item != null) {
                    final HomeBigBrands.BigBrand brand1, brand2, brand3;
                    brand1 = item.getImage1();
                    brand2 = item.getImage2();
                    brand3 = item.getImage3();
                    // A slot loads and gets a tap only when its brand image and URL exist;
                    // otherwise it keeps the recycled row's image and listener. The tap routes
                    // through the entry's own getUrl1 to getUrl3, not the image URL.
                    if (brand1 != null && brand1.getUrl() != null) {
                        // Set image
                        imageLoader.load(viewHolder.imageView1, brand1.getUrl());

                        viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                trackEvent("fuli-app-big-brand", item.getUrl1());

                                linkRouter.route(context, item.getUrl1(), null);
                            }
                        });
                    }

                    if (brand2 != null && brand2.getUrl() != null) {
                        // Set image
                        imageLoader.load(viewHolder.imageView2, brand2.getUrl());
                        viewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                trackEvent("fuli-app-big-brand", item.getUrl2());

                                linkRouter.route(context, item.getUrl2(), null);
                            }
                        });
                    }

                    if (brand3 != null && brand3.getUrl() != null) {
                        // Set image
                        imageLoader.load(viewHolder.imageView3, brand3.getUrl());
                        viewHolder.imageView3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                trackEvent("fuli-app-big-brand", item.getUrl3());

                                linkRouter.route(context, item.getUrl3(), null);
                            }
                        });
                    }

                    // Adjust layout
                    if (position == 0) {
                        // A list of one row takes this first branch and keeps the 8 dp bottom
                        // padding.
                        viewHolder.rootLayout.setPadding(edgePadding, 0, edgePadding, innerPadding);
                    } else if (position == getDataSize() -1 ) {
                        viewHolder.rootLayout.setPadding(edgePadding, 0, edgePadding, 0);
                    } else {
                        viewHolder.rootLayout.setPadding(edgePadding, 0, edgePadding, innerPadding);
                    }

                    //adjust the height for preserving the aspect ratio
                    viewHolder.imageView3.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            int width = viewHolder.imageView1.getMeasuredWidth();
                            // Heights follow a 220:300 ratio from the first image's width, shared
                            // by all three: 220 px gives 300 and 330 gives 450.
                            int height = new BigDecimal(width / 220d * 300d).intValue();
                            viewHolder.imageView1.getLayoutParams().height = height;
                            viewHolder.imageView2.getLayoutParams().height = height;
                            viewHolder.imageView3.getLayoutParams().height = height;
                            viewHolder.imageView1.requestLayout();
                            viewHolder.imageView2.requestLayout();
                            viewHolder.imageView3.requestLayout();
                            viewHolder.imageView3.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                    });
                }
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }
        }
    }

    /**
     * Binds the title, the memo and the rows of brands.
     */
    private void bindBigBrand(BigBrandHolder holder, HomeModule item) {
        if (item != null) {
            holder.titleText.setText(item.getTitle());
            holder.descText.setText(item.getMemo());

            holder.brandAdapter.setItems(item.getBrands());
        }
    }

    /* Bulletin */
    private class BulletinHolder extends RecyclerView.ViewHolder {
        BulletinView bulletinView;

        public BulletinHolder(View itemView) {
            super(itemView);
            // Replaces the row's layout params with match-parent width and a negative top margin
            // of 10 dp, which pulls the bulletin up over the bottom of the row above.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);


            int margins = (int) screenMetrics.dpToPx(10.0F);
            params.topMargin = -margins;

            itemView.setLayoutParams(params);

            bulletinView = (BulletinView) itemView.findViewById(R.id.bulletin_view);
        }
    }

    /**
     * Builds a new NoticeAdapter on each bind. An empty or null list leaves the view as it was.
     */
    private void bindNotice(BulletinHolder holder, HomeModule item) {
        if (item == null) {
            return;
        }
        final List<HomeNotice> notices = item.getNoticeList();

        if (notices != null && notices.size() > 0) {
            holder.bulletinView.setAdapter(new NoticeAdapter(context, notices));
            holder.bulletinView.setOnBulletinItemClickListener(new BulletinView.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Logs the notice URL under the tag Home, then routes it without tracking.
                    Log.i("Home", notices.get(position).getUrl());
                    linkRouter.route(context, notices.get(position).getUrl(), null);
                }
            });
            // Start flipping
            if (notices.size() > 1) {
                // Flipping needs two or more notices. A single notice stops any flipping left over
                // from a recycled row.
                holder.bulletinView.startFlipping();
            } else {
                holder.bulletinView.stopFlipping();
            }
        }
    }

    /**
     * Static list adapter for BulletinView. createView inflates one notice view per index from its
     * own reference to the list.
     */
    public static class NoticeAdapter extends SimpleListAdapter<HomeNotice> {

        private List<HomeNotice> notices;

        public NoticeAdapter(Context context, List<HomeNotice> list) {
            super(context, list);
            this.notices = list;
        }

        @Override
        public View createView(int index) {
            // Each notice view has a white background and shows the notice's content.
            View itemView = this.inflate(R.layout.item_home29_notice);

            TextView noticeTextView = (TextView) itemView.findViewById(R.id.notice_text);
            noticeTextView.setText(notices.get(index).getContent());
            itemView.setBackgroundResource(R.color.white);
            return itemView;
        }
    }

    /* 1 take 2 */
    private class Take2Holder extends RecyclerView.ViewHolder {
        /**
         * An upper featured product, plus left and right groups of two sub-products each. Both
         * groups share one sub layout, so their views are found inside bottom_sub1 and bottom_sub2
         * by the same ids.
         */
        TextView titleText;
        TextView descText;
        TextView moreText;
        TextView upperName;
        TextView upperPrice;
        TextView upperLinePrice;
        ImageView upperImage;
        Button upperBuy;
        TextView leftTitle;
        TextView leftMore;
        TextView leftDesc;
        View leftProduct1;
        View leftProduct2;
        ImageView leftImage1;
        TextView leftPrice1;
        TextView leftLinePrice1;
        ImageView leftImage2;
        TextView leftPrice2;
        TextView leftLinePrice2;
        TextView rightTitle;
        TextView rightMore;
        TextView rightDesc;
        View rightProduct1;
        View rightProduct2;
        ImageView rightImage1;
        TextView rightPrice1;
        TextView rightLinePrice1;
        ImageView rightImage2;
        TextView rightPrice2;
        TextView rightLinePrice2;

        public Take2Holder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.textview_title);
            titleText.getPaint().setFakeBoldText(true);
            descText = (TextView) itemView.findViewById(R.id.textview_desc);
            moreText = (TextView) itemView.findViewById(R.id.textview_more);
            upperName = (TextView) itemView.findViewById(R.id.upper_productname);
            upperPrice = (TextView) itemView.findViewById(R.id.upper_productprice);
            upperLinePrice = (TextView) itemView.findViewById(R.id.upper_lineprice);
            upperImage = (ImageView) itemView.findViewById(R.id.upper_productimage);
            upperBuy = (Button) itemView.findViewById(R.id.upper_bynow);

            // Left group
            View leftLayout = itemView.findViewById(R.id.bottom_sub1);
            // The left group gets 13 dp on its right and the right group 12.5 dp on its left;
            // together they form the space between the groups.
            leftLayout.setPadding(0, 0, (int)screenMetrics.dpToPx(13.0F), 0);
            leftLayout.setBackgroundResource(R.color.white);
            // Right group
            View rightLayout = itemView.findViewById(R.id.bottom_sub2);
            rightLayout.setPadding((int)screenMetrics.dpToPx(12.5f), 0, 0, 0);
            rightLayout.setBackgroundResource(R.color.white);


            leftTitle = (TextView) leftLayout.findViewById(R.id.textview_sub_title);
            leftMore = (TextView) leftLayout.findViewById(R.id.textview_sub_more);
            leftDesc = (TextView) leftLayout.findViewById(R.id.textview_sub_desc);
            leftProduct1 = leftLayout.findViewById(R.id.sub_product_1);
            leftProduct2 = leftLayout.findViewById(R.id.sub_product_2);
            leftImage1 = (ImageView) leftProduct1.findViewById(R.id.sub_productimage);
            leftPrice1 = (TextView) leftProduct1.findViewById(R.id.sub_productprice);
            leftLinePrice1 = (TextView) leftProduct1.findViewById(R.id.sub_lineprice);
            leftImage2 = (ImageView) leftProduct2.findViewById(R.id.sub_productimage);
            leftPrice2 = (TextView) leftProduct2.findViewById(R.id.sub_productprice);
            leftLinePrice2 = (TextView) leftProduct2.findViewById(R.id.sub_lineprice);


            rightTitle = (TextView) rightLayout.findViewById(R.id.textview_sub_title);
            rightMore = (TextView) rightLayout.findViewById(R.id.textview_sub_more);
            rightDesc = (TextView) rightLayout.findViewById(R.id.textview_sub_desc);
            rightProduct1 = rightLayout.findViewById(R.id.sub_product_1);
            rightProduct2 = rightLayout.findViewById(R.id.sub_product_2);
            rightImage1 = (ImageView) rightProduct1.findViewById(R.id.sub_productimage);
            rightPrice1 = (TextView) rightProduct1.findViewById(R.id.sub_productprice);
            rightLinePrice1 = (TextView) rightProduct1.findViewById(R.id.sub_lineprice);
            rightImage2 = (ImageView) rightProduct2.findViewById(R.id.sub_productimage);
            rightPrice2 = (TextView) rightProduct2.findViewById(R.id.sub_productprice);
            rightLinePrice2 = (TextView) rightProduct2.findViewById(R.id.sub_lineprice);
        }
    }

    /**
     * Binds the upper product, then each bottom group that is present. Every tap goes through
     * openUrl, which ignores blank URLs, and nothing here is tracked.
     */
    private void bindTake2(Take2Holder holder, HomeModule item) {
        if (item != null) {
            final Home1Take2Upper upper = item.getUpper();
            if (upper != null) {
                holder.titleText.setText(upper.getTitle());
                // The title comes from the upper block, but the description comes from the module
                // itself.
                holder.descText.setText(item.getMemo());

                holder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(upper.getUrlMore());
                    }
                });


                HomeModule.HomeProduct upperProduct = upper.getItem();
                if (upperProduct != null) {
                    // Rounded by 8 dp. loadRoundedImage skips blank URLs, so a blank URL leaves
                    // the previous image.
                    loadRoundedImage(holder.upperImage, upperProduct.getImageUrl(), 8.0f);
                    holder.upperName.setText(upperProduct.getName());
                    // The price goes through PriceSpanUtils.setPrice with 12f and 1.3f. The line
                    // price below gets the currency sign, PriceFormatter's text and a strike
                    // style.
                    PriceSpanUtils.setPrice(holder.upperPrice, true, upperProduct.getPrice(), 12f, 1.3f);

                    holder.upperLinePrice.setText("\u00a5" + PriceFormatter.formatPrice(upperProduct.getMarkerPrice()));
                    PriceSpanUtils.setStrikeStyle(holder.upperLinePrice);
                }
                holder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(upper.getUrlMore());
                    }
                });
                holder.upperBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(upper.getUrlAction());
                    }
                });
            }

            Home1Take2Bottom take2Bottom1 = item.getBottomLeft();
            if (take2Bottom1 != null) {
                holder.leftTitle.setText(take2Bottom1.getTitle());
                holder.leftMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(take2Bottom1.getUrlMore());
                    }
                });

                holder.leftDesc.setText(take2Bottom1.getSubTitle());
                final HomeModule.HomeProduct product1 = take2Bottom1.getItem1();
                loadRoundedImage(holder.leftImage1, product1.getImageUrl(), 8.0f);
                // Sub-products use setDecimalPrice with 10f and 1.4f instead of the upper
                // product's setPrice settings.
                PriceSpanUtils.setDecimalPrice(holder.leftPrice1, true, product1.getPrice(), 10f, 1.4f);

                holder.leftLinePrice1.setText("\u00a5" + PriceFormatter.formatPrice(product1.getMarkerPrice()));
                PriceSpanUtils.setStrikeStyle(holder.leftLinePrice1);

                holder.leftProduct1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(product1.getDetailUri());
                    }
                });

                final HomeModule.HomeProduct product2 = take2Bottom1.getItem2();
                loadRoundedImage(holder.leftImage2, product2.getImageUrl(), 8.0f);
                PriceSpanUtils.setDecimalPrice(holder.leftPrice2, true, product2.getPrice(), 10f, 1.4f);

                holder.leftLinePrice2.setText("\u00a5" + PriceFormatter.formatPrice(product2.getMarkerPrice()));
                PriceSpanUtils.setStrikeStyle(holder.leftLinePrice2);

                holder.leftProduct2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(product2.getDetailUri());
                    }
                });
            }

            // Set right group
            Home1Take2Bottom take2Bottom2 = item.getBottomRight();
            if (take2Bottom2 != null) {
                holder.rightTitle.setText(take2Bottom2.getTitle());
                holder.rightMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(take2Bottom2.getUrlMore());
                    }
                });

                holder.rightDesc.setText(take2Bottom2.getSubTitle());
                final HomeModule.HomeProduct product1 = take2Bottom2.getItem1();
                loadRoundedImage(holder.rightImage1, product1.getImageUrl(), 8.0f);
                PriceSpanUtils.setDecimalPrice(holder.rightPrice1, true, product1.getPrice(), 10f, 1.4f);

                holder.rightLinePrice1.setText("\u00a5" + PriceFormatter.formatPrice(product1.getMarkerPrice()));
                PriceSpanUtils.setStrikeStyle(holder.rightLinePrice1);

                holder.rightProduct1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(product1.getDetailUri());
                    }
                });

                final HomeModule.HomeProduct product2 = take2Bottom2.getItem2();
                loadRoundedImage(holder.rightImage2, product2.getImageUrl(), 8.0f);
                PriceSpanUtils.setDecimalPrice(holder.rightPrice2, true, product2.getPrice(), 10f, 1.4f);

                holder.rightLinePrice2.setText("\u00a5" + PriceFormatter.formatPrice(product2.getMarkerPrice()));
                PriceSpanUtils.setStrikeStyle(holder.rightLinePrice2);

                holder.rightProduct2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(product2.getDetailUri());
                    }
                });
            }
        }
    }

    /* Channel3 */
    private class Channel3Holder extends RecyclerView.ViewHolder {
        /**
         * One GridLayout holding a three-image block, a two-image row and a four-image row; the
         * first image is tall.
         */
        TextView titleText;
        TextView descText;

        GridLayout imagesGrid;

        ImageView image11;
        ImageView image12;
        ImageView image13;
        ImageView image21;
        ImageView image22;

        ImageView image31;
        ImageView image32;
        ImageView image33;
        ImageView image34;

        public Channel3Holder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.textview_title);
            titleText.getPaint().setFakeBoldText(true);
            descText = (TextView) itemView.findViewById(R.id.textview_desc);
            imagesGrid = (GridLayout) itemView.findViewById(R.id.images_gridlayout);

            image11 = (ImageView) itemView.findViewById(R.id.imageview11);
            image12 = (ImageView) itemView.findViewById(R.id.imageview12);
            image13 = (ImageView) itemView.findViewById(R.id.imageview13);
            image21 = (ImageView) itemView.findViewById(R.id.imageview21);
            image22 = (ImageView) itemView.findViewById(R.id.imageview22);

            image31 = (ImageView) itemView.findViewById(R.id.imageview31);
            image32 = (ImageView) itemView.findViewById(R.id.imageview32);
            image33 = (ImageView) itemView.findViewById(R.id.imageview33);
            image34 = (ImageView) itemView.findViewById(R.id.imageview34);

            // Heights are set once, from the first laid-out widths, and the listener then removes
            // itself. Rows one and two use 47% of image11's width as their unit height, and
            // image11 spans two units plus a 5 dp gap.
            imagesGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // If image11 is 300 px wide, the unit is 141 px. With 5 dp at 15 px, image11
                    // becomes 297 px high, and image12, 13, 21 and 22 become 141 px.
                    float layoutWidthFirst = image11.getWidth()*0.47f;
                    float margin = screenMetrics.dpToPx(5.0F);

                    ViewGroup.LayoutParams layoutParams = image11.getLayoutParams();
                    layoutParams.height = (int)(2*layoutWidthFirst + margin);

                    layoutParams = image12.getLayoutParams();
                    layoutParams.height =(int)layoutWidthFirst;

                    layoutParams = image13.getLayoutParams();
                    layoutParams.height =(int)layoutWidthFirst;

                    layoutParams = image21.getLayoutParams();
                    layoutParams.height =(int)layoutWidthFirst;

                    layoutParams = image22.getLayoutParams();
                    layoutParams.height =(int)layoutWidthFirst;

                    // The bottom row is 1.45 times as tall as it is wide: 200 px wide gives 290
                    // px.
                    float layoutWidthSecond = image31.getWidth()*1.45f;

                    layoutParams = image31.getLayoutParams();
                    layoutParams.height =(int)layoutWidthSecond;

                    layoutParams = image32.getLayoutParams();
                    layoutParams.height =(int)layoutWidthSecond;

                    layoutParams = image33.getLayoutParams();
                    layoutParams.height =(int)layoutWidthSecond;
                    layoutParams = image34.getLayoutParams();
                    layoutParams.height =(int)layoutWidthSecond;

                    // Removed on the first call so that later layouts keep these heights.
                    // removeGlobalOnLayoutListener is the older name of
                    // removeOnGlobalLayoutListener.
                    imagesGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);


                }
            });
        }
    }

    /**
     * Fills the three groups from getChannelR1, R2 and R3. A null group skips its loads and taps.
     */
    private void bindChannel3(Channel3Holder holder, HomeModule item) {
        if (item != null) {
            holder.titleText.setText(item.getTitle());
            holder.descText.setText(item.getMemo());

            // Image -> Router
            HomeChannel3 channel3 = item.getChannelR1();
            if (channel3 != null) {
                if (channel3.getImageLeft() != null) {
                    loadRoundedImage(holder.image11, channel3.getImageLeft().getUrl(), 8.0f);
                }
                if (channel3.getImageTopRight() != null) {
                    loadRoundedImage(holder.image12, channel3.getImageTopRight().getUrl(),8.0f);
                }
                if (channel3.getImageBottomRight() != null) {
                    loadRoundedImage(holder.image13, channel3.getImageBottomRight().getUrl(), 8.0f);
                }

                // setClickOpenUrl leaves a view's old listener in place when the URL is blank.
                setClickOpenUrl(holder.image11, channel3.getUrlLeft());
                setClickOpenUrl(holder.image12, channel3.getUrlTopRight());
                setClickOpenUrl(holder.image13, channel3.getUrlBottomRight());
            }

            // Image -> Router
            HomeChannel2 channel2 = item.getChannelR2();
            if (channel2 != null) {
                if (channel2.getImageLeft() != null) {
                    loadRoundedImage(holder.image21, channel2.getImageLeft().getUrl(), 8.0f);
                }
                if (channel2.getImageRight() != null) {
                    loadRoundedImage(holder.image22, channel2.getImageRight().getUrl(), 8.0f);
                }

                setClickOpenUrl(holder.image21, channel2.getUrlLeft());
                setClickOpenUrl(holder.image22, channel2.getUrlRight());
            }

            // Image -> Router
            HomeChannel4 channel4 = item.getChannelR3();
            if (channel4 != null) {
                if (channel4.getImage1() != null) {
                    loadRoundedImage(holder.image31, channel4.getImage1().getUrl(), 8.0f);
                }
                if (channel4.getImage2() != null) {
                    loadRoundedImage(holder.image32, channel4.getImage2().getUrl(), 8.0f);
                }
                if (channel4.getImage3() != null) {
                    loadRoundedImage(holder.image33, channel4.getImage3().getUrl(), 8.0f);
                }
                if (channel4.getImage4() != null) {
                    loadRoundedImage(holder.image34, channel4.getImage4().getUrl(), 8.0f);
                }

                setClickOpenUrl(holder.image31, channel4.getUrl1());
                setClickOpenUrl(holder.image32, channel4.getUrl2());
                setClickOpenUrl(holder.image33, channel4.getUrl3());
                setClickOpenUrl(holder.image34, channel4.getUrl4());
            }
        }
    }

    /* Channel4 */
    private class Channel4Holder extends RecyclerView.ViewHolder {
        /**
         * The same grid as Channel3Holder, with two more unit-height cells, image23 and image24,
         * fed from the third group.
         */
        TextView titleText;
        TextView descText;

        GridLayout imagesGrid;

        ImageView image11;
        ImageView image12;
        ImageView image13;
        ImageView image21;
        ImageView image22;
        ImageView image23;
        ImageView image24;

        ImageView image31;
        ImageView image32;
        ImageView image33;
        ImageView image34;

        public Channel4Holder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.textview_title);
            titleText.getPaint().setFakeBoldText(true);
            descText = (TextView) itemView.findViewById(R.id.textview_desc);
            imagesGrid = (GridLayout) itemView.findViewById(R.id.images_gridlayout);

            image11 = (ImageView) itemView.findViewById(R.id.imageview11);
            image12 = (ImageView) itemView.findViewById(R.id.imageview12);
            image13 = (ImageView) itemView.findViewById(R.id.imageview13);
            image21 = (ImageView) itemView.findViewById(R.id.imageview21);
            image22 = (ImageView) itemView.findViewById(R.id.imageview22);
            image23 = (ImageView) itemView.findViewById(R.id.imageview23);
            image24 = (ImageView) itemView.findViewById(R.id.imageview24);

            image31 = (ImageView) itemView.findViewById(R.id.imageview31);
            image32 = (ImageView) itemView.findViewById(R.id.imageview32);
            image33 = (ImageView) itemView.findViewById(R.id.imageview33);
            image34 = (ImageView) itemView.findViewById(R.id.imageview34);

            // Same sizing as Channel3Holder: the unit cells are 47% of image11's width, image11 is
            // two units plus 5 dp, and the bottom row is 1.45 times its width.
            imagesGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    float layoutWidthFirst = image11.getWidth()*0.47f;
                    float margin = screenMetrics.dpToPx(5.0F);

                    ViewGroup.LayoutParams layoutParams = image11.getLayoutParams();
                    layoutParams.height = (int)(2*layoutWidthFirst + margin);

                    layoutParams = image12.getLayoutParams();
                    layoutParams.height =(int)layoutWidthFirst;

                    layoutParams = image13.getLayoutParams();
                    layoutParams.height =(int)layoutWidthFirst;

                    layoutParams = image21.getLayoutParams();
                    layoutParams.height =(int)layoutWidthFirst;

                    layoutParams = image22.getLayoutParams();
                    layoutParams.height =(int)layoutWidthFirst;

                    layoutParams = image23.getLayoutParams();
                    layoutParams.height =(int)layoutWidthFirst;

                    layoutParams = image24.getLayoutParams();
                    layoutParams.height =(int)layoutWidthFirst;


                    float layoutWidthSecond = image31.getWidth()*1.45f;
                    layoutParams = image31.getLayoutParams();
                    layoutParams.height =(int)layoutWidthSecond;

                    layoutParams = image32.getLayoutParams();
                    layoutParams.height =(int)layoutWidthSecond;

                    layoutParams = image33.getLayoutParams();
                    layoutParams.height =(int)layoutWidthSecond;

                    layoutParams = image34.getLayoutParams();
                    layoutParams.height =(int)layoutWidthSecond;

                    imagesGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                }
            });
        }
    }

    //-------------------------------------------
    public static  class  BrandsWallContainerAdapter  extends BaseRecycleViewAdapter<RecyclerView.ViewHolder, HomeBigBrands> {

        AppRouter linkRouter;
        /**
         * Static, so the router is passed in; context, imageLoader and trackEvent come from the
         * base adapter. Each HomeBigBrands entry fills five slots with names, images and URLs for
         * indexes 0 to 4.
         */
        BrandsWallContainerAdapter(Context context, List<HomeBigBrands> items, AppRouter router) {
            super(context, items);
            this.linkRouter = router;
        }

        @Override
        public int getLayoutId(int itemType) {

            return R.layout.item_home_brand_wall_item;
        }

        @Override
        public int getItemType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View itemView, int itemType) {
            return  new BrandHolder(itemView);
        }

        @Override
        public void bindItemView(RecyclerView.ViewHolder holder, final int position) {
            if(holder instanceof BrandHolder) {
                BrandHolder brandHolder = (BrandHolder)holder;
                final HomeBigBrands item = this.getItem(position);

                if (item != null) {
                    //text
                    brandHolder.iconText1.setText(item.getName0());
                    // Brand slot taps are also tracked under the fixed key fuli-app-icons5-corner.
                    brandHolder.iconText2.setText(item.getName1());
                    brandHolder.iconText3.setText(item.getName2());
                    brandHolder.iconText4.setText(item.getName3());
                    brandHolder.iconText5.setText(item.getName4());
                    //image
                    this.loadBrandImage(brandHolder.iconImage1, item.getImage0());
                    this.loadBrandImage(brandHolder.iconImage2, item.getImage1());
                    this.loadBrandImage(brandHolder.iconImage3, item.getImage2());
                    this.loadBrandImage(brandHolder.iconImage4, item.getImage3());
                    this.loadBrandImage(brandHolder.iconImage5, item.getImage4());
                    //click listener

                    setLayoutClickListener(brandHolder.iconLayout1, v -> {
                        // Track event
                        trackEvent("fuli-app-icons5-corner", item.getUrl0());
                        // Route URL
                        linkRouter.route(context, item.getUrl0(), null);
                    });
                    // 2
                    setLayoutClickListener(brandHolder.iconLayout2, v -> {
                        // Track event
                        trackEvent("fuli-app-icons5-corner", item.getUrl1());
                        // Route URL
                        linkRouter.route(context, item.getUrl1(), null);
                    });
                    // 3
                    setLayoutClickListener(brandHolder.iconLayout3, v -> {
                        // Track event
                        trackEvent("fuli-app-icons5-corner", item.getUrl2());
                        // Route URL
                        linkRouter.route(context, item.getUrl2(), null);
                    });
                    // 4
                    setLayoutClickListener(brandHolder.iconLayout4, v -> {
                        // Track event
                        trackEvent("fuli-app-icons5-corner", item.getUrl3());
                        // Route URL
                        linkRouter.route(context, item.getUrl3(), null);
                    });
                    // 5
                    setLayoutClickListener(brandHolder.iconLayout5, v -> {
                        // Track event
                        trackEvent("fuli-app-icons5-corner", item.getUrl4());
                        // Route URL
                        linkRouter.route(context, item.getUrl4(), null);
                    });
                }
            }
        }

        /**
         * A null brand skips the load and leaves the recycled slot's image.
         */
        private void loadBrandImage(ImageView imageView, HomeBigBrands.BigBrand brand) {
            if (null != brand) {
                imageLoader.load(imageView, brand.getUrl());
            }
        }
        private void setLayoutClickListener(RelativeLayout layout, View.OnClickListener clickListener)
        {
            layout.setOnClickListener(clickListener);
        }
        /**
         * Five slots, found by the same _1 to _5 ids as the icon rows.
         */
        private class  BrandHolder extends  RecyclerView.ViewHolder {
            //layout
            RelativeLayout     iconLayout1;
            RelativeLayout     iconLayout2;
            RelativeLayout     iconLayout3;
            RelativeLayout     iconLayout4;
            RelativeLayout     iconLayout5;
            ////image
            ImageView     iconImage1;
            ImageView     iconImage2;
            ImageView     iconImage3;
            ImageView     iconImage4;
            ImageView     iconImage5;
            ////text
            TextView      iconText1;
            TextView      iconText2;
            TextView      iconText3;
            TextView      iconText4;
            TextView      iconText5;
            public BrandHolder(View itemView) {
                super(itemView);
                iconLayout1 	= (RelativeLayout)itemView.findViewById(R.id.layout_icon_1);
                iconLayout2 	= (RelativeLayout)itemView.findViewById(R.id.layout_icon_2);
                iconLayout3 	= (RelativeLayout)itemView.findViewById(R.id.layout_icon_3);
                iconLayout4 	= (RelativeLayout)itemView.findViewById(R.id.layout_icon_4);
                iconLayout5 	= (RelativeLayout)itemView.findViewById(R.id.layout_icon_5);

                iconImage1 		= (ImageView)itemView.findViewById(R.id.imageview_icon_1);
                iconImage2 		= (ImageView)itemView.findViewById(R.id.imageview_icon_2);
                iconImage3 		= (ImageView)itemView.findViewById(R.id.imageview_icon_3);
                iconImage4 		= (ImageView)itemView.findViewById(R.id.imageview_icon_4);
                iconImage5 		= (ImageView)itemView.findViewById(R.id.imageview_icon_5);

                iconText1 		= (TextView)itemView.findViewById(R.id.textview_icon_1);
                iconText2 		= (TextView)itemView.findViewById(R.id.textview_icon_2);
                iconText3 		= (TextView)itemView.findViewById(R.id.textview_icon_3);
                iconText4 		= (TextView)itemView.findViewById(R.id.textview_icon_4);
                iconText5 		= (TextView)itemView.findViewById(R.id.textview_icon_5);

            }
        }
    }

    /**
     * Pages of the brand wall. Each page inflates a vertical RecyclerView that shows that page's
     * brand entries.
     */
    public static class BrandWallAdapter extends PagerAdapter {

        Context context;
        List<List<HomeBigBrands>>  pages;
        AppRouter linkRouter;
        public BrandWallAdapter(Context context, List<List<HomeBigBrands>>  pages, AppRouter router) {
            this.context = context;
            this.pages = pages;
            this.linkRouter = router;
        }
        @Override
        public int getCount() {
            return this.pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check
            // matches it.
            return (view == object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page's entries go to the constructor and then again through setItems.
            List<HomeBigBrands> items = this.pages.get(position);
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_brand_wall_icon_container,
                    container, false);
            RecyclerView brandsRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_homebrans);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);

            brandsRecyclerView.setLayoutManager(layoutManager);


            BrandsWallContainerAdapter adapter = new BrandsWallContainerAdapter(context, items, linkRouter);
            brandsRecyclerView.setAdapter(adapter);
            adapter.setItems(items);

            view.setBackgroundResource(R.color.white);
            // The page is added here, because a PagerAdapter's instantiateItem is responsible for
            // adding its page to the container.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Undoes the addView from instantiateItem.
            container.removeView((View)object);

        }
    }

    /**
     * A title bar, a view pager that wraps its height to its content, and an indicator tied to
     * that pager.
     */
    private class BrandWallHolder extends RecyclerView.ViewHolder {

        TextView    titleText;
        TextView    descText;

        LinearLayout brandsWallLayout;
        WrapContentHeightViewPager   brandsViewPager;
        CuteIndicator indicator;


        public  BrandWallHolder(View itemView) {
            super(itemView);
            brandsWallLayout = (LinearLayout)itemView.findViewById(R.id.brands_wall_ll);
            brandsViewPager = (WrapContentHeightViewPager) itemView.findViewById(R.id.brands_viewpager);
            indicator = (CuteIndicator) itemView.findViewById(R.id.indicator);

            titleText = (TextView) itemView.findViewById(R.id.textview_title);
            titleText.getPaint().setFakeBoldText(true);
            descText = (TextView) itemView.findViewById(R.id.textview_desc);

        }
    }

    /**
     * Sets the texts and shows the title bar unless the title is blank. It then splits the brands
     * into pages and installs a new pager adapter on each bind. With no brands it returns before
     * touching the pager, which keeps any earlier adapter.
     */
    private void bindBrandWall(BrandWallHolder holder, HomeModule item, int i) {
        if (item != null) {
            holder.titleText.setText(item.getTitle());
            holder.descText.setText(item.getMemo());
            holder.brandsWallLayout.setVisibility(View.VISIBLE);
            //hide the title bar when there is no title
            if (StringUtils.isBlank(item.getTitle())) {
                holder.brandsWallLayout.setVisibility(View.GONE);
            }
            final List<HomeBigBrands> bigBrands = item.getBrands();

            if (bigBrands == null ||  bigBrands.size() <= 0) {
                return;
            }
            //two items per page
            final List<List<HomeBigBrands>> pages = ListUtils.partition(bigBrands, 2);
            // If partition splits in order, five entries give pages of 2, 2 and 1.
            BrandWallAdapter adapter = new BrandWallAdapter(this.context, pages, this.linkRouter);

            holder.brandsViewPager.setAdapter(adapter);
            // Set up after setAdapter, so the pager already holds this bind's pages.
            holder.indicator.setupWithViewPager(holder.brandsViewPager);
        }
    }

    /**
     * Fills four groups: R1 into the tall block, R2 and R3 into the two unit rows, and R4 into the
     * bottom row.
     */
    private void bindChannel4(Channel4Holder holder, HomeModule item) {
        if (item != null) {
            holder.titleText.setText(item.getTitle());
            holder.descText.setText(item.getMemo());

            // Image -> Router
            HomeChannel3 channel3 = item.getChannelR1();
            if (channel3 != null) {
                if (channel3.getImageLeft() != null) {
                    loadRoundedImage(holder.image11, channel3.getImageLeft().getUrl(), 8.0f);
                }
                if (channel3.getImageTopRight() != null) {
                    loadRoundedImage(holder.image12, channel3.getImageTopRight().getUrl(), 8.0f);
                }
                if (channel3.getImageBottomRight() != null) {
                    loadRoundedImage(holder.image13, channel3.getImageBottomRight().getUrl(), 8.0f);
                }

                setClickOpenUrl(holder.image11, channel3.getUrlLeft());
                setClickOpenUrl(holder.image12, channel3.getUrlTopRight());
                setClickOpenUrl(holder.image13, channel3.getUrlBottomRight());
            }

            // Image -> Router
            HomeChannel2 channel2 = item.getChannelR2();
            if (channel2 != null) {
                if (channel2.getImageLeft() != null) {
                    loadRoundedImage(holder.image21, channel2.getImageLeft().getUrl(), 8.0f);
                }
                if (channel2.getImageRight() != null) {
                    loadRoundedImage(holder.image22, channel2.getImageRight().getUrl(), 8.0f);
                }

                setClickOpenUrl(holder.image21, channel2.getUrlLeft());
                setClickOpenUrl(holder.image22, channel2.getUrlRight());
            }

            // Image -> Router
            HomeChannel4 channelR3 = item.getChannelR3();
            // The third group is a HomeChannel4 read through its left and right getters into
            // image23 and image24.
            if (channelR3 != null) {
                if (channelR3.getImageLeft() != null) {
                    loadRoundedImage(holder.image23, channelR3.getImageLeft().getUrl(), 8.0f);
                }
                if (channelR3.getImageRight() != null) {
                    loadRoundedImage(holder.image24, channelR3.getImageRight().getUrl(), 8.0f);
                }

                setClickOpenUrl(holder.image23, channelR3.getUrlLeft());
                setClickOpenUrl(holder.image24, channelR3.getUrlRight());
            }

            // Image -> Router
            HomeChannel4 channel4 = item.getChannelR4();
            if (channel4 != null) {
                if (channel4.getImage1() != null) {
                    loadRoundedImage(holder.image31, channel4.getImage1().getUrl(), 8.0f);
                }
                if (channel4.getImage2() != null) {
                    loadRoundedImage(holder.image32, channel4.getImage2().getUrl(), 8.0f);
                }
                if (channel4.getImage3() != null) {
                    loadRoundedImage(holder.image33, channel4.getImage3().getUrl(), 8.0f);
                }
                if (channel4.getImage4() != null) {
                    loadRoundedImage(holder.image34, channel4.getImage4().getUrl(), 8.0f);
                }

                setClickOpenUrl(holder.image31, channel4.getUrl1());
                setClickOpenUrl(holder.image32, channel4.getUrl2());
                setClickOpenUrl(holder.image33, channel4.getUrl3());
                setClickOpenUrl(holder.image34, channel4.getUrl4());
            }


        }

    }
    /**
     * Builds the countdown map, handler and timer, each only while it is null. It is synchronized
     * so that two callers cannot build them at once.
     */
    private synchronized void ensureTimer() {
        if (countdowns == null) {
            countdowns = new SparseArray<CountdownTask>();
        }

        if (handler == null) {
            handler = new Handler() {

                @Override
                public void handleMessage(Message message) {
                    // Only message code 1 runs the tasks. They run on the handler's thread, which
                    // is the thread that binds rows, so they can update views.
                    if (message.what == 1 && countdowns != null) {
                        // tick every registered countdown
                        for (int index = 0; index < countdowns.size(); index++) {
                            CountdownTask task = countdowns.valueAt(index);
                            if (task != null) {
                                task.tick();
                            }
                        }
                    }
                }
            };
        }
        if (timer == null) {
            timer = new Timer();
            // The first run comes at once, then one every 1000 ms. TimerTask runs on the timer's
            // own thread, so it posts a Message to the handler rather than ticking directly.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (handler != null) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            }, 0, 1000);
        }
    }
    /**
     * Stops the timer and drops the handler. Call it when the list is torn down so the timer
     * thread stops posting ticks. The tasks stay in the map.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
        }
        handler = null;
    }

    // Load Image
    private void loadRoundedImage(View view, String imgUrl,float round) {
        // Blank URLs are skipped. The radius is in dp and converted by screenMetrics.dpToPx: if 1
        // dp is 3 px, 8 becomes 24.
        if (!StringUtils.isBlank(imgUrl)) {

            imageLoader.loadWithOptions((ImageView) view, imgUrl, -1,
                    new Transformation[]{new RoundedCornersTransformation((int) screenMetrics.dpToPx(round), 0, RoundedCornersTransformation.CornerType.ALL)});

        }
    }

    /**
     * One tick per timer second. Each image-pair holder inside its time window has one in
     * countdowns.
     */
    private interface CountdownTask {
        void tick();
    }
    /**
     * Routes without tracking, and ignores blank or null URLs.
     */
    private void openUrl(String url) {
        if (!StringUtils.isBlank(url)) {
            linkRouter.route(context, url, null);
        }
    }

    /**
     * A blank URL sets no listener, so a recycled view keeps its previous one.
     */
    private void setClickOpenUrl(View view, final String url) {
        if (!StringUtils.isBlank(url)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linkRouter.route(context, url, null);
                }
            });
        }
    }
}
