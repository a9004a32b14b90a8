/*
 * Shows one shop product. It loads the product's detail, area, favourite flag, cart count and
 * search entry through four loaders, and all of their answers return to onItemLoaded. It then
 * fills a banner, whose optional first page is a video and whose other pages are sorted images,
 * along with the price, promotion, spec and detail web page views. refreshProduct is the one place
 * that rebinds the product: it picks the normal layout or the group-buy layout, and the group-buy
 * layout runs a one-second countdown measured against a time fetched from the network. The video
 * can move into a draggable floating window while the banner is scrolled out of sight, and it
 * docks back when the banner returns, when the window is closed, or when the player reaches play
 * state 5.
 */
package com.soltafen.fuli.app.ui.acts;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videocontroller.component.PrepareView;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.AppDataLoader;
import com.soltafen.fuli.app.api.HomeDataLoader;
import com.soltafen.fuli.app.api.ProductDetailLoader;
import com.soltafen.fuli.app.api.ShopClient;
import com.soltafen.fuli.app.entities.Area;
import com.soltafen.fuli.app.entities.BaseUrl;
import com.soltafen.fuli.app.entities.FormatString;
import com.soltafen.fuli.app.entities.Product;
import com.soltafen.fuli.app.entities.ProductFavorite;
import com.soltafen.fuli.app.entities.Search;
import com.soltafen.fuli.app.entities.VodEntity;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseActivity;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.base.BaseResponse;
import com.soltafen.fuli.app.external.base.LoadState;
import com.soltafen.fuli.app.external.base.RepositoryLoader;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.app.external.util.StringUtils;
import com.soltafen.fuli.app.external.views.EnhancedScrollView;
import com.soltafen.fuli.app.external.views.ScrollListener;
import com.soltafen.fuli.app.ui.frags.WebViewFragment;
import com.soltafen.fuli.app.ui.frags.WebViewFragment_;
import com.soltafen.fuli.app.ui.items.ItemData;
import com.soltafen.fuli.app.ui.views.DragView;
import com.soltafen.fuli.app.ui.views.MyConstrainLayout;
import com.soltafen.fuli.app.ui.views.PlayerController;
import com.soltafen.fuli.app.utils.AppRouter;
import com.soltafen.fuli.app.utils.CountdownTimer;
import com.soltafen.fuli.app.utils.ImageLoader;
import com.soltafen.fuli.app.utils.MainThreadImageLoader;
import com.soltafen.fuli.app.utils.PlayerHelper;
import com.soltafen.fuli.app.utils.PriceFormatter;
import com.soltafen.fuli.app.utils.PriceSpanUtils;
import com.soltafen.fuli.app.utils.PromotionViewFactory;
import com.soltafen.fuli.app.utils.ScreenUtil;
import com.soltafen.fuli.app.utils.ScreenUtilInstance;

import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Serves as the item callback for all four loaders registered in initCallbacks, so every loader
 * result reaches onItemLoaded and is told apart only by its request id.
 */
public class ProductActivity extends BaseActivity implements RepositoryLoader.ItemCallback
{
    LinearLayout tabProductLayout;
    LinearLayout tabDetailLayout;
    LinearLayout promotionContainer;

    LinearLayout groupLayout;
    LinearLayout groupTagsLayout;
    LinearLayout groupDetailLayout;

    LinearLayout normalPriceLayout;
    LinearLayout normalBuyLayout;
    LinearLayout normalActionLayout;
    LinearLayout normalInfoLayout;

    RelativeLayout specLayout;
    RelativeLayout contentLayout;
    RelativeLayout groupPriceLayout;

    FrameLayout errorLayout;

    Button buyButton;
    ImageView button_share;
    ImageView menuButton;
    ImageView button_back;
    ImageView button_favorite;

    ImageView groupBannerImage;

    BGABanner bannerView;

    DragView dragView;

    /**
     * Current favourite state. The favourite query (20008) sets it, and each add or remove answer
     * (20006, 20007) flips it. layout_favorite reads it to choose between remove and add.
     */
    boolean isFavorite;
    /**
     * Read at the end of initViews. showMenu uses it to scale the popup's size and offset into
     * pixels.
     */
    float screenDensity;

    /**
     * Filled by loadCartPage before initViews returns. The menu's message entry reads messageurl
     * from it at click time.
     */
    BaseUrl baseUrl;
    /**
     * Set only when request 10001 answers with a non-null model. Until then the menu's search
     * entry ignores taps.
     */
    Search search;
    /**
     * Built on the first showMenu call and reused afterwards, so its click listeners are attached
     * only once.
     */
    PopupWindow popupMenu;

    protected ImageLoader imageLoader;

    /**
     * Created in initViews whether or not the product has a video, so the lifecycle methods and
     * onBackPressed can call it. It moves between playerContainer in the banner page and
     * floatContainer in the drag window.
     */
    private VideoView videoView;
    private PlayerController videoController;
    private TitleView errorView;
    /**
     * Assigned only when bindBanner builds a video page. playVideo returns early while this or
     * prepareView is still null.
     */
    FrameLayout playerContainer;
    PrepareView prepareView;

    MyConstrainLayout floatContainer;

    ImageView closeVideoButton;

    /**
     * The running group-buy timer. refreshProduct stops the old one before binding. onPause stops
     * it and sets it to null, and onResume rebuilds it when it is null for a presale product.
     */
    private CountdownTimer countdown;

    TextView text_name;
    TextView text_price;
    TextView text_marketprice;
    TextView text_supplier;
    TextView text_delivermemo;
    TextView text_memo;
    TextView text_favorite;
    TextView text_spec;
    TextView text_area;
    TextView text_outarea;
    TextView text_cartcount;
    TextView subtitle_text;
    View view_promotion;
    View view_spec;

    WebView webView;
    EnhancedScrollView layout_scroll;

    TextView text_tab_product;
    TextView text_tab_detail;
    View view_underline_product;
    View view_underline_detail;

    WebViewFragment webViewFragment;
    AppRouter router;

    View.OnClickListener tabClickListener;
    Product product;
    Area area;
    /**
     * Rebuilt by each bindBanner call: the first video's entry comes first if there is one,
     * followed by one entry per image in ascending sort order.
     */
    private List<VodEntity> vodList;

