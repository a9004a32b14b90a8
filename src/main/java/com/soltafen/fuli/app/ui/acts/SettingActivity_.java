/*
 * Wires the settings screen to its superclass at runtime. onCreate first runs init_, which
 * registers this object for view-change callbacks, creates the router, config and account services
 * and calls initServices. It then inflates act_setting, and that triggers onViewChanged.
 * onViewChanged binds the text, icon, layout and button fields, attaches click handlers for
 * version, about, clause, clear-cache and logout, and finally calls initViews. The nested Builder
 * creates intents that open this screen, and onItemLoaded results are always handed to the
 * superclass on the UI thread.
 */
package com.soltafen.fuli.app.ui.acts;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.AsyncShopClient;
import com.soltafen.fuli.app.api.BackgroundAppDataLoader;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.utils.AsyncAppRouter;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingActivity_
    extends SettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. Listeners registered while it is installed as the static current
     * notifier are told when the content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier makes the registerOnViewChangedListener call inside init_
        // attach to this instance. The previous notifier is restored after super.onCreate, so the
        // static slot is left as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The services are assigned before super.onCreate runs, so they already exist during the
        // superclass's creation work.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This comes last because the setContentView override fires notifyViewChanged, and that
        // runs onViewChanged. Until this line, every bound view field is still null.
        setContentView(R.layout.act_setting);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The generic return type lets onViewChanged cast each result to the widget type it
        // expects.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // This registers with whichever notifier is current, which is the per-instance one
        // onCreate has just installed.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        browser = AsyncAppRouter.getInstance(this);
        configService = BackgroundAppDataLoader.create(this);
        accountService = AsyncShopClient.create(this);
        // initServices runs only after all three services are assigned.
        initServices();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notification comes after the super call, so the view lookups search the newly set
        // hierarchy. The other two overloads do the same.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Static entry point for building an intent that opens this screen.
     */
    public static SettingActivity_.Builder intent(Context context) {
        return new SettingActivity_.Builder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up again after every content change. An ID missing from the layout
        // leaves its field null.
        titleText = ((TextView) hasViews.internalFindViewById(R.id.tv_maintitle));
        versionText = ((TextView) hasViews.internalFindViewById(R.id.tv_version));
        cacheSizeText = ((TextView) hasViews.internalFindViewById(R.id.tv_clear));
        arrowIcon = ((ImageView) hasViews.internalFindViewById(R.id.image_left));
        clearCacheLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_back));
        logoutLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_modifypassword));
        logoutButton = ((Button) hasViews.internalFindViewById(R.id.btn_logout));
        View view_layout_version = hasViews.internalFindViewById(R.id.layout_version);
        View view_layout_about = hasViews.internalFindViewById(R.id.layout_about);
        View view_layout_clause = hasViews.internalFindViewById(R.id.layout_clause);
        View view_layout_clearCache = hasViews.internalFindViewById(R.id.layout_clearCache);
        // Each listener is attached only when its view exists, so a layout without one of these
        // IDs is still bound without error.
        if (view_layout_version!= null) {
            view_layout_version.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onVersionClicked();
                }
            });
        }
        if (view_layout_about!= null) {
            view_layout_about.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openBaseUrl();
                }
            });
        }
        if (view_layout_clause!= null) {
            view_layout_clause.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openTopic();
                }
            });
        }
        if (view_layout_clearCache!= null) {
            view_layout_clearCache.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clearCache();
                }
            });
        }
        if (logoutButton!= null) {
            logoutButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clearAccountData();
                }
            });
        }
        // initViews runs after every field and click handler is in place, so it can rely on the
        // bound views.
        initViews();
    }

    public static class Builder
        extends ActivityIntentBuilder<SettingActivity_.Builder>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public Builder(Context context) {
            super(context, SettingActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A result request is sent through the support fragment first, then the framework
            // fragment, then an Activity context. A plain context falls back to startActivity, and
            // there the request code is dropped. The support-fragment branch does not pass
            // lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context, so callers can chain follow-up calls
            // after the launch.
            return new PostActivityStarter(context);
        }

    }

    @Override
    public void onItemLoaded(final int code, final BaseModel response) {
        // Whatever thread delivers the result, the superclass handling runs on the UI thread with
        // no delay. The final parameters let the runnable capture the code and the response.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingActivity_.super.onItemLoaded(code,response);
            }
        }, 0);
    }

}
