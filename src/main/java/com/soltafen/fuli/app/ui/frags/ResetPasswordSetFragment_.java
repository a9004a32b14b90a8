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

/**
 * Binds views, the "mobile" argument and the presenter for ResetPasswordSetFragment. Build it with
 * newBuilder so mobile() can fill the argument.
 */
public final class ResetPasswordSetFragment_
        extends ResetPasswordSetFragment
        implements org.androidannotations.api.b.a_2, org.androidannotations.api.b.b_2 {


    private final org.androidannotations.api.b.c annotationsState = new org.androidannotations.api.b.c();

    public static ResetPasswordSetFragment_.ResetPasswordSetBuilder newBuilder() {
        return new ResetPasswordSetFragment_.ResetPasswordSetBuilder();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        org.androidannotations.api.b.c previousNotifier = org.androidannotations.api.b.c.a(this.annotationsState);
        // init_ runs before super.a, so mobileInfo and presenter are set before the base class
        // continues.
        init_(savedInstanceState);
        super.a(savedInstanceState);
        org.androidannotations.api.b.c.a(previousNotifier);
    }

    private View rootView;

    @Override
    public <T extends View> T h(int id) {
        // Returns null before the view is created and after h() has cleared it.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.a(inflater, container, savedInstanceState);
        if (rootView == null) {
            // frag_resetpasswordset is inflated only when the superclass returns no view.
            rootView = inflater.inflate(R.layout.frag_resetpasswordset, container, false);
        }
        return rootView;
    }

    @Override
    public void h() {
        super.h();
        rootView = null;
        // The input fields are dropped together with rootView so the old views are not kept.
        passwordInput = null;
        passwordValidInput = null;
    }

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.b.c.a((org.androidannotations.api.b.b_2) this);
        readMobileArg();
        presenter = AsyncShopClient.create(n());
        // bindPresenter dereferences presenter, so it must come after create.
        bindPresenter();
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        annotationsState.a((org.androidannotations.api.b.a_2) this);
    }

    @Override
    public void a(org.androidannotations.api.b.a_2 hasViews) {
        // Either field may be null if its id is missing, yet initInputListeners uses both. A
        // missing btn_ok only skips the click listener.
        passwordInput = (EditText) hasViews.h(R.id.et_password);
        passwordValidInput = (EditText) hasViews.h(R.id.et_passwordvalid);
        View view_ok = hasViews.h(R.id.btn_ok);
        if (view_ok != null) {
            view_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitReset();
                }
            });
        }
        initInputListeners();
    }

    private void readMobileArg() {
        Bundle args = j();
        if (args != null) {
            if (args.containsKey("mobile")) {
                // mobileInfo stays null when the key is absent.
                mobileInfo = (StringPair) args.getSerializable("mobile");
            }
        }
    }

    @Override
    public void onItemLoaded(final int responseId, final BaseModel model) {
        // The base handler is wrapped in a Runnable instead of being called directly.
        org.androidannotations.api.b_2.a("", new Runnable() {
            @Override
            public void run() {
                ResetPasswordSetFragment_.super.onItemLoaded(responseId, model);
            }
        }, 0L);
    }

    public static class ResetPasswordSetBuilder
            extends org.androidannotations.api.a.c<ResetPasswordSetBuilder, ResetPasswordSetFragment> {

        public ResetPasswordSetFragment a() {
            ResetPasswordSetFragment_ fragment_ = new ResetPasswordSetFragment_();
            // The bundle filled by mobile() goes to the new fragment.
            fragment_.g(a);
            return fragment_;
        }

        public ResetPasswordSetBuilder mobile(StringPair mobile) {
            a.putSerializable("mobile", mobile);
            return this;
        }
    }
}
