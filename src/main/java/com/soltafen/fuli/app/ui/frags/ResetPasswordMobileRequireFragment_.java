/*
 * Concrete subclass that supplies ResetPasswordMobileRequireFragment with its layout, views,
 * presenter, router and threading. onCreate creates the AsyncShopClient presenter and the
 * AsyncAppRouter navigator and registers for view notification. onViewCreated then triggers
 * onViewChanged, which binds views by id, attaches click handlers for next, send code, captcha,
 * login and register, and finally draws the first captcha. Presenter callbacks and countdown
 * updates are posted to the UI thread, and the countdown loop runs on a background executor.
 */
package com.soltafen.fuli.app.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.AsyncShopClient;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.views.ValidCodeImageView;
import com.soltafen.fuli.app.utils.AsyncAppRouter;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResetPasswordMobileRequireFragment_
    extends ResetPasswordMobileRequireFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration inside injectDependencies lands on
        // viewInjector; the previous notifier is restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewInjector);
        // Runs before super.onCreate, so presenter and navigator exist and the callback is
        // attached by the time the base class starts.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // There is no view before onCreateView or after onDestroyView; lookups then return null,
        // and onViewChanged skips the matching listeners.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // frag_resetpasswordmobilerequire is inflated only when the base class returns no view. It
        // is not attached here, because the fragment manager adds it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_resetpasswordmobilerequire, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every view reference keeps the destroyed view hierarchy from being held by the
        // fragment.
        rootView = null;
        sendCodeText = null;
        mobileEdit = null;
        mobileValidCodeEdit = null;
        imageValidCodeEdit = null;
        newPasswordEdit = null;
        confirmPasswordEdit = null;
        validCodeImage = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        presenter = AsyncShopClient.create(getActivity());
        navigator = com.soltafen.fuli.app.utils.AsyncAppRouter.getInstance(getActivity());
        attachPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, with this fragment as the view source.
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    public static ResetPasswordMobileRequireFragment_.Builder builder() {
        return new ResetPasswordMobileRequireFragment_.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        sendCodeText = ((TextView) hasViews.internalFindViewById(R.id.tv_mobilevalidcode));
        mobileEdit = ((EditText) hasViews.internalFindViewById(R.id.et_mobile));
        mobileValidCodeEdit = ((EditText) hasViews.internalFindViewById(R.id.et_mobilevalidcode));
        imageValidCodeEdit = ((EditText) hasViews.internalFindViewById(R.id.et_validcode));
        newPasswordEdit = ((EditText) hasViews.internalFindViewById(R.id.et_password2));
        confirmPasswordEdit = ((EditText) hasViews.internalFindViewById(R.id.et_passwordvalid2));
        validCodeImage = ((ValidCodeImageView) hasViews.internalFindViewById(R.id.image_validcode));
        // These three views have no field; they are looked up only so their click handlers can be
        // attached.
        View view_btn_next = hasViews.internalFindViewById(R.id.btn_next);
        View view_tv_tologin = hasViews.internalFindViewById(R.id.tv_tologin);
        View view_tv_toregister = hasViews.internalFindViewById(R.id.tv_toregister);
        if (view_btn_next!= null) {
            view_btn_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    submitReset();
                }

            }
            );
        }
        if (sendCodeText!= null) {
            sendCodeText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    requestValidCode();
                }

            }
            );
        }
        if (validCodeImage!= null) {
            validCodeImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Refreshes through the field rather than the clicked view; both refer to the
                    // same captcha image.
                    refreshValidCode();
                }

            }
            );
        }

        if (view_tv_tologin!= null) {
            view_tv_tologin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    goToLogin();
                }

            }
            );
        }

        if (view_tv_toregister!= null) {
            view_tv_toregister.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    goToRegister();
                }

            }
            );
        }

        // Called last, after validCodeImage is bound, so the first captcha is drawn on a live
        // view.
        initValidCode();
    }

    @Override
    public void onItemLoaded(final int dataId, final BaseModel data) {
        // Presenter results may arrive on any thread; posting with zero delay runs the base
        // handling on the UI thread, where views can be touched.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResetPasswordMobileRequireFragment_.super.onItemLoaded(dataId, data);
            }

        }
        , 0L);
    }

    @Override
    public void updateCountdown(final int count) {
        // Each per-second update comes from the background loop, so it is posted to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ResetPasswordMobileRequireFragment_.super.updateCountdown(count);
            }

        }
        , 0L);
    }

    @Override
    public void startCountdown() {
        // Runs the one-second sleeping loop off the UI thread. Anything the base's Exception catch
        // does not handle goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ResetPasswordMobileRequireFragment_.super.startCountdown();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments through FragmentBuilder; build creates the subclass and sets the
     * collected arguments as its fragment arguments.
     */
    public static class Builder
        extends FragmentBuilder
        <ResetPasswordMobileRequireFragment_.Builder, ResetPasswordMobileRequireFragment>
    {


        @Override
        public ResetPasswordMobileRequireFragment build() {
            ResetPasswordMobileRequireFragment_ fragment_ = new ResetPasswordMobileRequireFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
