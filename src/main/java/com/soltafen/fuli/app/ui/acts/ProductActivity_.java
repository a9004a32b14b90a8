/*
 * Extends ProductActivity with view binding, intent extras and thread hand-offs using
 * AndroidAnnotations. Before super.onCreate, onCreate registers this activity on its notifier,
 * creates the API and router helpers, reads productId and runs initCallbacks. It then sets
 * act_product, and the resulting notification makes onViewChanged bind the view fields, attach
 * click handlers and call initViews. Web, event and item-loaded callbacks are moved onto the UI
 * thread, while cart and server-time loading run on a background executor. ProductActivityBuilder
 * creates the launch intent carrying productId.
 */
package com.soltafen.fuli.app.ui.acts;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.AsyncShopClient;
import com.soltafen.fuli.app.api.BackgroundAppDataLoader;
import com.soltafen.fuli.app.api.BackgroundHomeDataLoader;
import com.soltafen.fuli.app.api.BackgroundProductDetailLoader;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.views.EnhancedScrollView;
import com.soltafen.fuli.app.ui.views.DragView;
import com.soltafen.fuli.app.ui.views.MyConstrainLayout;
import com.soltafen.fuli.app.utils.AsyncAppRouter;
import com.soltafen.fuli.app.utils.PromotionViewFactory;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductActivity_
    extends ProductActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered in onCreate; registration lands here only while it is the
     * current notifier, and every setContentView overload notifies it.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced; the saved one is put back after
        // super.onCreate so the global notifier does not stay tied to this activity.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        // Content is set last, so onViewChanged, the listeners and initViews run only once the
        // services and productId are already in place.
        setContentView(R.layout.act_product);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type throws at the caller's cast in onViewChanged, and
        // a missing id yields null.
        return ((T) findViewById(id));
    }

    private void initServices(Bundle savedInstanceState) {
        // Registration must come first, while viewInjector is current. PromotionViewFactory is
        // built new for each activity, while the other helpers come from create or getInstance
        // calls that take this activity.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        promotionViewFactory = new PromotionViewFactory();
        productApi = BackgroundProductDetailLoader.create(this);
        addressApi = BackgroundAppDataLoader.create(this);
        cartApi = AsyncShopClient.create(this);
        sessionApi = BackgroundHomeDataLoader.getInstance(this);
        router = AsyncAppRouter.getInstance(this);
        // injectExtras reads productId, then initCallbacks runs. Both run before
        // super.onCreate and before any view is bound.
        injectExtras();
        initCallbacks();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    public static ProductActivity_ .ProductActivityBuilder builder(Context context) {
        return new ProductActivity_ .ProductActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names and layout ids differ in places, for example normalInfoLayout is bound to
        // layout_shoppingcart and normalActionLayout to layout_favorite; each cast throws
        // ClassCastException if the layout declares a different view type for that id.
        tabProductLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_product));
        tabDetailLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_detail));
        promotionContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_promotions));
        normalBuyLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.btn_buy_ll));
        groupTagsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.group_tags));
        groupDetailLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.group_detail));
        normalPriceLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.tv_ll));
        groupLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_store));
        normalActionLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_favorite));
        normalInfoLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_shoppingcart));
        specLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_spec));
        contentLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_content));
        groupPriceLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.pre_group_layout));
        errorLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_networkerror));
        buyButton = ((Button) hasViews.internalFindViewById(R.id.btn_buy));
        button_share = ((ImageView) hasViews.internalFindViewById(R.id.image_share));
        menuButton = ((ImageView) hasViews.internalFindViewById(R.id.image_menu));
        button_back = ((ImageView) hasViews.internalFindViewById(R.id.image_back));
        button_favorite = ((ImageView) hasViews.internalFindViewById(R.id.image_favorite));
        groupBannerImage = ((ImageView) hasViews.internalFindViewById(R.id.group_recommendation));
        bannerView = ((BGABanner) hasViews.internalFindViewById(R.id.product_banner));
        dragView = ((DragView) hasViews.internalFindViewById(R.id.float_view));
        floatContainer = ((MyConstrainLayout) hasViews.internalFindViewById(R.id.float_container_view));
        closeVideoButton = ((ImageView) hasViews.internalFindViewById(R.id.close_tiny_img));
        text_name = ((TextView) hasViews.internalFindViewById(R.id.tv_productname));
        text_price = ((TextView) hasViews.internalFindViewById(R.id.tv_price));
        text_marketprice = ((TextView) hasViews.internalFindViewById(R.id.tv_marketprice));
        text_supplier = ((TextView) hasViews.internalFindViewById(R.id.tv_supplier));
        text_delivermemo = ((TextView) hasViews.internalFindViewById(R.id.tv_delivermemo));
        text_memo = ((TextView) hasViews.internalFindViewById(R.id.tv_memo));
        text_favorite = ((TextView) hasViews.internalFindViewById(R.id.tv_favorite));
        text_spec = ((TextView) hasViews.internalFindViewById(R.id.tv_spec));
        text_area = ((TextView) hasViews.internalFindViewById(R.id.tv_delivery));
        text_outarea = ((TextView) hasViews.internalFindViewById(R.id.tv_arearestrict));
        text_cartcount = ((TextView) hasViews.internalFindViewById(R.id.tv_tag));
        subtitle_text = ((TextView) hasViews.internalFindViewById(R.id.tv_subtitle));
        // view_promotion and view_spec are kept as plain View, so no cast can fail there.
        view_promotion = hasViews.internalFindViewById(R.id.view_line_memo);
        view_spec = hasViews.internalFindViewById(R.id.view_line_spec);
        webView = ((WebView) hasViews.internalFindViewById(R.id.webview_detail));
        layout_scroll = ((EnhancedScrollView) hasViews.internalFindViewById(R.id.scrollview_product));
        // layout_delivery is needed only for its click listener, so it stays a local variable
        // rather than a field.
        View layout_delivery = hasViews.internalFindViewById(R.id.layout_delivery);
        // Null checks skip listeners for views the layout lacks. button_back, button_favorite and
        // closeVideoButton get no listener here.
        if (groupLayout!= null) {
            // Click targets: groupLayout calls openSupplier, normalActionLayout calls
            // layout_favorite, normalInfoLayout calls button_cart, specLayout calls
            // button_spec_cart, layout_delivery calls layout_area_1, buyButton calls
            // buttonSpecBuy, button_share calls share, and menuButton calls showMenu.
            groupLayout.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductActivity_.this.openSupplier();
                }

            }
            );
        }
        if (normalActionLayout!= null) {
            normalActionLayout.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductActivity_.this.layout_favorite();
                }

            }
            );
        }
        if (normalInfoLayout!= null) {
            normalInfoLayout.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductActivity_.this.button_cart();
                }

            }
            );
        }
        if (specLayout!= null) {
            specLayout.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductActivity_.this.button_spec_cart();
                }

            }
            );
        }
        if (layout_delivery!= null) {
            layout_delivery.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductActivity_.this.layout_area_1();
                }

            }
            );
        }
        if (buyButton!= null) {
            buyButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductActivity_.this.buttonSpecBuy();
                }

            }
            );
        }
        if (button_share!= null) {
            button_share.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductActivity_.this.share();
                }

            }
            );
        }
        if (menuButton!= null) {
            menuButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductActivity_.this.showMenu();
                }

            }
            );
        }
        // initViews runs after every field above is assigned and the listeners are attached;
        // because it is inside onViewChanged, it runs again if setContentView is called again.
        initViews();
    }

    /**
     * productId is overwritten only when the key is present, so a new intent without it keeps the
     * earlier id; getString returns null if the key holds a non-String value. placeholder() runs
     * after every read, whether or not the key was found.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("productId")) {
                productId = extras_.getString("productId");
            }
        }
        placeholder();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // super.setIntent must come first so getIntent inside injectExtras sees the new intent.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    public void openWebFragment(final String target) {
        // Hands the superclass body to the main thread with no delay, so the caller returns before
        // it runs; target is final so the Runnable can capture it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductActivity_.super.openWebFragment(target);
            }

        }
        , 0L);
    }

    @Override
    protected void handleEvent(final EventHolder event) {
        // Same UI-thread hand-off as openWebFragment; the event is handled after this method
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductActivity_.super.handleEvent(event);
            }

        }
        , 0L);
    }

    @Override
    public void onItemLoaded(final int tag, final BaseModel item) {
        // Whatever thread calls this, the superclass body runs on the UI thread after this method
        // returns; tag and item are captured as finals.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductActivity_.super.onItemLoaded(tag, item);
            }

        }
        , 0L);
    }

    @Override
    public void loadCartPage() {
        // The superclass body runs on a BackgroundExecutor thread, so it must not touch views
        // directly; any Throwable goes to the default uncaught handler rather than being lost
        // inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ProductActivity_.super.loadCartPage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadServerTime() {
        // Runs ProductActivity's loadServerTime on a background thread, like loadCartPage.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ProductActivity_.super.loadServerTime();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Intent builder for ProductActivity_: get one from builder(context), set productId, then call
     * start or startForResult.
     */
    public static class ProductActivityBuilder
        extends ActivityIntentBuilder<ProductActivity_ .ProductActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ProductActivityBuilder(Context context) {
            super(context, ProductActivity_ .class);
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Launcher order: support fragment, then platform fragment, then an Activity context.
            // A non-Activity context uses plain startActivity, which returns no result, so
            // requestCode is dropped. Only the support fragment path leaves out lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The PostActivityStarter keeps the launching context so a caller can chain a step
            // after the start.
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        /**
         * Writes under "productId", the key injectExtras reads; it is stored as a String.
         */
        public ProductActivity_ .ProductActivityBuilder setProductId(String productId) {
            // For example, builder(ctx).setProductId("42") leads injectExtras in the new activity
            // to set productId to "42".
            return super.extra("productId", productId);
        }

    }

}
