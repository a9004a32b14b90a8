/*
 * Hosts the shopping cart fragment in layout_container. Back does not use the default behavior; it
 * posts a WebView go-back event on the event bus, carrying this activity's hash code as its value.
 */
package com.soltafen.fuli.app.ui.acts;

import android.support.v4.app.FragmentTransaction;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseActivity;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.app.ui.frags.ShoppingCartFragment;
import com.soltafen.fuli.app.ui.frags.ShoppingCartFragment_;

public class CartActivity extends BaseActivity {

    /**
     * Filled from ObjectCache.getInstance before the base onCreate runs.
     */
    ObjectCache cache;

    void initCache() {
        cache = ObjectCache.getInstance();
    }

    /**
     * Needs the layout with layout_container already set. commit applies the add asynchronously.
     */
    void addCartFragment() {
        ShoppingCartFragment fragment = ShoppingCartFragment_.newBuilder().build();

        FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();
        trans.add(R.id.layout_container, fragment);
        trans.commit();
    }

    @Override
    public void onBackPressed() {
        // Posts a go-back event instead of finishing the activity.
        EventHolder holder = new EventHolder();
        holder.setType(EventHolder.EventType.Event_WebViewGoBack);
        holder.setValue(this.activity.hashCode());
        this.eventBus.post(holder);
    }
}
