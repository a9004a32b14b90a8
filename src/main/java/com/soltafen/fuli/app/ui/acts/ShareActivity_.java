/*
 * Wires the share panel to ShareActivity at runtime. Before super.onCreate, init_ reads the
 * ShareValue stored under the "shareInfo" extra. Inflating act_share then triggers onViewChanged,
 * which binds animContainer, attaches the back, cancel, WeChat and QQ Zone click handlers, and
 * calls initShareClients last. shareToWeChat is moved to a background thread, because it downloads
 * the thumbnail. dismiss is moved back to the UI thread, since that download path calls it from
 * the background. Builder.setShareInfo writes the payload under the same key that loadShareInfo
 * reads.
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
import android.widget.TableLayout;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.entities.ShareValue;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareActivity_
    extends ShareActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier lets init_ register this object on the per-instance notifier.
        // The previous notifier is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // shareValue is loaded before super.onCreate and before the views are bound.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The setContentView override triggers onViewChanged, which ends in initShareClients. At
        // that point shareValue and animContainer have both been set.
        setContentView(R.layout.act_share);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadShareInfo();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after the super call, so lookups search the new hierarchy. The
        // other overloads do the same.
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

    public static ShareActivity_.Builder intent(Context context) {
        return new ShareActivity_.Builder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // slideInContainer measures this container, so the layout must provide this ID before
        // initShareClients runs.
        animContainer = ((TableLayout) hasViews.internalFindViewById(R.id.layout_animcontainer));
        View view_layout = hasViews.internalFindViewById(R.id.layout);
        View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
        View view_layout_wechatmemory = hasViews.internalFindViewById(R.id.layout_wechatmemory);
        View view_layout_wechatfriend = hasViews.internalFindViewById(R.id.layout_wechatfriend);
        View view_layout_qzone = hasViews.internalFindViewById(R.id.layout_qzone);
        // Tapping the outer layout acts like back. Each handler is attached only when its view
        // exists.
        if (view_layout!= null) {
            view_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBackClick();
                }
            });
        }
        if (view_btnCancel!= null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onCancelClick();
                }
            });
        }
        // The wechatmemory view posts to the timeline, while wechatfriend below sends to a chat.
        if (view_layout_wechatmemory!= null) {
            view_layout_wechatmemory.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    shareToWxTimeline();
                }
            });
        }
        if (view_layout_wechatfriend!= null) {
            view_layout_wechatfriend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    shareToWxFriend();
                }
            });
        }
        if (view_layout_qzone!= null) {
            view_layout_qzone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    shareToQzone();
                }
            });
        }
        // This runs last, so every handler and field is in place before the clients are created
        // and the panel animates.
        initShareClients();
    }

    private void loadShareInfo() {
        // If the extras or the key are missing, shareValue is left unchanged. On first creation
        // that means null, which initShareClients checks for.
        final Bundle args = getIntent().getExtras();
        if (args!= null) {
            if (args.containsKey("shareInfo")) {
                // The key must match the one Builder.setShareInfo writes.
                this.shareValue = ((ShareValue) args.getSerializable("shareInfo"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent reloads the payload, so shareValue follows the newest intent.
        loadShareInfo();
    }

    @Override
    void dismiss() {
        // Posted to the UI thread with zero delay, because shareToWeChat reaches dismiss from its
        // finally block on a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShareActivity_.super.dismiss();
            }
        }, 0);
    }

    @Override
    void shareToWeChat(final int scene) {
        // Runs on a background executor because the superclass opens a network stream for the
        // thumbnail.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShareActivity_.super.shareToWeChat(scene);
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught-exception handler, so a
                    // failure behaves as if it were uncaught on that thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class Builder
        extends ActivityIntentBuilder<ShareActivity_.Builder>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public Builder(Context context) {
            super(context, ShareActivity_.class);
        }

        public Builder setShareInfo(ShareValue value) {
            // Stores the payload as a serializable extra under the key loadShareInfo reads.
            return super.extra("shareInfo", value);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A result request is sent through the support fragment, then the framework fragment,
            // then an Activity context, otherwise by plain startActivity without the request code.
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
            return new PostActivityStarter(context);
        }

    }

}
