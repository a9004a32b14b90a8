/*
 * Hosts a web page in a WebViewFragment built from url and title. Back presses and scan results
 * are not handled here directly. Both are posted on the event bus as EventHolder events for
 * listeners to act on.
 */
package com.soltafen.fuli.app.ui.acts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseActivity;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.app.external.util.StringUtils;
import com.soltafen.fuli.app.ui.frags.WebViewFragment;
import com.soltafen.fuli.app.ui.frags.WebViewFragment_;

public class WebViewActivity extends BaseActivity{
    /**
     * url, showTitle, sessionRequired and title are public fields that are set outside this class.
     */
    public String url;

    public boolean showTitle;

    public boolean sessionRequired;

    public String title;

    ObjectCache prefs;

    void initPrefs() {
        prefs = ObjectCache.getInstance();
    }

    void addWebFragment() {
        // An empty url adds no fragment, and the container stays empty.
        if (TextUtils.isEmpty(url))
            return;

        String decodedUrl = StringUtils.decodeUtf8(url);

        // After decoding, the {openid} placeholder is replaced with AppUtils.getOpenId. When the
        // decoded URL has no placeholder, url keeps its original undecoded value.
        if (decodedUrl.contains("{openid}")) {
            url = decodedUrl.replace("{openid}", AppUtils.getOpenId(this));
        }
        Bundle bundle =new Bundle();
        bundle.putString("url",url);
        if (!TextUtils.isEmpty(title))
            bundle.putString("title",title);
        WebViewFragment fragment= new WebViewFragment_();
        fragment.setArguments(bundle);
        // The fragment is added to R.id.container under the tag "PermissionFragment".
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "PermissionFragment").commit();
    }

    @Override
    public void onBackPressed() {
        EventHolder holder =new EventHolder();

        holder.setType(EventHolder.EventType.Event_WebViewGoBack);
        // The activity's hash code lets listeners tell which web screen sent the back event. super
        // is not called, so back does not close the activity here.
        holder.setValue(activity.hashCode());

        eventBus.post(holder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 网页发起的扫码（inner://scan）结果交给网页
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // Only non-empty scan contents are forwarded. A cancelled scan, or a result from another
        // request, posts nothing.
        if (result != null && !TextUtils.isEmpty(result.getContents())) {
            EventHolder holder = new EventHolder();
            holder.setType(EventHolder.EventType.Event_ScanResult);
            holder.setValue(result.getContents());
            eventBus.post(holder);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
