/*
 * Binds a list of home-page elements to row views by choosing one of seven layouts from each
 * element's lowercased type string, then filling it as a carousel, icon grid, rush product strip,
 * hot-zone image, one of two three-image blocks, or a notice marquee. setItems prepares icon rows
 * before they are shown: it splits icons into at most ten displayed ones and the rest, and makes
 * the tenth a toggle that expands a second, horizontal icon strip. Most clicks end in router.route
 * with a uri, a link or a product id. Countdown rows register tick callbacks keyed by element
 * hash, and one shared Timer posts a message every second to a Handler that runs all ticks on the
 * handler's thread. The timer keeps firing until release() cancels it and drops the tasks.
 */
package com.soltafen.fuli.app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.MarqueeView;
import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.entities.HomeCarousel;
import com.soltafen.fuli.app.entities.HomeElement;
import com.soltafen.fuli.app.entities.HomeIcon;
import com.soltafen.fuli.app.entities.HomeImageL1R2;
import com.soltafen.fuli.app.entities.HomeImageL2R1;
import com.soltafen.fuli.app.entities.HomeNotice;
import com.soltafen.fuli.app.entities.HomeProduct;
import com.soltafen.fuli.app.entities.HotZone;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.StringUtils;
import com.soltafen.fuli.app.external.views.GallaryView;
import com.soltafen.fuli.app.external.views.HotZoneImageView;
import com.soltafen.fuli.app.utils.AppRouter;
import com.soltafen.fuli.app.utils.AsyncAppRouter;
import com.soltafen.fuli.app.utils.ContextSingleton;
import com.soltafen.fuli.app.utils.ImageLoader;
import com.soltafen.fuli.app.utils.ImageLoader3;
import com.soltafen.fuli.app.utils.MainThreadImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：主页适配器
 * 文件名:com.soltafen.fuli.app.ui.adapters.Home22Adapter.java
 */
public class Home22Adapter extends BaseListAdapter<HomeElement> {

    /**
     * Screen width in pixels, replaced in the constructor; the carousel, merge image, two-image
     * rows and iconWidth are all derived from it.
     */
    private int screenWidth = 1;
    /**
     * Natural height of one item_home_icon view, measured once in the constructor and used to size
     * the icon grid rows.
     */
    private int iconHeight = 0;
    /**
     * One fifth of the screen width; each item in the horizontal more-icons strip gets this width.
     */
    private int iconWidth = 0;

    /**
     * Created on the first countdown bind and shared by every countdown row; release() cancels it
     * and sets it back to null.
     */
    Timer timer = null;
    TimerTask timerTask = null;
    /**
     * Created lazily by initHandler and kept across release(), so ticks run on the thread whose
     * looper it was created on.
     */
    Handler handler = null;

    // 所有倒计时任务
    SparseArray<CountDownTick> countDownTasks = null;

    /**
     * Field initializers run after the super constructor returns, so these three see whatever
     * context the base class has already stored.
     */
    AppRouter router = AsyncAppRouter.getInstance(context);
    ImageLoader3 networkImageLoader = ContextSingleton.getInstance(context);
    ImageLoader imageLoader = MainThreadImageLoader.getInstance(context);

    /**
     * 构造函数
     *
     * @param items ListView 的数据源
     */
    public Home22Adapter(List<HomeElement> items, Context context) {
        super(items, context);

        screenWidth = AppUtils.getScreenWidth(this.context);

        // Icon 的宽高
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_home_icon, null);
        // Passing 0 for both specs measures with UNSPECIFIED mode, so the measured height is the
        // layout's natural height, not one limited by a parent.
        v.measure(0, 0);
        // For a 1080 px screen this gives 216 px, so five items fill the width of the more-icons
        // strip.
        iconWidth = screenWidth / 5;
        iconHeight = v.getMeasuredHeight();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list and unknown type strings give -1; getLayoutId and bindView
        // then fall to their default branches.
        if (items == null || position < 0 || position >= items.size())
            return -1;
        HomeElement item = items.get(position);
        // The type is lowercased before matching, so "Carousel" and "carousel" both map to type 0.
        switch (item.type.toLowerCase()) {
            default:
                return -1;
            case "carousel":
                return 0;
            case "icon":
                return 1;
            case "rush":
                return 2;
            case "merge":
                // 拼接图
                return 3;
            case "imagel1r2":
                return 4;
            case "imagel2r1":
                return 5;
            case "notices":
                return 6;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Counts the types 0 to 6 returned by getItemViewType.
        return 7;
    }

