/*
 * Wires ProductSpecActivity to its layout and services and provides the way to start it. onCreate
 * creates the router, the loaders and the image loader, reads the product and area extras and
 * registers this screen as the loaders' callback, all before the superclass onCreate runs;
 * setContentView then triggers onViewChanged, which looks up the views, attaches the close, minus,
 * plus and buy clicks, and calls initViews. Loader results are moved onto the UI thread before the
 * parent handles them. The nested builder writes the same extra keys into the intent and starts
 * the screen for a result.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.AsyncShopClient;
import com.soltafen.fuli.app.api.BackgroundProductDetailLoader;
import com.soltafen.fuli.app.entities.Area;
import com.soltafen.fuli.app.entities.Product;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.views.NetworkImageView;
import com.soltafen.fuli.app.utils.AsyncAppRouter;
import com.soltafen.fuli.app.utils.ContextSingleton;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductSpecActivity_
    extends ProductSpecActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance; onViewChanged runs whenever one of the setContentView variants
     * notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Callers start the screen along the lines of
     * builder(context).withProduct(p).withArea(a).startForResult(code).
     */
    public static ProductSpecActivity_.ProductSpecActivityBuilder builder(Context context) {
        return new ProductSpecActivity_.ProductSpecActivityBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the listener registration inside injectServices land on this instance's
        // notifier; the previous notifier is restored after the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // setContentView fires onViewChanged, which binds the fields and then calls
        // initViews. Fields stay null until then.
        setContentView(R.layout.act_productspec);
    }

    private void injectServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        urlRouter = AsyncAppRouter.getInstance(this);
        productPresenter = BackgroundProductDetailLoader.create(this);
        cartPresenter = AsyncShopClient.create(this);
        imageLoader = ContextSingleton.getInstance(this);
        // Product and area are read here, so they are set before the superclass onCreate and
        // initViews run; attachPresenters needs the loaders created just above.
        injectExtras();
        attachPresenters();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant re-binds all views and re-runs initViews.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null; the clicks below are only attached to views that exist.
        specLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_productspec));
        containerLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_container));
        contentLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_content));
        buyButton = ((Button) hasViews.internalFindViewById(R.id.btn_buy));
        mainImage = ((NetworkImageView) hasViews.internalFindViewById(R.id.image_main));
        productNameView = ((TextView) hasViews.internalFindViewById(R.id.tv_productname));
        numberInput = ((EditText) hasViews.internalFindViewById(R.id.et_number));
        View view_close = hasViews.internalFindViewById(R.id.layout_close);
        View view_minus = hasViews.internalFindViewById(R.id.btn_minus);
        View view_plus = hasViews.internalFindViewById(R.id.btn_plus);
        if (view_close!= null) {
            view_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The close control returns the product through finishWithResult rather than a
                    // plain finish.
                    ProductSpecActivity_.this.finishWithResult();
                }

            }
            );
        }
        if (view_minus!= null) {
            view_minus.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductSpecActivity_.this.decreaseNumber();
                }

            }
            );
        }
        if (view_plus!= null) {
            view_plus.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductSpecActivity_.this.increaseNumber();
                }

            }
            );
        }
        if (buyButton!= null) {
            buyButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductSpecActivity_.this.addToCart();
                }

            }
            );
        }
        // initViews runs last, once every field it touches is bound.
        initViews();
    }

    private void injectExtras() {
        // The keys "product" and "area" match the builder's withProduct and withArea; a missing
        // key leaves the field as it was.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("product")) {
                this.product = ((Product) extras_.getSerializable("product"));
            }
            if (extras_.containsKey("area")) {
                this.area = ((Area) extras_.getSerializable("area"));
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // A replacement intent re-reads the extras, but this method doesn't redraw the views.
        injectExtras();
    }

    @Override
    public void onItemLoaded(final int code, final BaseModel model) {
        // Loaders may call back from any thread; the parent's handling, which touches views, is
        // posted to the UI thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProductSpecActivity_.super.onItemLoaded(code, model);
            }

        }
        , 0L);
    }

    public static class ProductSpecActivityBuilder
        extends ActivityIntentBuilder<ProductSpecActivity_.ProductSpecActivityBuilder>
    {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ProductSpecActivityBuilder(Context context) {
            super(context, ProductSpecActivity_.class);
        }

        public ProductSpecActivity_.ProductSpecActivityBuilder withProduct(Product product) {
            return super.extra("product", product);
        }

        public ProductSpecActivity_.ProductSpecActivityBuilder withArea(Area area) {
            return super.extra("area", area);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the framework fragment, then an Activity context,
            // so the result reaches whoever started the screen; any other Context starts it with
            // no result.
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
            return new PostActivityStarter(context);
        }

    }

}
