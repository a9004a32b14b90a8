/*
 * Subclass of NetworkErrorFragment that reads its target from its arguments, supplies the router
 * and binds its two click actions. Before the base onCreate, the fragment registers with the
 * swapped-in notifier, reads targetHashcode and gets router from AsyncAppRouter. onCreateView
 * keeps the base view or inflates frag_networkerror. onViewCreated then triggers onViewChanged,
 * which attaches the reload and settings handlers. The builder stores the target under the same
 * key that readTargetHashcode reads.
 */
package com.soltafen.fuli.app.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.utils.AsyncAppRouter;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NetworkErrorFragment_
    extends NetworkErrorFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The helper is swapped in only while injection and super.onCreate run, then the previous
        // notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null when there is no root view, for example after onDestroyView.
     */
    public<T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // frag_networkerror is inflated only when the base onCreateView returns null.
        rootView = super.onCreateView(inflater, container, bundle);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_networkerror, container, false);
        }
        return rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Only rootView is cleared, because this class binds no view fields.
        rootView = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // targetHashcode is read before super.onCreate runs. It stays 0 when the arguments or the key are
        // absent.
        readTargetHashcode();
        this.router = AsyncAppRouter.getInstance(getActivity());
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged against the newly created view.
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    public static NetworkErrorFragment_.NetworkErrorFragmentBuilder builder() {
        return new NetworkErrorFragment_.NetworkErrorFragmentBuilder();
    }

    public void onViewChanged(HasViews hasViews) {
        View view_btn_reload = hasViews.internalFindViewById(R.id.btn_reload);
        View view_layout_setting = hasViews.internalFindViewById(R.id.layout_setting);
        // Each handler is attached only when its view exists: btn_reload posts the reload event
        // and layout_setting opens network settings.
        if (view_btn_reload!= null) {
            view_btn_reload.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    NetworkErrorFragment_.this.reloadRequest();
                }

            }
            );
        }
        if (view_layout_setting!= null) {
            view_layout_setting.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    NetworkErrorFragment_.this.openNetworkSetting();
                }

            }
            );
        }
    }

    private void readTargetHashcode() {
        Bundle args = getArguments();
        if (args!= null) {
            // The key must match the one the builder's targetHashcode method writes.
            if (args.containsKey("targetHashcode")) {
                targetHashcode = args.getInt("targetHashcode");
            }
        }
    }

    public static class NetworkErrorFragmentBuilder
        extends FragmentBuilder<NetworkErrorFragment_.NetworkErrorFragmentBuilder, NetworkErrorFragment>
    {


        public NetworkErrorFragment build() {
            NetworkErrorFragment_ fragment_ = new NetworkErrorFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Writes under the key readTargetHashcode reads, and returns the builder so calls can be
         * chained.
         */
        public NetworkErrorFragment_.NetworkErrorFragmentBuilder targetHashcode(int targetHashcode) {
            this.args.putInt("targetHashcode", targetHashcode);
            return this;
        }

    }

}
