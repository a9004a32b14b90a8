/*
 * Shows the shopping cart by hosting a WebViewFragment in a child container. fetchCartUrl polls
 * the data loader until it returns a base URL object, stores its cart URL and calls showCartPage,
 * which removes any earlier cart page and adds a new one whose URL carries the cart key and an
 * open id. The page is loaded again when the fragment is shown again, when permission request 4000
 * is granted, and when an order-confirm event carries a different activity hash.
 */
package com.soltafen.fuli.app.ui.frags;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.AppDataLoader;
import com.soltafen.fuli.app.api.ShopClient;
import com.soltafen.fuli.app.entities.BaseUrl;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseFragment;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.ui.items.ItemState;

public class ShoppingCartFragment extends BaseFragment {

    /**
     * Set only by fetchCartUrl, just before showCartPage reads it.
     */
    private String cartUrl;

    AppDataLoader cartPresenter;

    ShopClient userPresenter;

    void init() {
        fetchCartUrl();
    }

    /**
     * Blocks the calling thread until getBaseUrl returns non-null, with no limit on the number of
     * attempts.
     */
    public void fetchCartUrl() {
        BaseUrl item;
        // 反复获取，直到基础地址可用
        do {
            item = cartPresenter.getBaseUrl();
            // getBaseUrl queues a refresh on every miss, so wait for it instead of spinning
            if (item == null) {
                try {
                    // Waits 200 ms between attempts; a URL first returned on the fourth call means
                    // about 600 ms of waiting.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // An interrupt abandons the fetch: cartUrl keeps its old value and no page is
                    // shown.
                    return;
                }
            }
        } while (item == null);
        cartUrl = item.carturl;
        showCartPage();
    }

    public void showCartPage() {
        try {
            // 获取fragment管理者
            FragmentManager fm = getChildFragmentManager();
            // 开启事务
            FragmentTransaction transaction = fm.beginTransaction();
            // One fixed tag is used for the child page, so the previous cart page can be found and
            // removed before the new one is added.
            Fragment detail = fm.findFragmentByTag("ShoppingCartFragment");
            // 判断当前Fragment是否存在于事务容器中
            if (detail != null && detail.isAdded()) {
                // 删除当前Fragment
                transaction.remove(detail);
            }
            WebViewFragment webFragment = WebViewFragment_.builder().build();
            Bundle bundle = new Bundle();
            // With cartUrl "U", cart key "K" and open id "O", the loaded address is
            // "U?cartkeyck=K&openeid=O"; the values are appended without URL encoding.
            String path = cartUrl
                    + "?cartkeyck=" + userPresenter.getCartKey()
                    + "&openeid=" + AppUtils.getOpenId(activity);
            Log.w("ShoppingCartFragment", path);
            bundle.putString("url", path);
            webFragment.setArguments(bundle);
            //添加到事务中
            transaction.add(R.id.layout_container, webFragment, "ShoppingCartFragment");
            // 提交事务
            transaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            // Any exception is printed and swallowed, so the previous page stays on screen.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            // A grant for request 4000 starts a new fetch; a denial for the same code only shows a
            // toast.
            case 4000:
                fetchCartUrl();
                break;
        }
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        switch (requestCode) {
            case 4000:
                showLongToastRes(R.string.permission_deny_readphonestate);
                break;
        }
    }

    @Override
    protected void handleEvent(EventHolder event) {
        EventHolder.EventType type = event.getType();
        if (type.equals(EventHolder.EventType.Event_OrderConfirm)) {
            if (event == null) {
                return;
            }
            ItemState item = (ItemState) event.getValue();
            // The sender's activity hash travels in the count field; the cart is refreshed only
            // when a value is present and its count differs from this activity's hash.
            int InstanceId = activity.hashCode();
            //确定不是本购物车的事件，刷新购物车
            if (item != null
                    && item.count != InstanceId) {
                fetchCartUrl();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, the URL is fetched and the page rebuilt.
        if (!hidden) {
            fetchCartUrl();
        }
    }
}
