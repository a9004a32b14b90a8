/*
 * Wires up ResetPasswordSetFragment through AndroidAnnotations. Before the base onCreate runs, it
 * reads the "mobile" argument, creates the ShopClient and binds the result callback. Once the view
 * exists, onViewChanged looks up both password fields and the OK button, hooks the button to
 * submitReset and installs the keyboard listeners. Results from the presenter are re-posted to the
 * UI thread before the base onItemLoaded handles them, and the nested builder puts the mobile pair
 * into the arguments bundle.
 */
package com.soltafen.fuli.app.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.AsyncShopClient;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.ui.items.StringPair;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResetPasswordSetFragment_
        extends ResetPasswordSetFragment
        implements HasViews, OnViewChangedListener {


    /**
     * Per-instance notifier that collects this fragment's view-change listener and fires it from
     * onViewCreated.
     */
    private final OnViewChangedNotifier annotationsState = new OnViewChangedNotifier();

    public static ResetPasswordSetFragment_.ResetPasswordSetBuilder newBuilder() {
        return new ResetPasswordSetFragment_.ResetPasswordSetBuilder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so the registration in init_ lands here;
        // the previous notifier is restored afterwards so registrations elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationsState);
        // init_ runs before super.onCreate, so mobileInfo and presenter are set before the base class
        // continues.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private View rootView;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created and after onDestroyView() has cleared it.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class view if it made one, otherwise inflates frag_resetpasswordset
        // without attaching it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_resetpasswordset, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references into the destroyed view hierarchy; the next onViewChanged assigns them
        // again.
        rootView = null;
        passwordInput = null;
        passwordValidInput = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Must run while the notifier swapped in by onCreate is current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readMobileArg();
        presenter = AsyncShopClient.create(getActivity());
        // Comes after presenter is assigned, since bindPresenter uses it.
        bindPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which depends on rootView, set in onCreateView, to find the
        // views.
        annotationsState.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        passwordInput = (EditText) hasViews.internalFindViewById(R.id.et_password);
        passwordValidInput = (EditText) hasViews.internalFindViewById(R.id.et_passwordvalid);
        View view_ok = hasViews.internalFindViewById(R.id.btn_ok);
        // If the layout has no OK button, no click listener is set and submitReset cannot be
        // reached from it.
        if (view_ok != null) {
            view_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitReset();
                }
            });
        }
        // Called after both fields are looked up, since it dereferences them.
        initInputListeners();
    }

    /**
     * Leaves mobileInfo unchanged, null on a fresh instance, when there are no arguments or no
     * "mobile" key.
     */
    private void readMobileArg() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("mobile")) {
                mobileInfo = (StringPair) args.getSerializable("mobile");
            }
        }
    }

    @Override
    public void onItemLoaded(final int responseId, final BaseModel model) {
        // Posting with zero delay runs the base handler, which shows toasts and posts events, on
        // the UI thread whichever thread delivered the result.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ResetPasswordSetFragment_.super.onItemLoaded(responseId, model);
            }
        }, 0L);
    }

    public static class ResetPasswordSetBuilder
            extends FragmentBuilder<ResetPasswordSetBuilder, ResetPasswordSetFragment> {

        @Override
        public ResetPasswordSetFragment build() {
            // Always returns this subclass so the wiring above applies, even though the declared
            // return type is the base class.
            ResetPasswordSetFragment_ fragment_ = new ResetPasswordSetFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ResetPasswordSetBuilder mobile(StringPair mobile) {
            // Stored as a Serializable under "mobile", the key readMobileArg reads back.
            args.putSerializable("mobile", mobile);
            return this;
        }
    }
}
