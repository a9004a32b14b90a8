/*
 * Sets up the floating-image screen. Before super.onCreate it creates the image loader and router
 * and reads the floatImage extra, then it sets the act_float layout. The layout's view-change
 * callback binds the image view, wires the close and OK buttons and calls initImage. Because the
 * extra is read first, floatImage is already set when initImage sizes and loads the image.
 * IntentBuilder.withFloatImage stores the extra under the same key that readIntentImage reads.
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
import android.widget.ImageView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.entities.FloatImage;
import com.soltafen.fuli.app.utils.AsyncAppRouter;
import com.soltafen.fuli.app.utils.MainThreadImageLoader;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FloatActivity_
    extends FloatActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The extra is read before super.onCreate and setContentView, so floatImage is set when
        // onViewChanged calls initImage.
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.act_float);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Registers this activity on the notifier installed by onCreate, then gets the loader and
     * router instances and reads the extra, all before any view exists.
     */
    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        imageLoader = MainThreadImageLoader.getInstance(this);
        urlRouter = AsyncAppRouter.getInstance(this);
        readIntentImage();
    }

    /**
     * Each setContentView variant notifies after the layout is set, so the image view is rebound
     * and initImage runs again for each layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static FloatActivity_.IntentBuilder intentBuilder(Context context) {
        return new FloatActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // imageview_float must exist, and its layout params must be RelativeLayout params for
        // initImage.
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.imageview_float));

        // Each button is wired only when it is present in the layout, so a missing close or OK
        // view leaves that action with no handler.
        View view_imageview_close = hasViews.internalFindViewById((R.id.imageview_close));
        if (view_imageview_close!= null) {
            view_imageview_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FloatActivity_.this.onCloseClicked();
                }

            });
        }
        View view_btn_ok = hasViews.internalFindViewById((R.id.btn_ok));
        if (view_btn_ok!= null) {
            view_btn_ok.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FloatActivity_.this.openRedirect();
                }

            });
        }
        initImage();
    }

    /**
     * Replacing the intent re-reads floatImage from the new extras. This method only updates the
     * field; the image is sized and loaded by initImage.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentImage();
    }

    /**
     * With no extras or no floatImage key, the field keeps its previous value, which is null on a
     * fresh instance.
     */
    private void readIntentImage() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("floatImage")) {
                floatImage = ((FloatImage) extras_.getSerializable("floatImage"));
            }
        }
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder< FloatActivity_.IntentBuilder >
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, FloatActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        /**
         * Stores the serializable image under the key floatImage, the same key readIntentImage
         * looks up.
         */
        public FloatActivity_.IntentBuilder withFloatImage(FloatImage floatImage) {
            return ((FloatActivity_.IntentBuilder) super.extra("floatImage", floatImage));
        }

    }

}