    /**
     * When this is empty, resetLoadState skips the detail request but still sends the favourite,
     * search and cart-sum requests.
     */
    String productId;
    PromotionViewFactory promotionViewFactory;
    ProductDetailLoader productApi;
    AppDataLoader addressApi;
    ShopClient cartApi;
    HomeDataLoader sessionApi;
    ScreenUtil screenUtil;

    /**
     * Wires the tabs, the video float and dock handling and the web view settings, then loads the
     * cart page and the server time. The product tab starts enabled, and the favourite views start
     * disabled until the favourite query answers.
     */
    void initViews(){
        screenUtil = ScreenUtilInstance.getInstance(this);

        imageLoader = MainThreadImageLoader.getInstance(this);
        videoView = new VideoView(this);
        dragView.setOnDragViewClickListener(new DragView.OnDragViewClickListener() {
            @Override
            public void onDragViewClick(View v) {
                // Full screen opens only when the loaded product has at least one video. Before
                // the detail arrives, a tap on the window does nothing.
                if (product != null && product.goodsVodDtos != null && !product.goodsVodDtos.isEmpty()
                        && videoView != null) {
                    videoView.startFullScreen();
                }
            }
        });

        closeVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the video, hides the window and docks the player back into the banner
                // page. The player must leave its current parent before addView, because an
                // Android view with a parent throws IllegalStateException when it is added again.
                if (videoView != null && dragView.getVisibility() == View.VISIBLE) {
                    videoView.pause();
                    dragView.setVisibility(View.GONE);

                    ViewParent parent = videoView.getParent();
                    if (parent instanceof MyConstrainLayout) {
                        ((MyConstrainLayout) parent).removeView(videoView);
                    }

                    playerContainer.removeAllViews();
                    playerContainer.addView(videoView, 0);
                }
            }
        });

        button_back.setOnClickListener(finishClickListener);

        text_tab_product = (TextView) tabProductLayout.findViewById(R.id.text);
        view_underline_product = tabProductLayout.findViewById(R.id.view_underline);
        text_tab_product.setText(R.string.product);
        text_tab_product.setEnabled(true);
        view_underline_product.setEnabled(true);
        text_tab_detail = (TextView) tabDetailLayout.findViewById(R.id.text);
        view_underline_detail = tabDetailLayout.findViewById(R.id.view_underline);
        text_tab_detail.setText(R.string.productdetail);
        text_tab_detail.setEnabled(false);
        view_underline_detail.setEnabled(false);

        text_marketprice.getPaint().setAntiAlias(true);
        text_marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        layout_scroll.setScrollViewListener(new ScrollListener() {
            @Override
            public void onScrollChanged(EnhancedScrollView scrollView, int x, int y, int oldx, int oldy) {
                Log.w("Product", "Current Y:" + y);
                Log.w("Product", "Current Top:" + webView.getTop());

                // Floating is considered only for products with a video. getLocalVisibleRect
                // returns false once no part of the banner is on screen; a playing video then
                // moves into floatContainer. As soon as any part of the banner shows again, the
                // player returns to playerContainer. The visibility checks keep the view from
                // moving on every scroll step.
                if(product!=null && product.goodsVodDtos!=null && !product.goodsVodDtos.isEmpty()) {
                    if (videoView != null) {
                        Rect rect = new Rect();
                        layout_scroll.getHitRect(rect);

                        if (!bannerView.getLocalVisibleRect(rect)) {
                            if (dragView.getVisibility() != View.VISIBLE && videoView.isPlaying()) {
                                dragView.setVisibility(View.VISIBLE);

                                ViewParent parent = videoView.getParent();
                                if (parent instanceof FrameLayout) {
                                    ((FrameLayout) parent).removeView(videoView);
                                }

                                floatContainer.removeAllViews();
                                floatContainer.addView(videoView, 0);
                            }
                        } else {
                            if (dragView.getVisibility() != View.GONE) {
                                dragView.setVisibility(View.GONE);

                                ViewParent parent = videoView.getParent();
                                if (parent instanceof MyConstrainLayout) {
                                    ((MyConstrainLayout) parent).removeView(videoView);
                                }

                                playerContainer.removeAllViews();
                                playerContainer.addView(videoView, 0);
                            }
                        }
                    }
                }

                // The tab highlight follows the scroll position relative to the web view's top.
                // For example, with the web view's top at 1200, y = 1250 enables the detail tab
                // and y = 800 enables the product tab. The isEnabled checks skip states that
                // already hold.
                if (y >= webView.getTop()) {
                    if (!text_tab_detail.isEnabled()) {
                        text_tab_product.setEnabled(false);
                        view_underline_product.setEnabled(false);
                        text_tab_detail.setEnabled(true);
                        view_underline_detail.setEnabled(true);
                    }
                } else {
                    if (!text_tab_product.isEnabled()) {
                        text_tab_product.setEnabled(true);
                        view_underline_product.setEnabled(true);
                        text_tab_detail.setEnabled(false);
                        view_underline_detail.setEnabled(false);
                    }
                }
            }
        });

        tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enables only the clicked tab's text and underline, then scrolls to 0 for the
                // product tab or to the web view's top for the detail tab. The scroll listener
                // then sees a position that agrees with the chosen tab.
                text_tab_product.setEnabled(v.equals(tabProductLayout));
                view_underline_product.setEnabled(v.equals(tabProductLayout));
                text_tab_detail.setEnabled(v.equals(tabDetailLayout));
                view_underline_detail.setEnabled(v.equals(tabDetailLayout));

                if (v.equals(tabProductLayout)) {
                    layout_scroll.scrollTo(0, 0);
                }
                if (v.equals(tabDetailLayout)) {
                    layout_scroll.scrollTo(0, webView.getTop());
                }
            }
        };

        tabProductLayout.setOnClickListener(tabClickListener);
        tabDetailLayout.setOnClickListener(tabClickListener);

        // Makes the banner as tall as the screen is wide.
        bannerView.getLayoutParams().height = AppUtils.getScreenWidth(activity);

        // loadCartPage polls every 200 ms, so initViews does not return until a base URL is
        // available or the thread is interrupted.
        loadCartPage();
        // Runs after the cart page is opened. Countdowns built before the offset arrives are
        // rebuilt when it does.
        loadServerTime();
        // JavaScript and DOM storage are enabled for the detail page that refreshProduct loads. A
        // text zoom of 100 keeps the system font size from scaling that page.
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setTextZoom(100);

        // The enabled flag of the favourite views doubles as the favourited look. onItemLoaded
        // sets it once the favourite state is known.
        button_favorite.setEnabled(false);
        text_favorite.setEnabled(false);

        text_cartcount.setVisibility(View.GONE);
        text_outarea.setVisibility(View.GONE);

        screenDensity = AppUtils.getScreenDensity(activity);
    }

    /**
     * 初始化播放器控制组件
     */
    private void initVideoControls() {
        CompleteView controller = new CompleteView(this);
        ErrorView completeView = new ErrorView(this);
        errorView = new TitleView(this);

        // Completion, error and title components are added once per controller. The prepare view
        // with the thumbnail is added on each playVideo call, because it belongs to the banner
        // page that bindBanner inflates.
        videoController.addControlComponent(controller, completeView, errorView);
        videoController.addControlComponent(new VodControlView(this));
        videoController.addControlComponent(new GestureView(this));
    }

    void initCallbacks() {
        // Sends the results of all four loaders to onItemLoaded. settingStore is fetched here too,
        // and layout_favorite later reads the login status from it.
        productApi.setItemCallback(this);
        addressApi.setItemCallback(this);
        cartApi.setItemCallback(this);
        sessionApi.setItemCallback(this);
        settingStore = ObjectCache.getInstance();
    }

    /**
     * Null until initCallbacks runs; layout_favorite reads it.
     */
    ObjectCache settingStore;

    /**
     * Builds the cart page URL from cartkeyurl plus the open id and loads it into the hidden web
     * fragment. Event_ReloadHidden runs this again.
     */
    public void loadCartPage() {
        while (true) {
            baseUrl = addressApi.getBaseUrl();
            if (baseUrl != null) {
                break;
            }
            // getBaseUrl queues a refresh on every miss, so wait for it instead of spinning
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // An interrupt ends the wait without opening the page, which leaves baseUrl null.
                return;
            }
        }
        // For example, a cartkeyurl of "P?openid=" and an open id of "42" give "P?openid=42", to
        // which openWebFragment may append the cart key.
        openWebFragment(baseUrl.cartkeyurl + AppUtils.getOpenId(activity));
    }

    /**
     * Each call builds a new fragment. The cart key is appended with "&", so the url must already
     * contain a query part. For example, "P?openid=42" with the key "k9" becomes
     * "P?openid=42&cartkey=k9", and an empty key leaves the url unchanged.
     */
    public void openWebFragment(String url) {
        String key = cartApi.getCartKey();
        if (!TextUtils.isEmpty(key)) {
            url = (url + "&cartkey=" + key);
        }

        Bundle args = new Bundle();
        args.putString("url", url);

        // The old fragment's toString is passed as the tag to replace (an empty string on the
        // first call), and the new fragment's toString becomes its own tag, so the next call names
        // it the same way.
        String tag = "";
        if (webViewFragment != null)
            tag = webViewFragment.toString();

        webViewFragment = WebViewFragment_.builder()
                .build();
        webViewFragment.setArguments(args);
        showFragmentAt(R.id.layout_hidden, webViewFragment, tag, webViewFragment.toString());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 1000 is handled here. Other codes, including 4000 from layout_favorite, go
        // to BaseActivity.
        switch (requestCode) {
            case 1000:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Once the camera permission is granted, the scan route is opened directly.
                    router.route(activity, "inner://scan", null);
                } else if (grantResults.length > 0) {
                    // Empty results answer BaseActivity's start-up request, cancelled while
                    // another one was open: no refusal to show then.
                    showLongToastRes(R.string.permission_deny_camera);
                }
                // Returning here keeps a handled 1000 from reaching the default branch.
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void resetLoadState() {
        // Reissues every start-up load: the detail for productId in the user's saved area, the
        // favourite query, the search entry and the cart sum. An Event_Reload aimed at this
        // activity calls this too.
        String areaId;
        if (!TextUtils.isEmpty(productId)) {
            areaId = cartApi.getUserArea();
            productApi.loadProductDetail(productId, areaId);
        }
        cartApi.queryFavorite(productId);
        sessionApi.loadSearch();
        cartApi.postCartSum();
    }

    @Override
    protected void handleEvent(EventHolder event) {
        // Each event type is checked by its own if statement, so only the matching branch runs for
        // a given event.
        super.handleEvent(event);

        EventHolder.EventType type = event.getType();

        if (type.equals(EventHolder.EventType.Event_Share)) {
            // A true value shows the share success toast, and a false value shows the failure
            // toast.
            if (event != null && (boolean) event.getValue()) {
                showLongToastRes(R.string.success_share);
            } else {
                showLongToastRes(R.string.fail_share);
            }
        }
        if (type.equals(EventHolder.EventType.Event_ScanResult)) {
            router.route(activity, (String) event.getValue(), null);
        }
        // The value must be an Integer. A sum of 0 hides the badge, 5 shows "5", and any sum above
        // 99, such as 150, shows "99+".
        if (type.equals(EventHolder.EventType.Event_GetCartSum)) {
            if (activity != null && !activity.isFinishing()) {
                if (event != null) {
                    Object value = event.getValue();
                    if (value != null) {
                        int sum = (int) value;
                        text_cartcount.setVisibility(sum > 0 ? View.VISIBLE : View.GONE);
                        String cartsum = sum + "";
                        if (sum > 99) {
                            cartsum = "99+";
                        }
                        text_cartcount.setText(cartsum);
                    }
                }
            }
        }
        // The reload runs only when the ItemData type equals this activity's hashCode. That is the
        // id onItemLoaded gives to createNetworkErrorFragment, so retries from other screens'
        // error pages are ignored here.
        if (type.equals(EventHolder.EventType.Event_Reload)) {
            ItemData itemData = (ItemData) event.getValue();
            if (itemData != null) {
                if (itemData.type == hashCode()) {
                    resetLoadState();
                }
            }
        }

        if (type.equals(EventHolder.EventType.Event_ReloadHidden)) {
            loadCartPage();
        }

        // The chosen product replaces the current one only when its productid differs. Choosing
        // the same id leaves the views as they are. A product must already be loaded, because its
        // productid is read.
        if (type.equals(EventHolder.EventType.Event_ChooseProductItem)) {
            if (activity != null && !activity.isFinishing()) {
                if (event != null) {
                    Object value = event.getValue();
                    if (value != null) {
                        Product chosen = (Product) value;
                        if (!TextUtils.equals(product.productid, chosen.productid)) {
                            product = chosen;
                            refreshProduct();
                        }
                    }
                }
            }
        }

        // Rebinding a presale product through refreshProduct stops its countdown and starts a new
        // one.
        if (type.equals(EventHolder.EventType.Event_RestartGroupCountDown)) {
            if (activity != null && !activity.isFinishing()) {
                if (product != null) {
                    if (product.isPresaleProduct && TextUtils.equals(product.productid, product.productid)) {
                        refreshProduct();
                    }
                }
            }
        }
    }

    /**
     * Does nothing until a product with a supplier url has been loaded.
     */
    void openSupplier() {
        if (product == null || TextUtils.isEmpty(product.supplierurl)) {
            return;
        }
        router.route(activity, product.supplierurl, null);
    }

    void layout_favorite(){
        // Three gates apply in turn: a true LoginStatus in settingStore, the READ_PHONE_STATE
        // permission, and a loaded product. If the user is not logged in, a toast shows and the
        // login route opens. If the permission is missing, it is requested with code 4000 and
        // nothing is sent, and nothing here retries after the grant.
        Object login = settingStore.get("LoginStatus");
        if (login != null && (boolean) login) {
            if (AppUtils.hasPermission(activity, "android.permission.READ_PHONE_STATE")) {
                if (product != null) {
                    // The answer comes back to onItemLoaded as request 20006 or 20007, and that is
                    // where isFavorite flips. This method does not change it.
                    if (isFavorite) {
                        cartApi.removeFavorite(product.productid);
                    } else {
                        cartApi.addFavorite(product.productid);
                    }
                }
            } else {
                AppUtils.requestPermission(activity, "android.permission.READ_PHONE_STATE", 4000);
            }
        } else {
            showLongToastRes(R.string.operationafterlogin);
            router.route(activity, "inner://login", null);
        }
    }

    @Override
    public void onItemLoaded(int requestId, BaseModel model) {
        // Results that arrive after the activity starts finishing are dropped before any view is
        // touched.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Request 40000 carries a Product. A non-null product is bound and the load state becomes
        // LoadSuccess. A null one shows the network error fragment, created with this activity's
        // hashCode so that its retry event returns to handleEvent here, and the load state becomes
        // LoadFail.
        if (requestId == 40000) {
            contentLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            Product productResponse;
            productResponse = (Product) model;
            if (productResponse != null) {
                product = productResponse;
                refreshProduct();
                // Runs after refreshProduct, so every successful detail load, including the reload
                // after an area change, rebuilds the banner pages and the video controller.
                bindBanner();

                this.loadState = LoadState.LoadSuccess;
            } else {
                onReload();
                android.support.v4.app.Fragment fragment = activity.createNetworkErrorFragment(hashCode());
                activity.showErrorFragment(R.id.layout_networkerror, fragment);
                activity.toggleVisibility(contentLayout, errorLayout);
                this.loadState = LoadState.LoadFail;
            }
        }
        // The response's result is passed as a String to addressApi.loadArea. A null response
        // calls onReload instead.
        if (requestId == 20005) {
            BaseResponse response = (BaseResponse) model;
            if (response != null) {
                addressApi.loadArea((String) response.result);
            } else {
                onReload();
            }
        }
        // The stored area is shown by fullname and is also handed to the address and spec screens
        // when they open.
        if (requestId == 5) {
            area = (Area) model;
            if (area != null) {
                text_area.setText(area.fullname);
            } else {
                onReload();
            }
        }
        // A status of 1 means favourited, and any other value means not favourited. The favourite
        // views' enabled flag and text follow that value.
        if (requestId == 20008) {
            ProductFavorite responseValue = (ProductFavorite) model;
            if (responseValue != null) {
                isFavorite = responseValue.status == 1;
                button_favorite.setEnabled(isFavorite);
                text_favorite.setEnabled(isFavorite);
                text_favorite.setText(isFavorite ? R.string.favorited : R.string.favorite);
            }
        }
        // Both answers flip the flag without reading the model. For example, if isFavorite is
        // false and addFavorite answers, the flag becomes true, the text shows favorited and the
        // success_favorite toast appears.
        if (requestId == 20006 || requestId == 20007) {
            isFavorite = !isFavorite;
            button_favorite.setEnabled(isFavorite);
            text_favorite.setEnabled(isFavorite);
            text_favorite.setText(isFavorite ? R.string.favorited : R.string.favorite);
            showLongToastRes(isFavorite ? R.string.success_favorite : R.string.success_removefavorite);
        }
        // Only a non-null model replaces the stored search entry, so an earlier value survives a
        // failed reload.
        if (requestId == 10001) {
            if (model != null) {
                search = (Search) model;
            }
        }
    }

    /**
     * Builds the banner pages. For example, one video and three images give a vodList of [video,
     * then the images in sort order] and four pages: the video page plus three image pages. With
     * no video and two images there are two image pages. An empty vodList leaves the banner
     * untouched.
     */
    private void bindBanner() {
        if (product == null) {
            return;
        }
        vodList = new ArrayList<>();

        if (product.goodsVodDtos != null && !product.goodsVodDtos.isEmpty()) {
            // Only the first video in goodsVodDtos is used. Any others are ignored.
            Product.ProductVideo video = product.goodsVodDtos.get(0);
            VodEntity vodEntity = new VodEntity();
            vodEntity.setImagePath(video.vodPathImg);
            vodEntity.setVodPath(video.vodPath);
            vodList.add(vodEntity);
        }

        if (product.imglist != null) {
            // Sorts product.imglist in place, ascending by sort, using subtraction. For example,
            // sort values 3, 1, 2 come out as 1, 2, 3.
            Collections.sort(product.imglist, new Comparator<Product.ProductImage>() {
                @Override
                public int compare(Product.ProductImage lhs, Product.ProductImage rhs) {
                    return lhs.sort - rhs.sort;
                }
            });

            for (Product.ProductImage image : product.imglist) {
                VodEntity vodEntity = new VodEntity();
                vodEntity.setImagePath(image.iconurl);
                vodList.add(vodEntity);
            }
        }

        if (vodList.isEmpty()) {
            return;
        }

        List<View> viewList = new ArrayList<>();

        if (product.goodsVodDtos != null && !product.goodsVodDtos.isEmpty()) {
            // A new controller and a new set of control components are created on each bind, so
            // each detail load starts with a fresh controller.
            videoController = new PlayerController(this);
            initVideoControls();

            final VodEntity vodEntity = vodList.get(0);
            View view = LayoutInflater.from(this).inflate(R.layout.item_banner_video, null);
            playerContainer = (FrameLayout) view.findViewById(R.id.player_container);
            prepareView = (PrepareView) view.findViewById(R.id.prepare_view);

            videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
                @Override
                public void onPlayStateChanged(int playState) {
                    // 状态5时把播放器从小窗口放回banner
                    if (playState == 5) {
                        // Docks the player back only when it is floating, which uses the same
                        // remove and re-add steps as the close button.
                        if (dragView.getVisibility() == View.VISIBLE) {
                            dragView.setVisibility(View.GONE);

                            ViewParent parent = videoView.getParent();
                            if (parent instanceof MyConstrainLayout) {
                                ((MyConstrainLayout) parent).removeView(videoView);
                            }

                            playerContainer.removeAllViews();
                            playerContainer.addView(videoView, 0);
                        }

                        videoView.isFullScreen();
                    }
                }
            });

            ImageView thumb = (ImageView) prepareView.findViewById(R.id.thumb);

            Glide.with(this)
                    .load(vodEntity.getImagePath())
                    .into(thumb);

            // Tapping the video page starts the first video, with the thumbnail shown by
            // prepareView until playback begins.
            playerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(true, vodEntity.getVodPath());
                }
            });

            viewList.add(view);

            // The video entry sits at index 0, so i runs from 0 to size - 2 and reads entry i + 1.
            // For example, a size of 4 reads entries 1, 2 and 3.
            for (int i = 0; i < vodList.size() - 1; i++) {
                VodEntity entity = vodList.get(i + 1);
                View imageView = LayoutInflater.from(this).inflate(R.layout.item_banner_img, null);
                ImageView imageViewBanner = (ImageView) imageView.findViewById(R.id.image_view);

                Glide.with(this).load(entity.getImagePath()).into(imageViewBanner);

                viewList.add(imageView);
            }

            bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Leaving the first page pauses a playing video. Coming back to it does not
                    // resume playback.
                    if (position != 0) {
                        if (videoView != null && videoView.isPlaying()) {
                            videoView.pause();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // After 500 ms the video starts by itself only when PlayerUtils.getNetworkType returns
            // 3. Otherwise it waits for a tap.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 检查网络
                    if (PlayerUtils.getNetworkType(ProductActivity.this) == 3) {
                        playVideo(true, vodEntity.getVodPath());
                    }
                }
            }, 500L);
        } else {
            // Without a video, every entry, starting at index 0, becomes an image page.
            for (int i = 0; i < vodList.size(); i++) {
                VodEntity entity = vodList.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.item_banner_img, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.image_view);

                Glide.with(this).load(entity.getImagePath()).into(imageView);

                viewList.add(view);
            }
        }

        bannerView.setData(viewList);
    }

    /**
     * 播放视频
     *
     * @param videoUrlPath 视频播放路径
     */
    protected void playVideo(boolean startNow, String videoUrlPath) {
        // Both views come from the video page that bindBanner builds, so this does nothing for a
        // product without a video.
        if (prepareView == null || playerContainer == null) {
            return;
        }
        // The url and controller are set on every call. The controller is synced to the player's
        // current state before the prepare view is added to it.
        videoView.setUrl(videoUrlPath);
        videoView.setVideoController(videoController);

        videoController.setPlayState(videoView.getCurrentPlayState());
        videoController.addControlComponent(prepareView, true);

        // Detaches the player from whichever parent holds it, either the floating window or the
        // banner, before adding it at index 0 of playerContainer.
        PlayerHelper.removeViewFromParent(videoView);
        playerContainer.addView(videoView, 0);
        videoView.start();
    }

    private void refreshProduct() {
        // The old timer is stopped first so that only one countdown ticks. Any exception from stop
        // is ignored.
        if (countdown != null) {
            try {
                countdown.stop();
            } catch (Exception ex) {

            }
        }
        // Later steps override the button text and enabled state, so their order decides the
        // result. For example, ismarketable 1 with stock 0 and isoutarea 0 ends with the text
        // arearestrict and a disabled button, because the area check runs last.
        buyButton.setText(R.string.addtocart);
        if (product.producttype != 0) {
            buyButton.setText(R.string.shopping);
        }

        // bindPresaleProduct may change status or isPresaleProduct and call refreshProduct itself.
        // In that case the steps below run in the nested call and then run again when this call
        // resumes.
        if (product.isPresaleProduct) {
            bindPresaleProduct(product);
        } else {
            bindNormalProduct(product);
        }

        buyButton.setEnabled(true);
        // A marketable product is disabled only when its stock is 0 or below. A product that is
        // not marketable always shows offline.
        if (product.ismarketable == 1) {
            if (product.stock <= 0) {
                buyButton.setText(R.string.soldout);
                buyButton.setEnabled(false);
            }
        } else {
            buyButton.setText(R.string.offline);
            buyButton.setEnabled(false);
        }

        // Promotion rows are rebuilt from scratch, and the container is shown only when there is
        // at least one promotion.
        promotionContainer.removeAllViews();
        promotionContainer.setVisibility(View.GONE);
        if (product.promotions != null && product.promotions.size() > 0) {
            for (FormatString promotion : product.promotions) {
                promotionContainer.addView(promotionViewFactory.createView(activity, promotion));
            }
            promotionContainer.setVisibility(View.VISIBLE);
        }

        // The promotion separator shows only when there are promotions and a memo is also present.
        if (product.promotions == null || product.promotions.size() <= 0 || TextUtils.isEmpty(product.memo)) {
            view_promotion.setVisibility(View.GONE);
        } else {
            view_promotion.setVisibility(View.VISIBLE);
        }

        text_memo.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(product.memo)) {
            text_memo.setVisibility(View.GONE);
        }
        text_memo.setText(product.memo);

        // Specifications are sorted in place by specid, and each value list is sorted by valueid.
        // The current values are then joined with commas. For example, a color spec with red
        // current and a size spec with L current give "red,L" when the color spec's specid is
        // lower.
        specLayout.setVisibility(View.GONE);
        view_spec.setVisibility(View.GONE);
        if (product.specificatoins != null && product.specificatoins.size() > 0) {
            specLayout.setVisibility(View.VISIBLE);
            view_spec.setVisibility(View.VISIBLE);

            List<String> choosed = new ArrayList<>();
            Collections.sort(product.specificatoins, new Comparator<Product.Specification>() {
                @Override
                public int compare(Product.Specification left, Product.Specification right) {
                    return left.specid - right.specid;
                }
            });

            for (Product.Specification specification : product.specificatoins) {
                Collections.sort(specification.specvaluelist, new Comparator<Product.SpecificationItem>() {
                    @Override
                    public int compare(Product.SpecificationItem left, Product.SpecificationItem right) {
                        return left.valueid - right.valueid;
                    }
                });
                for (Product.SpecificationItem item : specification.specvaluelist) {
                    if (item.iscurrent == 1) {
                        choosed.add(item.valuename);
                    }
                }
            }
            text_spec.setText(TextUtils.join(",", choosed));
        }

        // Requests the user area for the product's default area on every refresh, including nested
        // refreshes.
        cartApi.loadUserArea(product.defaultareaid);
        // An isoutarea of 0 shows the out-of-area note and disables buying. Because it runs after
        // the stock and marketable checks, it overrides their text.
        text_outarea.setVisibility(product.isoutarea == 0 ? View.VISIBLE : View.GONE);
        if (product.isoutarea == 0) {
            buyButton.setEnabled(false);
            buyButton.setText(R.string.arearestrict);
        }

        if (product.share == null) {
            button_share.setVisibility(View.GONE);
        } else {
            button_share.setVisibility(View.VISIBLE);
        }

        // The detail page is reloaded on every refresh, even when the url has not changed.
        webView.loadUrl(product.detailurl);
    }

    private void bindNormalProduct(final Product product) {
        // Shows the normal layouts, hides the group-buy layouts, and gives the buy button
        // match_parent size and the green or gray selector, which undoes what bindPresaleProduct
        // set.
        normalPriceLayout.setVisibility(View.VISIBLE);
        normalBuyLayout.setVisibility(View.VISIBLE);
        normalActionLayout.setVisibility(View.VISIBLE);
        normalInfoLayout.setVisibility(View.VISIBLE);
        groupPriceLayout.setVisibility(View.GONE);
        groupDetailLayout.setVisibility(View.GONE);
        groupBannerImage.setVisibility(View.GONE);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        buyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_rect_fill_green_gray));
        buyButton.setLayoutParams(lp);

        text_name.setText(product.productname);
        subtitle_text.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(product.subtitle)) {
            subtitle_text.setText(product.subtitle);
            subtitle_text.setVisibility(View.VISIBLE);
        }
        text_price.setText(StringUtils.formatPrice(product.price, true));
        text_marketprice.setText(StringUtils.formatPrice(product.marketprice, true));
        // The search for the supplier name starts at index 4. For example, for the text "Seller:
        // XY" the name is found at 8 and ends at 10, so only "XY" becomes clickable, colored
        // link_blue and not underlined.
        String supplierText = String.format(getString(R.string.supplier), product.supplier);
        int startIndex = supplierText.indexOf(product.supplier, 4);
        int endIndex = startIndex + product.supplier.length();
        SpannableStringBuilder style = new SpannableStringBuilder(supplierText);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                router.route(ProductActivity.this, product.supplierurl, null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                // Context.getColor exists from API level 23 (M), and older devices use
                // Resources.getColor.
                ds.setColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                        getColor(R.color.link_blue) : getResources().getColor(R.color.link_blue));
            }
        }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        text_supplier.setText(style);
        // LinkMovementMethod is what makes the ClickableSpan react to taps inside the TextView.
        text_supplier.setMovementMethod(LinkMovementMethod.getInstance());
        text_delivermemo.setVisibility(View.GONE);
        // The delivery memo line is hidden when the memo is empty.
        if (!TextUtils.isEmpty(this.product.delivermemo)) {
            text_delivermemo.setText(this.product.delivermemo);
            text_delivermemo.setVisibility(View.VISIBLE);
        }
    }

    // 拼团开始
    private void bindPresaleProduct(final Product product) {
        // Group-buy binding by status. Status 2 counts down to startTime, status 3 counts down to
        // endTime and shows the sale count, and status 4 or any other value falls back to the
        // normal layout through refreshProduct. Here, status 4 clears isPresaleProduct and
        // rebinds.
        if (product.status == 4) {
            product.isPresaleProduct = false;
            refreshProduct();
            return;
        }
        normalPriceLayout.setVisibility(View.GONE);
        normalBuyLayout.setVisibility(View.GONE);
        normalActionLayout.setVisibility(View.GONE);
        normalInfoLayout.setVisibility(View.GONE);
        groupPriceLayout.setVisibility(View.VISIBLE);

        groupDetailLayout.setVisibility(View.VISIBLE);
        groupBannerImage.setVisibility(View.VISIBLE);
        buyButton.setText(R.string.groupnow);

        // 按钮大小适配
        groupLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once, after the first layout pass that includes this listener. The button
                // takes 40% of the group layout's width and 70% of its height; for example, 1000 ×
                // 150 px gives 400 × 105 px.
                int layoutHeight = groupLayout.getHeight();
                int layoutWidth = groupLayout.getWidth();

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (layoutWidth * 0.4), (int) (layoutHeight * 0.7));
                buyButton.setLayoutParams(lp);

                // Only statuses 2 and 3 get a button background here. Removing the listener keeps
                // this from running after each later layout.
                if (product.status == 2) {
                    buyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.product_group_now_button4));
                } else if (product.status == 3) {
                    buyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.product_group_now_button));
                }

                groupLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        Drawable bg = null;
        // Status 2 gets the not-started background, and every other status that reaches here gets
        // the started one.
        if (product.status == 2) {
            bg = getResources().getDrawable(R.mipmap.product_group_not_start_bg);
        } else {
            bg = getResources().getDrawable(R.mipmap.product_group_start_bg);
        }
        groupPriceLayout.setBackgroundDrawable(bg);

        // 标签
        groupTagsLayout.removeAllViews();
        // Old tags are cleared first. The list holds zero, one or two labels, skipping any empty
        // label.
        List<String> list = new ArrayList<String>() {{
            if (!TextUtils.isEmpty(product.goodsLabelOne)) {
                add(product.goodsLabelOne);
            }
            if (!TextUtils.isEmpty(product.goodsLabelTwo)) {
                add(product.goodsLabelTwo);
            }
        }};

        // Each tag is 10 sp text in white (an ARGB value of -1, which is 0xFFFFFFFF), with 8 px
        // and 2 px of padding and an 8 px right margin, all in raw pixels.
        for (String tag : list) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textViewTag = new TextView(activity);
            textViewTag.setText(tag);
            textViewTag.setTextSize(10);
            textViewTag.setTextColor(-1);
            textViewTag.setBackgroundResource(R.drawable.product_group_tags);
            textViewTag.setPadding(8, 2, 8, 2);

            params.rightMargin = 8;
            textViewTag.setLayoutParams(params);
            groupTagsLayout.addView(textViewTag);
        }

        // 拼团详情
        ImageView imageViewDetail = (ImageView) groupDetailLayout.findViewById(R.id.group_detail_icon);
        TextView textViewDetail = (TextView) groupDetailLayout.findViewById(R.id.group_detail_name);

        // The detail icon loads only for a non-empty path. Otherwise the view keeps whatever image
        // it already had.
        if (!TextUtils.isEmpty(product.goodsLabelPath)) {
            imageLoader.load(imageViewDetail, product.goodsLabelPath);
        }

        // 活动推荐图片
        if (!TextUtils.isEmpty(product.goodsRecommendation)) {
            imageLoader.load(groupBannerImage, product.goodsRecommendation);
        }
        // The recommendation image view stays visible even when no recommendation url is set.
        groupBannerImage.setVisibility(View.VISIBLE);

        textViewDetail.setText(product.productname);

        // 市场价
        final TextView linePrice = (TextView) groupPriceLayout.findViewById(R.id.line_price);
        // The struck-through market price is "¥" followed by the formatted price.
        linePrice.setText("¥" + PriceFormatter.formatPrice(BigDecimal.valueOf(product.marketprice)));
        linePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // 拼团价
        final TextView currentPrice = (TextView) groupPriceLayout.findViewById(R.id.current_price);
        // The "¥" is set at 12 sp and the price is appended with a 1.5× span, so the digits show
        // at 18 sp.
        currentPrice.setText("¥");
        currentPrice.setTextSize(12f);
        SpannableString currentPriceValue = new SpannableString(PriceFormatter.formatPrice(BigDecimal.valueOf(product.price)));
        PriceSpanUtils.setSpans(currentPriceValue, 0, currentPriceValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, new RelativeSizeSpan(1.5f));
        currentPrice.append(currentPriceValue);
        final TextView saleCount = (TextView) groupPriceLayout.findViewById(R.id.group_sale_count);

        // 调整划线价和标签的上边距
        currentPrice.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The top padding is the height difference divided by 1.5. For example, a 60 px
                // current price and a 30 px line price give 20 px, applied to both the line price
                // and the tags.
                int top = (int) ((currentPrice.getHeight() - linePrice.getHeight()) / 1.5);
                linePrice.setPadding(0, top, 0, 0);
                groupTagsLayout.setPadding(0, top, 0, 0);

                groupBannerImage.getWidth();

                currentPrice.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // 拼团banner图
        groupBannerImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The height is 23% of the width, so a width of 1000 px gives a height of 230 px.
                int width = groupBannerImage.getWidth();
                groupBannerImage.getLayoutParams().height = (int) (width * 0.23);

                groupBannerImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // 拼团计时
        final TextView countDownText = (TextView) groupPriceLayout.findViewById(R.id.count_down);

        // Time left is measured against the fetched time, kept as its offset from the device
        // clock. The device clock alone is used until the fetch answers and when it fails.
        // Example: startTime 1,000,000 and fetched time 400,000 give countTime 600,000 ms, shown
        // as 00:10:00.
        long serverTime = System.currentTimeMillis() + serverTimeOffset;

        // The remaining time depends on the status. A status 2 whose start has already passed
        // becomes status 3 and rebinds, which counts down to endTime. A status 3 whose end has
        // passed falls back to the normal layout.
        long countTime = 0L;
        final String prefix;
        if (product.status == 2) {
            prefix = "距开始 ";
            countTime = product.startTime - serverTime;
            if (countTime <= 0) {
                product.status = 3;
                refreshProduct();
                return;
            }
            saleCount.setVisibility(View.GONE);
        } else if (product.status == 3) {
            prefix = "距结束 ";
            countTime = product.endTime - serverTime;
            saleCount.setVisibility(View.VISIBLE);
            saleCount.setText(product.sign);

            if (countTime <= 0) {
                product.isPresaleProduct = false;
                refreshProduct();
                return;
            }
        } else {
            this.product.isPresaleProduct = false;
            refreshProduct();
            return;
        }

        // 倒计时
        countdown = new CountdownTimer();
        // Counts down from countTime in 1000 ms steps. The new timer is assigned to the field so
        // that refreshProduct and onPause can stop it.
        countdown.setTotalTime(countTime);
        countdown.setIntervalTime(1000L);

        countdown.setTickListener(new CountdownTimer.TickListener() {
            @Override
            public void onFinish() {
                // When a countdown ends, status 2 becomes 3 and shows the running countdown,
                // status 3 becomes 4 with the normal layout, and any other status also turns
                // normal.
                if (product.status == 2) {
                    product.status = 3;
                    refreshProduct();
                } else if (product.status == 3) {
                    product.status = 4;
                    product.isPresaleProduct = false;
                    refreshProduct();
                } else {
                    product.isPresaleProduct = false;
                    refreshProduct();
                }
            }

            @Override
            public void onTick(long millis) {
                String time;
                // Hours are not capped. For example, 3,725,000 ms is 3725 s and shows 01:02:05,
                // and 90,000,000 ms shows 25:00:00.
                if (millis <= 0) {
                    time = prefix + "00:00:00";
                } else {
                    int second = (int) (millis / 1000);
                    int hh = second / 3600;
                    int mm = second / 60 % 60;
                    int ss = second % 60;
                    time = prefix + String.format("%02d:%02d:%02d", hh, mm, ss);
                }
                countDownText.setText(time);
            }
        });
        countdown.start();
    }

    // 拼团结束

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumes reach this method and close the menu.
        dismissMenu();
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 comes from openSpecActivity. The returned product replaces the current one
        // only when its productid differs.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null && data.hasExtra("Product")) {
            Product chosen = (Product) data.getSerializableExtra("Product");
            if (chosen != null) {
                if (!TextUtils.equals(product.productid, chosen.productid)) {
                    product = chosen;
                    refreshProduct();
                }
            }
        }
        // Request 1 comes from layout_area_1. A new area is saved with setUserArea and the detail
        // is reloaded for it, and that reload answers through onItemLoaded as 40000. Choosing the
        // same id changes nothing.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.hasExtra("Area")) {
            Area chosen = (Area) data.getSerializableExtra("Area");
            if (chosen != null) {
                if (area == null || !TextUtils.equals(area.id, chosen.id)) {
                    area = chosen;
                    text_area.setText(area.fullname);
                    cartApi.setUserArea(area.id);
                    productApi.loadProductDetail(product.productid, area.id);
                }
            }
        }
        // 0xC0DE returns from the scanner that the menu's scan entry opens; the scanned link goes
        // to the Event_ScanResult handler, as MainActivity hands on its own scans.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for request codes other than the scanner's, so results
        // 0 and 1 skip this step.
        if (result != null && !TextUtils.isEmpty(result.getContents())) {
            EventHolder eventHolder = new EventHolder();
            eventHolder.setType(EventHolder.EventType.Event_ScanResult);
            eventHolder.setValue(result.getContents());
            eventBus.post(eventHolder);
        }
    }

    /**
     * Fetched time minus device time, set by loadServerTime; 0 until then.
     */
    long serverTimeOffset;

    /**
     * In ProductActivity_ this runs on a background thread, since fetchServerTime waits on the
     * network. A countdown already running was counted against the device clock, so it is rebuilt.
     */
    void loadServerTime() {
        // For example, a fetched time of 1,000,500 against a device time of 1,000,000 gives an
        // offset of +500 ms. A failed fetch returns the device time, so the offset stays close to
        // 0.
        serverTimeOffset = fetchServerTime().getTime() - System.currentTimeMillis();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rebuilds only when a countdown is running. refreshProduct stops the old timer
                // and counts again with the new offset.
                if (countdown != null) {
                    refreshProduct();
                }
            }
        });
    }

    /**
     * Relaxes StrictMode on the calling thread to allow network access, then sets a policy that
     * only detects network use. That last policy replaces whatever policy the thread had before.
     * Both the connect and the read time out after 5 s.
     */
    private Date fetchServerTime() {
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
            StrictMode.setThreadPolicy(policy);
        }

        long time = 0;
        Date networkDate = null;

        try {
            URL url = new URL(AppUtils.serverUrl("http://www.ntsc.ac.cn"));//取得资源对象
            URLConnection uc = url.openConnection();//生成连接对象
            uc.setReadTimeout(5000);
            uc.setConnectTimeout(5000);
            uc.connect(); //发出连接
            // URLConnection.getDate returns the response's Date header in milliseconds.
            time = uc.getDate();//取得网站日期时间
            networkDate = new Date(time);
            Log.e("Product", "网络时间: " + networkDate.getTime());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
                StrictMode.setThreadPolicy(policy);
            }
        }

        // When the request fails, the device time stands in, so the offset computed from it is
        // close to 0.
        if (networkDate == null) {
            return new Date();
        }

        return networkDate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause set countdown to null, so returning to a presale product rebinds it and starts a
        // new timer from the current time.
        if (product != null && product.isPresaleProduct && countdown == null) {
            refreshProduct();
        }
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // Releases the player. The view is created in initViews, so it exists for every
            // product.
            videoView.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }

        // Setting countdown to null is what lets onResume know it must rebuild the timer.
        if (countdown != null) {
            countdown.stop();
            countdown = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The player handles back first, for example to leave full screen, and the activity closes
        // only when the player does not handle it.
        if (videoView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    void layout_area_1(){
        // Opens the address screen with the current area. Its answer arrives in onActivityResult
        // under request 1.
        AddressActivity_.intentBuilder(activity).withArea(area).startForResult(1);
        overridePendingTransition(View.NO_ID, R.anim.fade_out);
    }

    void button_cart(){
        router.route(activity, "inner://shoppingcart", null);
    }

    /**
     * This and buttonSpecBuy open the same spec screen.
     */
    void button_spec_cart(){
        openSpecActivity();
    }

    void buttonSpecBuy(){
        openSpecActivity();
    }

    /**
     * The spec screen answers under request 0, which may replace the product. The fade_out
     * transition applies to this screen's exit.
     */
    private void openSpecActivity() {
        ProductSpecActivity_.builder(activity).withProduct(product).withArea(area).startForResult(0);
        overridePendingTransition(View.NO_ID, R.anim.fade_out);
    }

    void share() {
        // Does nothing without share data. refreshProduct already hides the share button in that
        // case.
        if (product == null || product.share == null) {
            return;
        }
        router.route(activity, "inner://share", product.share);
        overridePendingTransition(View.NO_ID, R.anim.fade_out);
    }

    /**
     * The popup is 100 × 180 scaled by density, so a density of 3 gives 300 × 540 px, shifted 231
     * px left of the menu button. The listeners are created only once, when the popup is first
     * built.
     */
    void showMenu() {
        if (popupMenu == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.view_productmenu, null);

            popupMenu = new PopupWindow(view, (int) (screenDensity * 100), (int) (screenDensity * 180));
            popupMenu.setOutsideTouchable(true);

            view.findViewById(R.id.layout_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    router.route(activity, "inner://home", null);
                    dismissMenu();
                }
            });

            view.findViewById(R.id.layout_message).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // baseUrl is read at click time, and loadCartPage set it before initViews
                    // returned.
                    router.route(activity, baseUrl.messageurl, null);
                    dismissMenu();
                }
            });

            view.findViewById(R.id.layout_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until the search entry has loaded, a tap does nothing and the menu stays
                    // open.
                    if (search != null) {
                        router.route(activity, search.searchUrl, null);
                        dismissMenu();
                    }
                }
            });

            view.findViewById(R.id.layout_scan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    router.route(activity, "inner://scan", null);
                    dismissMenu();
                }
            });
        }

        // Calling this while the popup is showing leaves it where it is.
        if (popupMenu.isShowing()) {
            return;
        }
        popupMenu.showAsDropDown(menuButton, -(int) (screenDensity * 77), 0);
    }

    private void dismissMenu() {
        // Does nothing when the popup has not been built yet or is already hidden.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
    }

    void placeholder(){}
}