    @Override
    public int getLayoutId(int position) {
        // Turns the view type into a row layout; unknown types get 0 instead of a layout id.
        switch (getItemViewType(position)) {
            default:
                return 0;
            case 0:
                return R.layout.item_carousel22;
            case 1:
                return R.layout.item_home_icons;
            case 2:
                return R.layout.item_home_rush;
            case 3:
                return R.layout.item_home_imagemerge;
            case 4:
                return R.layout.item_home_imagel1r2;
            case 5:
                return R.layout.item_home_imagel2r1;
            case 6:
                return R.layout.item_home_notices;
        }
    }

    @Override
    public View bindView(final int position, View itemView, ViewHolder holder) {

        // Each case resets or replaces the holder's views before filling them, because a recycled
        // row can still show an earlier element of the same type.
        final HomeElement element = items.get(position);
        switch (getItemViewType(position)) {
            default:
                return itemView;
            case 0:
                final GallaryView gallery = (GallaryView) holder.findViewById(R.id.galleryView);
                gallery.setAutoSize(false);
                gallery.setAutoScrollTime(4000);
                // Height follows the screen width at a fixed ratio, truncated to int; on a 1080 px
                // screen this is 1080 / 1.9736842 = 547.2, so 547 px.
                int carouselHeight = (int) (screenWidth / 1.9736842F);
                gallery.setLayoutParams(new AbsListView.LayoutParams
                        (AbsListView.LayoutParams.MATCH_PARENT, carouselHeight));
                gallery.setItemOnClickListener(new GallaryView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int idx) {
                        // The index comes from the gallery, whose URL list was built from these
                        // same carousels in order, so checking it against the list size keeps the
                        // lookup in range.
                        if (element != null && element.carousels != null &&
                                element.carousels.size() > idx) {
                            HomeCarousel carousel = element.carousels.get(idx);
                            router.route(context, carousel.uri, carousel);
                        }
                    }
                });
                // URLs are added in carousel order, so gallery index idx matches
                // carousels.get(idx) in the click listener above.
                List<String> urls = new ArrayList<>();
                if (element != null && element.carousels != null) {
                    for (HomeCarousel c : element.carousels) {
                        urls.add(c.imageUrl);
                    }
                }
                gallery.setImageUrlList(urls);
                break;
            case 1:
                if (element.icons != null && element.icons.size() > 0) {
                    // 刷新全部界面（包括ICON和更多区块）
                    int count = (int) Math.ceil(element.displayIcons.size() * 1.0 / 5);
                    ImageView iconBackground = (ImageView) holder.findViewById(R.id.imageview_icon_bg);
                    // The old background is cleared first; a background image wins over a
                    // background color, and the color gets a leading "#" when it has none, so
                    // "ff0000" becomes "#ff0000".
                    iconBackground.setBackgroundDrawable(null);
                    // ICON区域-背景色
                    if (!TextUtils.isEmpty(element.backImg)) {
                        imageLoader.load(iconBackground, element.backImg);
                    } else if (!TextUtils.isEmpty(element.backColor)) {
                        iconBackground.setBackgroundColor(Color.parseColor((element.backColor.startsWith("#") ? "" : "#") + element.backColor));
                    }
                    // 设置 GridView 的高度
                    int height = (int) (iconHeight * count + scale * 20 * (count + 1));
                    // When expanded, half the height is added with integer division for the more
                    // zone, so 580 becomes 870.
                    if (element.iconMoreZoneShow) {
                        // AD区域展开，更多区域也显示出来
                        height = height + height / 2;
                    }
                    LinearLayout root = (LinearLayout) holder.findViewById(R.id.layout_root);
                    root.setLayoutParams(new AbsListView.LayoutParams
                            (AbsListView.LayoutParams.MATCH_PARENT, height));
                    GridView grid = (GridView) holder.findViewById(R.id.gridview_icon);
                    // The inner grid lists displayIcons and uses two layouts: the toggle icon,
                    // which carries thumbImages, and ordinary icons.
                    grid.setAdapter(new BaseListAdapter<HomeIcon>(element.displayIcons, context) {

                        @Override
                        public int getLayoutId(int i) {
                            HomeIcon iconItem = items.get(i);
                            return (iconItem.thumbImages != null && iconItem.thumbImages.size() > 0 ?
                                    R.layout.item_home_icon_more : R.layout.item_home_icon);
                        }

                        @Override
                        public View bindView(int i, View view, ViewHolder holder) {

                            HomeIcon iconItem = items.get(i);
                            if (iconItem != null) {
                                // Only the toggle icon has thumbImages, because setItems sets them
                                // on the tenth displayed icon alone.
                                if (iconItem.thumbImages != null && iconItem.thumbImages.size() > 0) {
                                    // 更多ICON
                                    GridView gridView = (GridView) holder.findViewById(R.id.gridview_icons);
                                    ImageView imageView = (ImageView) holder.findViewById(R.id.imageview_collapse);
                                    TextView textView = (TextView) holder.findViewById(R.id.textview_icon);

                                    // The nested thumbnail grid is hidden and made non-clickable,
                                    // non-focusable and disabled, so a tap on the toggle is left
                                    // to the outer grid's item click listener.
                                    gridView.setVisibility(View.GONE);
                                    gridView.setClickable(false);
                                    gridView.setFocusable(false);
                                    gridView.setPressed(false);
                                    gridView.setEnabled(false);

                                    imageView.setVisibility(View.GONE);

                                    // 默认显示名称
                                    String text = iconItem.name;

                                    // Expanded, the toggle shows a collapse image (reversalImg, or
                                    // the default mipmap) and reversalText in place of the name
                                    // when it is set; collapsed, it shows the name over a grid of
                                    // up to four thumbnails.
                                    if (element.iconMoreZoneShow) {
                                        // 显示为“收起”按钮
                                        if (!TextUtils.isEmpty(element.reversalImg)) {
                                            imageLoader.load(imageView, element.reversalImg);
                                        } else {
                                            imageView.setImageResource(R.mipmap.icon_more_default);
                                        }
                                        if (!TextUtils.isEmpty(element.reversalText)) {
                                            text = element.reversalText;
                                        }
                                        imageView.setVisibility(View.VISIBLE);
                                    } else {

                                        // 设置 GridView 背景（4个缩略图）

                                        int color = Color.parseColor("#ffffff");
                                        if (!TextUtils.isEmpty(element.moreBorderColor)) {
                                            try {
                                                color = Color.parseColor((element.moreBorderColor.startsWith("#") ? "" : "#") + element.moreBorderColor);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                        // The stroke can be set only when the grid's background is
                                        // a GradientDrawable; any other background, or none,
                                        // throws and is caught, leaving the border unchanged.
                                        try {
                                            GradientDrawable background = (GradientDrawable) gridView.getBackground();
                                            background.setStroke(AppUtils.dpToPx(context, 1), color);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        // Each thumbnail side is 30% of 36 dp; at a density of 3
                                        // that is 108 px * 0.3 = 32 px after truncation.
                                        final int size = AppUtils.dpToPx(context, 36);
                                        gridView.setAdapter(new BaseListAdapter<HomeIcon>(iconItem.thumbImages, context) {
                                            @Override
                                            public View bindView(int i, View view, ViewHolder holder) {

                                                ImageView imgView = (ImageView) holder.findViewById(R.id.imageview_moreicon);
                                                ViewGroup.LayoutParams params = imgView.getLayoutParams();
                                                params.width = params.height = (int) (size * 0.3);
                                                HomeIcon img = items.get(i);
                                                if (img != null && !TextUtils.isEmpty(img.imageUrl)) {
                                                    imageLoader.load(imgView, img.imageUrl);
                                                }
                                                return view;
                                            }

                                            @Override
                                            public int getLayoutId(int i) {
                                                return R.layout.item_home_icon_moreimage;
                                            }
                                        });
                                        gridView.setVisibility(View.VISIBLE);
                                    }
                                    textView.setText(text);
                                } else if (!TextUtils.isEmpty(iconItem.imageUrl)) {
                                    // 正常ICON
                                    TextView textView = (TextView) holder.findViewById(R.id.textview_icon);
                                    ImageView imageView = (ImageView) holder.findViewById(R.id.imageview_icon);
                                    imageLoader.load(imageView, iconItem.imageUrl);
                                    textView.setText(iconItem.name);
                                }
                            }

                            return view;
                        }

                        // Matches the two layouts that getLayoutId above returns.
                        @Override
                        public int getViewTypeCount() {
                            // 普通ICON和更多ICON两种类型
                            return 2;
                        }
                    });
                    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                            // 处理ICON的点击事件
                            HomeIcon iconItem = element.icons.get(i);
                            if (iconItem.thumbImages != null && iconItem.thumbImages.size() > 0) {
                                // 更多ICON按钮
                                element.iconMoreZoneShow = !element.iconMoreZoneShow;
                                notifyDataSetChanged();
                            } else if (!TextUtils.isEmpty(iconItem.uri)) {
                                // An icon whose name equals this fixed label routes to a fixed
                                // shop URL instead of its own uri, but only when its uri is
                                // non-empty, because the check above runs first.
                                if (iconItem.name.equals("领券")) {
                                    router.route(context, "http://shop.example/mobilewechat/wechat/product/couponCenter.do", null);
                                }else {
                                    router.route(context, iconItem.uri, null);
                                }
                            }
                        }
                    });

                    FrameLayout moreZone = (FrameLayout) holder.findViewById(R.id.layout_more_root);

                    // The second layer is shown only while expanded and when setItems found more
                    // than ten icons.
                    if (!element.iconMoreZoneShow || element.hideIcons == null || element.hideIcons.size() <= 0) {
                        // 不显示更多ICON区域
                        moreZone.setVisibility(View.GONE);
                    } else {
                        // 显示更多ICON区域（第二层）
                        moreZone.setVisibility(View.VISIBLE);

                        // 背景图
                        ImageView moreBackground = (ImageView) holder.findViewById(R.id.imageview_more_bg);
                        moreBackground.setBackgroundDrawable(null);
                        if (!TextUtils.isEmpty(element.moreImg)) {
                            imageLoader.load(moreBackground, element.moreImg);
                        } else if (!TextUtils.isEmpty(element.moreColor)) {
                            moreBackground.setBackgroundColor(Color.parseColor((element.moreColor.startsWith("#") ? "" : "#") + element.moreColor));
                        }

                        // item
                        RecyclerView recyclerView = (RecyclerView) holder.findViewById(R.id.recyclerview_more);
                        // A horizontal strip of every hidden icon (index 10 onward), each
                        // iconWidth wide, so five fit across the screen.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(new HomeIconMoreAdapter(context, element.hideIcons));
                    }
                }
                break;
            case 2:
                // 抢购/先看 区域
                LinearLayout root = (LinearLayout) holder.findViewById(R.id.layout_rush_root);
                // The row stays hidden, with an empty name, no "more" link and no products, unless
                // element is non-null.
                root.setVisibility(View.GONE);
                TextView name = (TextView) holder.findViewById(R.id.textview_name); // 名称
                name.setText("");
                final LinearLayout countDownZone = (LinearLayout) holder.findViewById(R.id.layout_countdownzone); // 倒计时区域
                final TextView hour = (TextView) holder.findViewById(R.id.textview_countdownHour);
                final TextView minute = (TextView) holder.findViewById(R.id.textview_countdownMinute);
                final TextView second = (TextView) holder.findViewById(R.id.textview_countdownSecond);
                TextView more = (TextView) holder.findViewById(R.id.textview_more);
                more.setVisibility(View.GONE);
                RecyclerView productRecycler = (RecyclerView) holder.findViewById(R.id.recyclerview_product);
                productRecycler.setAdapter(null);
                if (element != null) {
                    root.setVisibility(View.VISIBLE);
                    // The countdown zone stays hidden until the first tick of a running countdown
                    // shows it.
                    countDownZone.setVisibility(View.GONE);
                    if (element.rush != null) {
                        name.setText(element.rush.name);
                        if (element.rush.showCountDown) {
                            // Reusing the tick stored under the element's hash keeps the remaining
                            // time when the row is rebound, instead of starting again from
                            // countDownTime.
                            CountDownTick tick = getCountDownTask(element.hashCode());
                            if (tick == null) {
                                tick = new CountDownTick() {

                                    // countDownTime is divided by 1000 and kept in next, which the
                                    // tick counts down by one per call.
                                    private long next = element.rush.countDownTime/1000L;
                                    @Override
                                    public void tick() {
                                        // The text is set before the decrement: with next = 1 the
                                        // tick shows 1, leaves 0 and stays visible; the next tick
                                        // shows 0, reaches -1 and hides the zone in the same call.
                                        hour.setText(formatTwoDigits(AppUtils.toHours(next)));
                                        minute.setText(formatTwoDigits(AppUtils.toMinutesPart(next)));
                                        second.setText(formatTwoDigits(AppUtils.toSecondsPart(next)));
                                        next--;
                                        if (next < 0) {
                                            countDownZone.setVisibility(View.GONE);
                                            // Clearing showCountDown keeps later binds of this
                                            // element from creating a new tick, and removing the
                                            // key stops this one from being called again.
                                            element.rush.showCountDown = false;
                                            removeCountDownTask(element.hashCode());
                                        } else {
                                            countDownZone.setVisibility(View.VISIBLE);
                                        }
                                    }
                                };
                            }
                            // When a tick is already stored for this key, scheduleCountDown keeps
                            // the stored one, so calling it again here adds nothing.
                            scheduleCountDown(tick, element.hashCode());
                        }
                        // The "more" link appears only when the rush has a uri, and the click
                        // reads element.rush.uri at click time.
                        if (!TextUtils.isEmpty(element.rush.uri)) {
                            // 更多
                            more.setVisibility(View.VISIBLE);
                            more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    router.route(context, element.rush.uri, null);
                                }
                            });
                        }

                        // Products
                        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        productRecycler.setLayoutManager(layoutManager);
                        // Product clicks route to a fixed inner product route with the clicked
                        // product's productId.
                        final HomeProductAdapter adapter = new HomeProductAdapter(context, element.rush.products);

                        adapter.setClickListener(new ProductClickListener() {
                            @Override
                            public void onProductClick(int idx) {
                                if (element.rush.products != null) {
                                    // idx is the adapter position captured when the product view
                                    // was bound.
                                    HomeProduct product = element.rush.products.get(idx);
                                    router.route(context, "inner://product", product.productId);
                                }
                            }
                        });
                        productRecycler.setAdapter(adapter);
                    }
                }
                break;
            case 3:
                // 一张拼接图
                HotZoneImageView imgView = (HotZoneImageView) holder.findViewById(R.id.hzimageview_merge);
                // The old drawable is cleared first; when imageUrl is empty, nothing else is set
                // and the view keeps its recycled size and listener.
                imgView.setImageDrawable(null);
                if (!TextUtils.isEmpty(element.merge.imageUrl)) {
                    // Height keeps the image's aspect ratio across the full width: a 750 x 300
                    // image on a 1080 px screen gives 1080 / 2.5 = 432 px.
                    int mergeHeight = (int)(screenWidth*1.0 / (element.merge.imageWidth*1.0/element.merge.imageHeight));
                    imgView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mergeHeight));
                    imageLoader.load(imgView, element.merge.imageUrl);
                    // Hot zones are given with the image's original width and height, so the view
                    // can map them to its displayed size.
                    imgView.setHotZones(element.merge.focus, element.merge.imageWidth, element.merge.imageHeight);
                    imgView.setHotZoneClickListener(new HotZoneImageView.OnHotZoneClickListener() {

                        @Override
                        public void onHotZoneClick(List<HotZone> list) {
                            // Only the first zone in the clicked list is used, and only when it
                            // has a uri.
                            if (list != null && list.size() > 0) {
                                HotZone zone = list.get(0);
                                if (!TextUtils.isEmpty(zone.uri)) {
                                    router.route(context, zone.uri, null);
                                }
                            }
                        }
                    });
                }
                break;
            case 4:
                // 左连图二合一
                bindL1R2(element.imageL1R2, holder);
                break;
            case 5:
                // 右联图二合一
                bindL2R1(element.imageL2R1, holder);
                break;
            case 6:
                // 通知
                bindNotices(element.notices, holder);
                break;
        }

        return itemView;
    }

    /**
     * Double-checked creation locked on the class, so concurrent callers create at most one
     * handler.
     */
    private void initHandler() {
        if (handler == null) {
            synchronized (Home22Adapter.class) {
                if (handler == null) {
                    handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // Message what 1 runs every registered tick in index order while
                            // holding the countDownTasks lock; other values are ignored.
                            switch (msg.what) {
                                case 1:
                                    // 执行计时更新
                                    if (countDownTasks != null) {
                                        synchronized (countDownTasks) {
                                            for(int i = 0; i < countDownTasks.size(); i++) {
                                                countDownTasks.valueAt(i).tick();
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                }
            }
        }
    }

    /**
     * The first call creates the handler and then the timer, so the handler the timer task uses
     * already exists; the task runs on the Timer's own thread and only posts a message, leaving
     * the view updates to the handler.
     */
    private void scheduleCountDown(CountDownTick tick, int hashCode) {
        if (timer == null) {
            synchronized (Home22Adapter.class) {
                if (timer == null) {
                    initHandler();
                    timer = new Timer();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    };
                    // No delay and a 1000 ms period, so the first tick runs at once and then once
                    // per second for all rows together.
                    timer.schedule(timerTask, 0, 1000);
                }
            }
        }

        if (countDownTasks == null)
            countDownTasks = new SparseArray<>();
        // A tick is stored only when the key is absent, so a second tick for the same element hash
        // is dropped.
        if (countDownTasks.indexOfKey(hashCode) < 0)
            countDownTasks.put(hashCode, tick);
    }

    private String formatTwoDigits(long t) {
        return AppUtils.twoDigits(t);
    }

    /**
     * Returns null both when no countdown has been scheduled yet and when the key is missing.
     */
    private CountDownTick getCountDownTask(int hashCode) {
        if (countDownTasks != null)
            return countDownTasks.get(hashCode);
        return null;
    }

    private void removeCountDownTask(int hashCode) {
        if (countDownTasks != null && countDownTasks.indexOfKey(hashCode) >= 0)
            countDownTasks.remove(hashCode);
    }

    /**
     * Cancels the timer, then clears and drops all ticks and the timer fields, so the next
     * countdown bind starts a new timer; the handler is kept and reused.
     */
    public void release() {
        if (timer != null)
            timer.cancel();
        if (countDownTasks != null)
            countDownTasks.clear();
        countDownTasks = null;
        timerTask = null;
        timer = null;
    }

    /*
    * 左连图二合一
    * */
    private void bindL1R2(HomeImageL1R2 obj, ViewHolder holder) {

        // The left image and the right-hand container are sized from the left bitmap's dimensions;
        // the two right images are only loaded and linked.
        LinearLayout root = (LinearLayout) holder.findViewById(R.id.layout_root);

        ImageView imageL = (ImageView) holder.findViewById(R.id.image_l);
        LinearLayout imageContainer = (LinearLayout) holder.findViewById(R.id.imageview_container);
        ImageView imageR0 = (ImageView) holder.findViewById(R.id.image_r1);
        ImageView imageR1 = (ImageView) holder.findViewById(R.id.image_r2);

        // 计算尺寸
        loadMergeImage(obj.getImageL(), root, imageL, imageContainer, true);

        // 设置点击事件
        bindLink(imageL, obj.getImageLLink());

        // 设置图片
        imageLoader.load(imageR0, obj.getImageR0());

        // 设置点击事件
        bindLink(imageR0, obj.getImageR0Link());

        // 设置图片
        imageLoader.load(imageR1, obj.getImageR1());

        // 设置点击事件
        bindLink(imageR1, obj.getImageR1Link());
    }

    /*
    * 右联图二合一
    * */
    private void bindL2R1(HomeImageL2R1 obj, ViewHolder holder) {

        // The mirror of bindL1R2: the single large image is on the right and sets the size for the
        // container of two on the left.
        LinearLayout root = (LinearLayout) holder.findViewById(R.id.layout_root);

        ImageView imageR = (ImageView) holder.findViewById(R.id.image_r);
        LinearLayout imageContainer = (LinearLayout) holder.findViewById(R.id.imageview_container);
        ImageView imageL0 = (ImageView) holder.findViewById(R.id.image_l1);
        ImageView imageL1 = (ImageView) holder.findViewById(R.id.image_l2);

        // 计算尺寸
        loadMergeImage(obj.getImageR(), root, imageR, imageContainer, false);

        // 设置点击事件
        bindLink(imageR, obj.getImageRLink());

        // 设置图片
        imageLoader.load(imageL0, obj.getImageL0());

        // 设置点击事件
        bindLink(imageL0, obj.getImageL0Link());

        // 设置图片
        imageLoader.load(imageL1, obj.getImageL1());

        // 设置点击事件
        bindLink(imageL1, obj.getImageL1Link());
    }

    /**
     * Loads the bitmap first to learn its width and height, sizes the row, the single image and
     * the container from them, and only then loads the image into its view.
     */
    private void loadMergeImage(final String imgUrl,
                          final LinearLayout root, final ImageView singleImage, final LinearLayout imageContainer, final boolean left) {

        // With an empty URL nothing is sized or loaded, and the row keeps its layout defaults.
        if (!TextUtils.isEmpty(imgUrl)) {
            imageLoader.loadBitmap(imgUrl, (url, bmp, w, h) -> {

                int px = AppUtils.dpToPx(imageContainer.getContext(), 3);
                int py = AppUtils.dpToPx(imageContainer.getContext(), 10);

                // Two equal columns after taking out six 3 dp gaps: on a 1080 px screen at density
                // 3, px = 9 and iw = (1080 - 54) / 2 = 513.
                int iw = (screenWidth - px * 6) / 2;
                int ih = AppUtils.proportionalValue(w, h, iw);

                // 设置容器边框
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(screenWidth, py * 2 + ih);
                root.setPadding(px, py, px, py);
                root.setGravity(Gravity.CENTER);
                root.setLayoutParams(params);

                // 左边图片尺寸
                if (singleImage != null) {
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(iw, ih);
                    // The left flag puts the 3 dp margin on the side of each view that faces the
                    // other, so the gap stays between the two columns.
                    if (left) {
                        params2.rightMargin = px;
                    } else {
                        params2.leftMargin = px;
                    }
                    singleImage.setLayoutParams(params2);
                }

                // 右边容器
                if (imageContainer != null) {
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(iw, ih);
                    if (left) {
                        params2.leftMargin = px;
                    } else {
                        params2.rightMargin = px;
                    }
                    imageContainer.setLayoutParams(params2);
                }

                // 加载图片
                imageLoader.load(singleImage, imgUrl);
            });
        }
    }

    /*
    * 设置视图点击事件
    * */
    private void bindLink(View v, final String link) {

        // A null view is skipped; the link is checked at click time, so an empty link gives a
        // listener that does nothing.
        if (v == null)
            return;

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(link))
                    router.route(context, link, null);
            }
        });
    }

    /*
    * 滚动文字
    * */
    private void bindNotices(List<HomeNotice> notices, ViewHolder holder) {

        MarqueeView marqueeView = (MarqueeView) holder.findViewById(R.id.marqueeView);

        // A new factory is built on each bind; with null notices the marquee is left as it was.
        if (notices != null) {
            NoticeMarqueeFactory factory = new NoticeMarqueeFactory(context);
            factory.setData(notices);
            marqueeView.setMarqueeFactory(factory);
            marqueeView.startFlipping();
        }
    }

    @Override
    public void setItems(List<HomeElement> items) {

        super.setItems(items);

        // Prepares icon elements: with 13 icons, displayIcons is 0–9, hideIcons is 10–12, and icon
        // 9 gets those three as thumbImages, which turns it into the expand toggle.
        if (this.items != null) {
            for (HomeElement element : this.items) {
                // Lowercased first, as getItemViewType does.
                if (element.type.toLowerCase().equals("icon") && element.icons != null) {
                    // Each new list starts collapsed.
                    element.iconMoreZoneShow = false;
                    // subList returns views backed by element.icons, so displayIcons and hideIcons
                    // hold the same HomeIcon objects as icons.
                    element.displayIcons = element.icons.subList(0, element.icons.size() > 10 ? 10 : element.icons.size());
                    if (element.icons.size() > 10) {
                        // 有更多ICON（需要将每个ICON的缩略图显示出来）
                        element.hideIcons = element.icons.subList(10, element.icons.size());
                        // At most four hidden icons become thumbnails, matching the small grid in
                        // the toggle cell.
                        List<HomeIcon> thumbs = element.hideIcons.subList(0, Math.min(element.hideIcons.size(), 4));
                        element.displayIcons.get(9).thumbImages = thumbs;
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    /*
    * 公告滚动文字对象适配器
    * */
    private class NoticeMarqueeFactory extends MarqueeFactory<LinearLayout, HomeNotice> {

        /**
         * Builds one marquee item per notice; the title is hidden when the name is empty, and the
         * whole item routes to the notice link.
         */
        private LayoutInflater inflater;

        public NoticeMarqueeFactory(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
        }

        @Override
        protected LinearLayout generateMarqueeItemView(HomeNotice obj) {

            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_home_noticeitem, null);
            TextView tvTitle = (TextView) layout.findViewById(R.id.textview_title);
            TextView tvContent = (TextView) layout.findViewById(R.id.textview_content);

            tvTitle.setVisibility(View.GONE);
            if (obj != null) {
                tvTitle.setText(obj.getName());
                tvTitle.setVisibility(TextUtils.isEmpty(obj.getName()) ? View.GONE : View.VISIBLE);
                tvContent.setText(obj.getContent());
                bindLink(layout, obj.getLink());
            }

            return layout;
        }
    }

    /**
     * Adapter for the horizontal second-layer strip; it uses the outer imageLoader and router and
     * routes with the outer adapter's context.
     */
    private class HomeIconMoreAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<HomeIcon> icons;

        public HomeIconMoreAdapter(Context context, List<HomeIcon> icons) {
            this.context = context;
            this.icons = icons;
        }

        @Override
        public int getItemCount() {
            return icons == null ? 0 : icons.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            return createHolder(parent, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            bindViewHolder((ViewHolder)vh, position);
        }

        public ViewHolder createHolder(ViewGroup parent, int position) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.item_home_icon, parent, false);
            return new ViewHolder(v);
        }

        public void bindViewHolder(ViewHolder holder, int i) {
            final HomeIcon icon = icons.get(i);
            // Name and image are set on every bind, and the click listener is replaced so a
            // recycled holder routes to its current icon.
            holder.nameView.setText(icon.name);
            imageLoader.load(holder.iconView, icon.imageUrl);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(icon.uri))
                        if (icon.name.equals("领券")) {
                            router.route(Home22Adapter.this.context, "http://shop.example/mobilewechat/wechat/product/couponCenter.do", null);
                        }else {
                            router.route(Home22Adapter.this.context, icon.uri, null);
                        }
                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            ImageView iconView;
            TextView nameView;

            public ViewHolder(View v) {
                super(v);
                rootView = v;
                // Each item is iconWidth wide and as tall as the strip.
                rootView.setLayoutParams(new ViewGroup.LayoutParams(iconWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                iconView = (ImageView) v.findViewById(R.id.imageview_icon);
                nameView = (TextView) v.findViewById(R.id.textview_icon);
            }
        }
    }

    /**
     * Adapter for the rush product strip; the market price is shown, struck through, only when it
     * is greater than zero.
     */
    private class HomeProductAdapter extends RecyclerView.Adapter {

        private Context context;
        private LayoutInflater inflater;
        private List<HomeProduct> products;
        private ProductClickListener clickListener;

        public HomeProductAdapter(Context context, List<HomeProduct> products) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            this.products = products;
        }

        public void setClickListener(ProductClickListener listener) {
            clickListener = listener;
        }

        @Override
        public int getItemCount() {
            return products == null ? 0 : products.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            return createHolder(parent, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            bindViewHolder((ViewHolder) vh, position);
        }

        public ViewHolder createHolder(ViewGroup parent, int position) {

            // Views are looked up once here and stored in the holder, so binding does no lookups.
            View v = inflater.inflate(R.layout.item_home_product, parent, false);
            ViewHolder holder = new ViewHolder(v);
            holder.nameView = (TextView) v.findViewById(R.id.textview_name);
            holder.priceView = (TextView) v.findViewById(R.id.textview_price);
            holder.productImage = (ImageView) v.findViewById(R.id.imageview_product);
            holder.container = (LinearLayout)v.findViewById(R.id.layout_container);
            holder.marketPriceView = (TextView)v.findViewById(R.id.textview_marketprice);
            holder.marketPriceView.getPaint().setAntiAlias(true);
            holder.marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            return holder;
        }

        public void bindViewHolder(ViewHolder holder, final int position) {
            // Every field and the click listener are reset first, so a recycled holder shows
            // nothing from the product it held before.
            holder.nameView.setText("");
            holder.priceView.setText("");
            holder.marketPriceView.setText("");
            holder.marketPriceView.setVisibility(View.GONE);
            holder.productImage.setImageDrawable(null);
            holder.container.setOnClickListener(null);
            if (products != null) {
                HomeProduct product = products.get(position);
                if (product != null) {
                    holder.nameView.setText(product.fullName);
                    holder.priceView.setText(StringUtils.formatPrice(product.price, true));
                    if (product.marketPrice > 0) {
                        holder.marketPriceView.setText(StringUtils.formatPrice(product.marketPrice,true));
                        holder.marketPriceView.setVisibility(View.VISIBLE);
                    }
                    imageLoader.load(holder.productImage, product.imageUrl);
                }
                // The listener is set only when the list exists, and it passes the bound position
                // to the row's ProductClickListener.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null)
                            clickListener.onProductClick(position);
                    }
                });
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView productImage;
            TextView nameView;
            TextView priceView;
            TextView marketPriceView;
            LinearLayout container;
            public ViewHolder(View v) {
                super(v);
            }
        }
    }

    /**
     * The position is an index into the rush's product list.
     */
    private interface ProductClickListener {
        void onProductClick(int position);
    }

    /**
     * Called once per timer period on the handler's thread.
     */
    private interface CountDownTick {
        void tick();
    }
}
