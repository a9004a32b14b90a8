/*
 * Concrete subclass that gives RegisterFragment its layout, views, presenter, router and
 * threading. In onCreate it creates the AsyncShopClient presenter and the AsyncAppRouter navigator
 * and registers itself for view notification. Once the view exists, onViewCreated triggers
 * onViewChanged, which looks up each view by id, attaches the click handlers and then calls
 * setupViews. Presenter callbacks and countdown updates are posted to the UI thread, while the
 * countdown loop itself runs on a background executor.
 */
package com.soltafen.fuli.app.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public final class RegisterFragment_
    extends RegisterFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration inside injectDependencies lands on
        // viewInjector; the previous notifier is restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewInjector);
        // Runs before super.onCreate, so presenter and navigator already exist and the callback is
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
        // A view returned by the base class takes precedence. Otherwise frag_register is inflated
        // without being attached, because the fragment manager adds it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_register, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every view reference keeps the destroyed view hierarchy from being held by the
        // fragment.
        rootView = null;
        accountOwnedText = null;
        loginNowText = null;
        mobileValidCodeText = null;
        mobileEdit = null;
        mobileValidCodeEdit = null;
        passwordEdit = null;
        validCodeEdit = null;
        loginLayout = null;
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
        // Fires onViewChanged on this fragment, with the fragment itself as the view source.
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    public static RegisterFragment_.Builder builder() {
        return new RegisterFragment_.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // accountOwnedText and loginLayout are only bound here; no listener is attached to either.
        accountOwnedText = ((TextView) hasViews.internalFindViewById(R.id.tv_accountowned));
        loginNowText = ((TextView) hasViews.internalFindViewById(R.id.tv_loginnow));
        mobileValidCodeText = ((TextView) hasViews.internalFindViewById(R.id.tv_mobilevalidcode));
        mobileEdit = ((EditText) hasViews.internalFindViewById(R.id.et_mobile));
        mobileValidCodeEdit = ((EditText) hasViews.internalFindViewById(R.id.et_mobilevalidcode));
        passwordEdit = ((EditText) hasViews.internalFindViewById(R.id.et_password));
        validCodeEdit = ((EditText) hasViews.internalFindViewById(R.id.et_validcode));
        loginLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_login));
        validCodeImage = ((ValidCodeImageView) hasViews.internalFindViewById(R.id.image_validcode));
        // The register button has no field; it is looked up only so the click handler can be
        // attached.
        View view_btn_register = hasViews.internalFindViewById(R.id.btn_register);
        if (loginNowText!= null) {
            loginNowText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    goToLogin();
                }

            }
            );
        }
        if (mobileValidCodeText!= null) {
            mobileValidCodeText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    requestValidCode();
                }

            }
            );
        }
        if (view_btn_register!= null) {
            view_btn_register.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    register();
                }

            }
            );
        }
        if (validCodeImage!= null) {
            validCodeImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Passes the clicked view, which is the captcha image itself.
                    refreshValidCode(view);
                }

            }
            );
        }
        // Called last, because setupViews uses validCodeImage and the text views bound above.
        setupViews();
    }

    @Override
    public void onItemLoaded(final int dataId, final BaseModel data) {
        // Presenter results may arrive on any thread; posting with zero delay moves the base
        // handling onto the UI thread, where views can be touched.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_.super.onItemLoaded(dataId, data);
            }

        }
        , 0L);
    }

    @Override
    public void updateCountdown(final int count) {
        // This is called from the background countdown loop each second, so every update is posted
        // to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegisterFragment_.super.updateCountdown(count);
            }

        }
        , 0L);
    }

    @Override
    public void startCountdown() {
        // The base loop sleeps one second per step, so it runs off the UI thread. The base catches
        // Exception itself; any other Throwable reaches the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    RegisterFragment_.super.startCountdown();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments through FragmentBuilder and creates a RegisterFragment_, the type that
     * carries the wiring above.
     */
    public static class Builder
        extends FragmentBuilder
        <RegisterFragment_.Builder, RegisterFragment>
    {


        @Override
        public RegisterFragment build() {
            RegisterFragment_ fragment_ = new RegisterFragment_();
            // The builder's args become the fragment arguments that setupViews reads as "url" and
            // "inviteCode".
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
