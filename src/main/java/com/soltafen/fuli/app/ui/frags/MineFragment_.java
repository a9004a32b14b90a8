/*
 * Subclass of MineFragment that supplies its collaborators, binds its views and moves item
 * callbacks to the UI thread. Before the base onCreate, injectDependencies sets router, presenter,
 * configStore and imageLoader, then calls initPresenter. onCreateView keeps the base view or
 * inflates frag_mine. onViewCreated then fires the notifier, so onViewChanged binds every view
 * field and calls setupRefresh. onDestroyView clears those fields once the base onDestroyView has
 * run.
 */
package com.soltafen.fuli.app.ui.frags;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.AsyncShopClient;
import com.soltafen.fuli.app.api.BackgroundAppDataLoader;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.views.NetworkImageView;
import com.soltafen.fuli.app.external.views.NoVerticalScrollGridView;
import com.soltafen.fuli.app.utils.AsyncAppRouter;
import com.soltafen.fuli.app.utils.ContextSingleton;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineFragment_
    extends MineFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view set in onCreateView; internalFindViewById searches only within it.
     */
    private View rootView;
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The helper is swapped in so that the listener registration in injectDependencies lands
        // on this instance. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        // Returns null when there is no root view, for example after onDestroyView().
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // A non-null base view is kept; frag_mine is inflated only as a fallback.
        rootView = super.onCreateView(inflater, container, bundle);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_mine, container, false);
        }
        return rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // All view fields are cleared after super.onDestroyView(), so no detached views are held.
        rootView = null;
        refreshLayout = null;
        loginLayout = null;
        myInfoLayout = null;
        contentLayout = null;
        networkErrorLayout = null;
        tipText = null;
        couponAmountText = null;
        usernameText = null;
        backgroundImage = null;
        orderGridView = null;
        menuListView = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate swapped in, so annotationHelper will later
        // call onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        this.router = AsyncAppRouter.getInstance(getActivity());
        this.presenter = AsyncShopClient.create(getActivity());
        this.configStore = BackgroundAppDataLoader.create(getActivity());
        this.imageLoader = ContextSingleton.getInstance((Context) getActivity());
        // initPresenter has to follow the presenter assignment, because it calls setItemCallback
        // on presenter.
        initPresenter();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the binding in onViewChanged once the view exists.
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null for an id that is missing from the layout.
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        loginLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_mine));
        myInfoLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_myinfo));
        contentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_content));
        networkErrorLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_networkerror));
        tipText = ((TextView) hasViews.internalFindViewById(R.id.tv_tip));
        couponAmountText = ((TextView) hasViews.internalFindViewById(R.id.tv_couponamount));
        usernameText = ((TextView) hasViews.internalFindViewById(R.id.tv_username));
        backgroundImage = ((NetworkImageView) hasViews.internalFindViewById(R.id.image_user_background));
        orderGridView = ((NoVerticalScrollGridView) hasViews.internalFindViewById(R.id.gridview_orderitem));
        menuListView = ((ListView) hasViews.internalFindViewById(R.id.listview_menus));
        // setupRefresh comes after binding because it configures refreshLayout.
        setupRefresh();
    }

    public void onItemLoaded(final int responseId, final BaseModel item) {
        // The base onItemLoaded is posted to the UI thread with no delay, so its view updates run
        // there whatever thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MineFragment_.super.onItemLoaded(responseId, item);
            }

        }
        , 0L);
    }

}
