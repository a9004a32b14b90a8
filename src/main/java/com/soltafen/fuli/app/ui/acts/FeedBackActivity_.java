/*
 * Fills in what the feedback screen leaves open. It creates the uploader and cache before
 * super.onCreate, binds every view field after the layout is set, and hooks up the commit button
 * and the content text watcher. It also moves work between threads: uploadPictures goes to a
 * background executor under the id FeedBackActivity, while updateProgress and dismissAndFinish are
 * posted back to the UI thread. The base upload loop can therefore block without freezing the
 * screen and still update the dialog. The nested IntentBuilder starts this class.
 */
package com.soltafen.fuli.app.ui.acts;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.BackgroundAppDataLoader;
import com.soltafen.fuli.app.ui.views.RadiusButton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedBackActivity_
    extends FeedBackActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is active during super.onCreate so listeners registered there attach to
        // this activity, and the previous one is restored afterwards. initFromBundle runs first,
        // so initCache sees no views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds every field and then calls
        // initViews.
        setContentView(R.layout.act_feedback);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Registers this activity on the notifier installed by onCreate, then creates the uploader and
     * the cache before any view exists.
     */
    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        uploader = BackgroundAppDataLoader.create(this);
        initCache();
    }

    /**
     * Each setContentView variant notifies after the layout is set, so onViewChanged rebinds the
     * fields and runs initViews again for every new layout.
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

    public static FeedBackActivity_.IntentBuilder intentBuilder(Context context) {
        return new FeedBackActivity_.IntentBuilder(context);
    }

    /**
     * initViews is called last because it dereferences the fields bound here. The commit and
     * text-watcher hooks are skipped when their views are absent from the layout.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        backLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_back));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_maintitle));
        countView = ((TextView) hasViews.internalFindViewById(R.id.textview_count));
        toBuyButton = ((RadiusButton) hasViews.internalFindViewById(R.id.button_0));
        serverButton = ((RadiusButton) hasViews.internalFindViewById(R.id.button_1));
        suggestionButton = ((RadiusButton) hasViews.internalFindViewById(R.id.button_2));
        otherButton = ((RadiusButton) hasViews.internalFindViewById(R.id.button_3));
        contentEdit = ((EditText) hasViews.internalFindViewById(R.id.edittext_content));
        phoneEdit = ((EditText) hasViews.internalFindViewById(R.id.edittext_phone));
        imageContainer0 = ((FrameLayout) hasViews.internalFindViewById(R.id.imagecontainer_0));
        imageContainer1 = ((FrameLayout) hasViews.internalFindViewById(R.id.imagecontainer_1));
        imageContainer2 = ((FrameLayout) hasViews.internalFindViewById(R.id.imagecontainer_2));
        imageContainer3 = ((FrameLayout) hasViews.internalFindViewById(R.id.imagecontainer_3));
        imageContainer4 = ((FrameLayout) hasViews.internalFindViewById(R.id.imagecontainer_4));

        View view_btn_commit = hasViews.internalFindViewById((R.id.btn_commit));
        if (view_btn_commit!= null) {
            view_btn_commit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FeedBackActivity_.this.validateAndSubmit();
                }

            });
        }
        final TextView view_edittext_content = ((TextView) hasViews.internalFindViewById((R.id.edittext_content)));
        if (view_edittext_content!= null) {
            // Only onTextChanged does any work: every edit recounts the content length.
            view_edittext_content.addTextChangedListener(new TextWatcher() {


                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    FeedBackActivity_.this.updateCount(view_edittext_content);
                }

            });
        }
        initViews();
    }

    @Override
    void updateProgress(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FeedBackActivity_.super.updateProgress(message);
            }

        }, 0L);
    }

    @Override
    void dismissAndFinish() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FeedBackActivity_.super.dismissAndFinish();
            }

        }, 500L);
    }

    @Override
    void uploadPictures() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("FeedBackActivity", 0L, "") {


            @Override
            public void execute() {
                try {
                    FeedBackActivity_.super.uploadPictures();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder< FeedBackActivity_.IntentBuilder >
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, FeedBackActivity_.class);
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

    }

}
