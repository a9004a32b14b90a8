/*
 * Subclass of LoginFragment that wires its views, click handlers, service and threading. In
 * onCreate the fragment registers itself with a notifier and gets its loginService from
 * AsyncShopClient, both before the base onCreate runs. onCreateView keeps the base class's view or
 * inflates frag_login. onViewCreated then fires the notifier, so onViewChanged looks up the views,
 * attaches the click listeners and finally calls setupViews. login is moved onto a background
 * task, while onLoginResponse and onItemLoaded are posted back to the UI thread before the base
 * versions run.
 */
package com.soltafen.fuli.app.ui.frags;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.AsyncShopClient;
import com.soltafen.fuli.app.entities.UserInfo;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.base.BaseResponse;
import com.soltafen.fuli.app.external.views.ValidCodeImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginFragment_
    extends LoginFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of this fragment's view tree; it is set in onCreateView, and every internalFindViewById
     * lookup searches within it.
     */
    private View rootView;
    /**
     * Notifier owned by this instance; it collects the listener registered during onCreate and is
     * fired from onViewCreated.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for annotationHelper so that the
        // registerOnViewChangedListener call in injectDependencies lands on this instance. The
        // previous notifier is put back once super.onCreate returns, so later registrations
        // elsewhere do not land on this helper.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        // Dependencies are assigned before super.onCreate runs, so the base class already sees them.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        // Returns null before the root view exists and after onDestroyView() has cleared it. Callers must
        // null-check the result.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // A non-null view from the base onCreateView is kept; frag_login is inflated only as a
        // fallback, with attachToRoot false because the fragment manager adds the view itself.
        rootView = super.onCreateView(inflater, container, bundle);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_login, container, false);
        }
        return rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Every bound view is dropped after super.onDestroyView(), so the fragment keeps no view references.
        // Later lookups return null until the views are bound again.
        rootView = null;
        mobileInput = null;
        passwordInput = null;
        validCodeInput = null;
        validCodeImage = null;
        loginButton = null;
        hintText = null;
        layoutTop = null;
        layoutBottom = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // attachService is called only after loginService has been assigned.
        this.loginService = AsyncShopClient.create(getActivity());
        attachService();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier is fired here, after the view exists, so that onViewChanged resolves its
        // lookups against the inflated rootView.
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    public static LoginFragment_.LoginFragmentBuilder builder() {
        return new LoginFragment_.LoginFragmentBuilder();
    }

    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null for an id that is missing from the layout; the casts assume the
        // layout's view types match these fields.
        mobileInput = ((EditText) hasViews.internalFindViewById(R.id.et_mobile));
        passwordInput = ((EditText) hasViews.internalFindViewById(R.id.et_password));
        validCodeInput = ((EditText) hasViews.internalFindViewById(R.id.et_validcode));
        validCodeImage = ((ValidCodeImageView) hasViews.internalFindViewById(R.id.image_validcode));
        loginButton = ((Button) hasViews.internalFindViewById(R.id.btn_login));
        hintText = ((AppCompatTextView) hasViews.internalFindViewById(R.id.text_tel));
        layoutTop = ((LinearLayoutCompat) hasViews.internalFindViewById(R.id.btn_login_kefu));
        layoutBottom = ((LinearLayoutCompat) hasViews.internalFindViewById(R.id.btn_login_yaoqing));
        View view_tv_register = hasViews.internalFindViewById(R.id.tv_register);
        View view_tv_forgetpassword = hasViews.internalFindViewById(R.id.tv_forgetpassword);
        // Listeners are attached only to views that were found, so a layout without one of these
        // ids just skips that handler.
        if (view_tv_register != null) {
            view_tv_register.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LoginFragment_.this.jumpToRegister();
                }

            }
            );
        }
        if (view_tv_forgetpassword != null) {
            view_tv_forgetpassword.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LoginFragment_.this.jumpToResetPassword();
                }

            }
            );
        }
        if (validCodeImage!= null) {
            validCodeImage.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LoginFragment_.this.refreshValidCode();
                }

            }
            );
        }
        if (layoutTop!= null) {
            layoutTop.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LoginFragment_.this.callService();
                }

            }
            );
        }
        if (layoutBottom!= null) {
            layoutBottom.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LoginFragment_.this.openInviteCodePage();
                }

            }
            );
        }
        // setupViews runs last, once every field above is bound and every listener is set.
        setupViews();
    }

    protected void onLoginResponse(final BaseResponse<UserInfo> response) {
        // The base handler is posted to the main thread with no delay, so the view updates it
        // makes run on the UI thread whatever thread delivered the response.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LoginFragment_.super.onLoginResponse(response);
            }

        }
        , 0L);
    }

    public void onItemLoaded(final int responseId, final BaseModel item) {
        // As with onLoginResponse, the base onItemLoaded is run on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LoginFragment_.super.onItemLoaded(responseId, item);
            }

        }
        , 0L);
    }

    protected void login(final String mobile, final String password, final String validcode) {
        // The base login runs as a background task with no delay under the LoginFragment tag, and
        // this override returns at once.
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("LoginFragment", 0L, "") {


                public void execute() {
                    try {
                        LoginFragment_.super.login(mobile, password, validcode);
                    }
                     catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            }
        );
    }

    /**
     * build() returns a LoginFragment_ typed as LoginFragment; any arguments collect in the
     * inherited args bundle.
     */
    public static class LoginFragmentBuilder
        extends FragmentBuilder<LoginFragment_.LoginFragmentBuilder, LoginFragment>
    {


        public LoginFragment build() {
            // The concrete generated class is built, so injection and binding apply. The builder's
            // args are passed to setArguments.
            LoginFragment_ fragment_ = new LoginFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
