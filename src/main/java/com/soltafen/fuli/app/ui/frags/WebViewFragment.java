/*
 * Shows a web page inside the app and connects it to native features. Fragment arguments set up
 * the header and the page address. initViews configures the WebView, a chrome client for titles,
 * image picking and geolocation prompts, and a JsWebViewClient that routes page messages through
 * actionDispatcher. Native results come back through handleEvent, which answers the page with
 * named JS callbacks, but only when this fragment's activity hash is the "CurrentView" value that
 * onResume stored in the shared cache. Page-view statistics are tracked through static fields, so
 * every instance shares them, and initViews resets them.
 */
package com.soltafen.fuli.app.ui.frags;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mobstat.StatService;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.entities.SystemInfo;
import com.soltafen.fuli.app.entities.WebViewJson;
import com.soltafen.fuli.app.entities.WebViewLogin;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseActivity;
import com.soltafen.fuli.app.external.base.BaseFragment;
import com.soltafen.fuli.app.external.base.LoadState;
import com.soltafen.fuli.app.external.json.JsonHelper;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.app.external.util.StringUtils;
import com.soltafen.fuli.app.ui.items.ItemData;
import com.soltafen.fuli.app.ui.items.ItemState;
import com.soltafen.fuli.app.utils.AppRouter;
import com.soltafen.fuli.app.utils.JsWebViewClient;
import com.soltafen.fuli.app.utils.LocationUtil;
import com.soltafen.fuli.app.utils.WebChromeClientWrapper;
import com.tencent.bugly.crashreport.CrashReport;

public class WebViewFragment extends BaseFragment {

    // Page tracking state shared between instances for the stats reports
    private static boolean pageStartSent = true;
    /**
     * Set back to true by initViews and cleared by the first onPause after that, so onPause sends
     * at most one page-end report for each initViews call.
     */
    private static boolean pageEndPending = true;
    /**
     * Holds the "CurrentView" entry that onResume writes and handleEvent reads; it is assigned
     * through initSessionCache, which runs before onCreate.
     */
    ObjectCache sessionCache;
    /**
     * Origin and callback of a geolocation prompt that is waiting for the runtime permission; they
     * are used when request code 5001 comes back.
     */
    private static String geoOrigin;
    private static GeolocationPermissions.Callback geoCallback;
    /**
     * URL of the last page-start report; null means no start has been reported since initViews.
     */
    private static String lastPageUrl;
    void initSessionCache() {
        sessionCache = ObjectCache.getInstance();
    }
    private JsWebViewClient webClient;
    private String url;
    WebView webView;
    RelativeLayout headerLayout;
    ImageView leftImage;
    TextView titleView;
    LinearLayout backLayout;
    FrameLayout errorLayout;
    AppRouter actionDispatcher;
    /**
     * Callbacks handed over by the WebView for file picking; each is answered once in
     * onActivityResult and then cleared.
     */
    private ValueCallback<Uri> singleFileCallback;
    private ValueCallback<Uri[]> multiFileCallback;
    /**
     * Raw JSON of the last page message whose type was not empty; request codes 1000 and 3000
     * route it again once their permission is granted.
     */
    private String pendingPayload = null;
    private boolean titleChangeEnabled = true;

    @Override
    protected void initViews() {
        // Reads the arguments set through WebViewFragment_.Builder; when a visibility or
        // titlechange flag is missing, it defaults to true.
        Bundle bundle = getArguments();
        url = bundle.getString("url");
        String title = bundle.getString("title");
        boolean backvisible = bundle.getBoolean("backvisible", true);
        boolean headvisible = bundle.getBoolean("headvisible", true);
        titleChangeEnabled = bundle.getBoolean("titlechange", true);
        if (!headvisible) headerLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(title)) titleView.setText(title);
        if (!backvisible) backLayout.setVisibility(View.GONE);
        leftImage.setImageResource(R.mipmap.arrow_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Resets the shared statistics state, so the first page that finishes in this instance
        // gets a fresh page-start report.
        lastPageUrl = null;
        pageEndPending = true;
        pageStartSent = true;

        WebSettings setting = webView.getSettings();
        setting.setUserAgentString(setting.getUserAgentString() + " MSJHMall");
        setting.setDefaultTextEncodingName("utf-8");
        setting.setJavaScriptEnabled(true);
        setting.setDatabaseEnabled(true);

        // The geolocation permission database goes into a private app directory named "database".
        String dir = this.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        setting.setGeolocationEnabled(true);
        setting.setGeolocationDatabasePath(dir);
        setting.setDomStorageEnabled(true);

        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Fixes text zoom at 100 percent, so the system font scale does not resize page text.
        setting.setTextZoom(100);

        WebChromeClientWrapper chromeClient = new WebChromeClientWrapper(new WebChromeClient()) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Turns on the crash reporter's JavaScript monitoring on every progress update,
                // before passing the update to the wrapped client.
                CrashReport.setJavascriptMonitor(view, true);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // The header takes the page's title only when the "titlechange" argument was not
                // false; otherwise the title from the arguments stays.
                if (titleChangeEnabled) {
                    if (titleView != null) titleView.setText(s);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is answered in onActivityResult under request code 5. Only images
                // are offered, and at most one URI is returned.
                multiFileCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                try {
                    startActivityForResult(Intent.createChooser(i, "File Browser"), 5);
                } catch (android.content.ActivityNotFoundException ex) {
                    // With no activity to pick content, null is returned at once so the page's
                    // file input is released; returning true still tells the WebView the request
                    // was handled.
                    filePathCallback.onReceiveValue(null);
                    ThrowableExtension.printStackTrace(ex);
                }
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // On API 23 and later without fine location, the prompt is parked in the static
                // fields and permission is requested with code 5001. Otherwise the origin is
                // allowed and the choice kept (allow and retain are both true).
                if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    geoOrigin = origin;
                    geoCallback = callback;
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5001);
                } else {
                    callback.invoke(origin, true, true);
                }
            }
        };
        webView.setWebChromeClient(chromeClient);

        webClient = new JsWebViewClient(activity, webView, new JsWebViewClient.JsMessageHandler() {
            @Override
            public void handleMessage(Object data, JsWebViewClient.JsResponder responder) {
                // pendingPayload is cleared first, so a message that fails to parse or has an
                // empty type leaves nothing to replay after a permission grant.
                if (data != null) {
                    pendingPayload = null;
                    String json = data.toString();
                    try {
                        WebViewJson res = JsonHelper.fromJson(json, WebViewJson.class);
                        if (res != null && !StringUtils.isEmpty(res.type)) {
                            pendingPayload = json;
                            actionDispatcher.route(activity, res.type, json);
                        }
                    } catch (Exception exception) {
                        ThrowableExtension.printStackTrace(exception);
                    }
                }
            }
        });
        webClient.init();

        webClient.setPageListener(new JsWebViewClient.PageListener() {

            // Set by onPageError, reset when each page starts, and read when it finishes to choose
            // between the error layout and the WebView.
            private boolean pageError = false;

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                loadState = LoadState.Loading;
                pageError = false;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                loadState = pageError ? LoadState.LoadFail : LoadState.LoadSuccess;
                if (errorLayout != null) {
                    errorLayout.setVisibility(pageError ? View.VISIBLE : View.GONE);
                }
                if (WebViewFragment.this.webView != null) {
                    WebViewFragment.this.webView.setVisibility(!pageError ? View.VISIBLE : View.GONE);
                }
                if (activity != null) {
                    // Each time a page finishes, a network error fragment keyed by the activity
                    // hash is placed into layout_networkerror.
                    Fragment fragment = activity.createNetworkErrorFragment(activity.hashCode());
                    activity.showErrorFragment(R.id.layout_networkerror, fragment);
                }
                // The first finish after initViews reports a start for its URL. After that, a
                // finish with a different URL closes the old page and starts the new one. For
                // finishes at A, A, B this gives start A, nothing, then end A and start B.
                if (lastPageUrl == null) {
                    lastPageUrl = s;
                    pageStartSent = false;
                    reportPageStats(lastPageUrl, PageEvent.PAGE_START);
                }
                if (s != null) {
                    if (!pageStartSent && !s.equals(lastPageUrl)) {
                        reportPageStats(lastPageUrl, PageEvent.PAGE_END);
                        lastPageUrl = s;
                        reportPageStats(lastPageUrl, PageEvent.PAGE_START);
                    }
                }
            }

            @Override
            public void onPageError(WebView webView) {
                pageError = true;
            }
        });
        webView.setWebViewClient(webClient);
        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging of page content is on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((this.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // Stops HTTPS pages from loading HTTP subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    @Override
    protected void setLoadingState() {
        // A retry reloads only after a failed load; while loading or after success it does
        // nothing.
        if (loadState == LoadState.LoadFail) {
            if (webView != null) {
                webView.reload();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this activity's hash as the current view, so that handleEvent reacts only in the
        // screen that resumed last.
        this.sessionCache.put("CurrentView", activity.hashCode());
        this.webView.onResume();
        // The page loads only while the WebView has no URL, so coming back to this screen keeps
        // the page and its history. The address has {openid} filled in.
        if (TextUtils.isEmpty(this.webView.getUrl()) && !TextUtils.isEmpty(this.url)) {
            this.webView.loadUrl(this.resolveUrl(this.url));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.webView.onPause();

        // Sends the page-end report for the last started URL, once per initViews.
        if (pageEndPending) {
            pageEndPending = false;
            reportPageStats(lastPageUrl, PageEvent.PAGE_END);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 4) {
            try {
                if (singleFileCallback == null || intent == null) {
                    singleFileCallback.onReceiveValue(null);
                    singleFileCallback = null;
                    return;
                }
                // A result other than OK gives the page null instead of the picked URI.
                Uri result = resultCode != BaseActivity.RESULT_OK ? null : intent.getData();
                singleFileCallback.onReceiveValue(result);
                singleFileCallback = null;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // Answers the chooser opened by onShowFileChooser. A cancelled chooser (null intent) or a
        // result without data gives null, and a pick gives a one-element array. The callback is
        // cleared on every path.
        if (requestCode == 5) {
            if (multiFileCallback == null || intent == null) {
                if (multiFileCallback != null) {
                    multiFileCallback.onReceiveValue(null);
                }
                multiFileCallback = null;
                return;
            }
            Uri uri = intent.getData();
            if (uri == null) {
                multiFileCallback.onReceiveValue(null);
                multiFileCallback = null;
                return;
            }
            Uri[] result = new Uri[]{uri};
            try {
                multiFileCallback.onReceiveValue(result);
                multiFileCallback = null;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The stored payload is parsed once for every case; only codes 1000 and 3000 use it,
        // routing the same JSON again after a grant.
        final WebViewJson res = JsonHelper.fromJson(pendingPayload, WebViewJson.class);
        switch (requestCode) {
            case 1000:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingPayload != null) {
                        actionDispatcher.route(activity, res.type, pendingPayload);
                    }
                } else {
                    showLongToastRes(R.string.permission_deny_camera);
                }
                break;
            case 2001:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String msg = getString(R.string.permission_success_storage);
                    showLongToast(msg);
                } else {
                    String msg = getString(R.string.permission_deny_storage);
                    showLongToast(msg);
                }
                break;
            case 3000:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingPayload != null) {
                        actionDispatcher.route(activity, res.type, pendingPayload);
                    }
                } else {
                    showLongToastRes(R.string.permission_deny_callphone);
                }
                break;
            case 5001:
                // Completes the geolocation prompt parked by the chrome client, allowing the
                // stored origin and keeping the choice.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (geoCallback != null) {
                        geoCallback.invoke(geoOrigin, true, true);
                    } else {
                        showLongToast("geolocationCallback null");
                    }
                } else {
                    showLongToastRes(R.string.permission_deny_local);
                }
                break;
            case 5002:
                // Follows the request made for Event_GetLocation; a grant starts the location
                // lookup.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (webClient != null) {
                        requestLocation();
                    }
                } else {
                    showLongToastRes(R.string.permission_deny_local);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void handleEvent(EventHolder event) {
        super.handleEvent(event);
        Object currentView = sessionCache.get("CurrentView");
        // The stored value is the activity hash as an object, turned back into an int; a missing
        // entry gives 0.
        int current = currentView != null ? Integer.parseInt(currentView.toString()) : 0;
        // Events are ignored unless this fragment's activity wrote CurrentView last, which keeps
        // several web screens from all answering one event.
        if (current == activity.hashCode() && event != null) {
            switch (event.getType()) {
                case Event_Share:
                    webClient.callJs("shareResultCallback", event.getValue().toString());
                    break;
                case Event_VersionResult:
                    if (webClient != null) {
                        SystemInfo result = (SystemInfo) event.getValue();
                        webClient.callJs("versionResultCallback", JsonHelper.toJson(result));
                    }
                    break;
                case Event_ClearResult:
                    if (webClient != null) {
                        webClient.callJs("clearResultCallback", "true");
                    }
                    break;
                case Event_FetchOpenId:
                    if (webClient != null && event != null) {
                        webClient.callJs("fetchOpenIdCallback", event.getValue());
                    }
                    break;
                case Event_GetCartKey:
                    if (webClient != null && event != null) {
                        webClient.callJs("getCartKeyCallback", event.getValue());
                    }
                    break;
                case Event_ScanResult:
                    if (webClient != null) {
                        webClient.callJs("scanResultCallback", event.getValue().toString());
                    }
                    break;
                case Event_WebLoginSuccess:
                    if (webClient != null && event != null) {
                        WebViewLogin user = (WebViewLogin) event.getValue();
                        if (user != null) {
                            // With callbacktype 1 and a URL, the WebView opens that URL after
                            // {openid} substitution. Otherwise the URL is passed to the page's
                            // loginCallback.
                            if (user.data.callbacktype == 1 && !TextUtils.isEmpty(user.data.url)) {
                                webView.loadUrl(this.resolveUrl(user.data.url));
                            } else {
                                webClient.callJs("loginCallback", user.data.url);
                            }
                        }
                    }
                    break;
                case Event_AlipayResult:
                    if (webClient != null) {
                        // Boolean event values reach JS as the strings "true" or "false".
                        if ((boolean) event.getValue()) {
                            webClient.callJs("alipayResultCallback", "true");
                        } else {
                            webClient.callJs("alipayResultCallback", "false");
                        }
                    }
                    break;
                case Event_IsWechatInstalled:
                    if (webClient != null) {
                        webClient.callJs("isWechatInstalledCallback", (boolean) event.getValue() ? "true" : "false");
                    }
                    break;
                case Event_WechatPay:
                    if (webClient != null) {
                        webClient.callJs("wechatPayCallback", (boolean) event.getValue() ? "true" : "false");
                    }
                    break;
                case Event_WebReload:
                    webView.reload();
                    break;
                case Event_WebViewGoBack:
                    this.goBack();
                    break;
                case Event_WebViewReset:
                    if (webView != null) {
                        webView.clearHistory();
                    }
                    break;
                case Event_WebTitle:
                    ItemData webTitle = (ItemData) event.getValue();
                    // The title applies only when ItemData.type carries this activity's hash, so
                    // other web screens ignore it.
                    if (event != null && activity.hashCode() == webTitle.type) {
                        titleView.setText(webTitle.data == null ? "" : webTitle.data.toString());
                    }
                    break;
                case Event_WebviewLoginCancel:
                case Event_WebviewClose:
                    if (activity != null) {
                        activity.finish();
                    }
                    break;
                case Event_BackVisible:
                    if (event != null) {
                        ItemState state = (ItemState) event.getValue();
                        // ItemState.count carries the target activity's hash and selected gives
                        // the visibility; the header event below uses the same scheme.
                        if (state != null && state.count == activity.hashCode()) {
                            backLayout.setVisibility(state.selected ? View.VISIBLE : View.GONE);
                        }
                    }
                    break;
                case Event_HeaderVisible:
                    if (event != null) {
                        ItemState state = (ItemState) event.getValue();
                        if (state != null && state.count == activity.hashCode()) {
                            headerLayout.setVisibility(state.selected ? View.VISIBLE : View.GONE);
                        }
                    }
                    break;
                case Event_Reload:
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.GONE);
                    }
                    if (webView != null) {
                        webView.reload();
                    }
                    break;
                case Event_GetLocation:
                    if (webClient != null) {
                        // Permission is requested only when the event code is 1. If the system
                        // says a rationale should be shown, no request is made and the page gets
                        // no answer. The return ends handleEvent either way. With any other code,
                        // the lookup starts without checking.
                        if (Build.VERSION.SDK_INT >= 23
                                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && event.getCode() == 1) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5002);
                            }
                            return;
                        }
                        requestLocation();
                    }
                    break;
            }
        }
    }

    public void requestLocation() {
        // Starts a location lookup and answers from its first callback. Every reading is logged
        // and copied into an MLocation, but only GPS or network fixes are sent to JS as
        // getLocationCallback. The listener stops itself after that first callback whatever the
        // result.
        final LocationUtil locationUtil = LocationUtil.newInstance();
        LocationUtil.startLocation(getContext(), locationUtil, new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                Log.i("WebViewFragment", "getLocType() " + location.getLocType());
                Log.i("WebViewFragment", "getCoorType() " + location.getCoorType());
                Log.i("WebViewFragment", "getLongitude() " + location.getLongitude());
                Log.i("WebViewFragment", "getLatitude() " + location.getLatitude());
                Log.i("WebViewFragment", "getLocTypeDescription() " + location.getLocTypeDescription());
                LocationUtil.MLocation mLocation = new LocationUtil.MLocation();
                mLocation.setErrorCode(location.getLocType());
                mLocation.setLongitude(location.getLongitude());
                mLocation.setLatitude(location.getLatitude());
                if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    webClient.callJs("getLocationCallback", JsonHelper.toJson(mLocation));
                }
                locationUtil.stopLocation(this);
            }
        });
    }

    private void goBack() {
        // Steps back through WebView history and keeps the back button visible; with no history
        // left, it finishes the activity.
        if (this.webView != null) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                this.backLayout.setVisibility(View.VISIBLE);
            } else {
                if (this.activity != null) {
                    this.activity.finish();
                }
            }
        }
    }

    private String resolveUrl(String sourceUrl) {
        // Replaces every "{openid}" with the stored OpenId, or with an empty string when none is
        // stored. For example, "page?o={openid}" with the stored value "abc" becomes "page?o=abc".
        if (sourceUrl.contains("{openid}") && getContext() != null) {
            String openId = AppUtils.getSecurePrefFile("OpenId", getContext());
            sourceUrl = sourceUrl.replace("{openid}", openId == null ? "" : openId);
        }
        return sourceUrl;
    }

    /**
     * Loads the resolved argument URL again only when it differs from what the WebView shows, for
     * instance after the stored OpenId has changed.
     */
    public void reloadIfUrlChanged() {
        if (webView != null && !TextUtils.isEmpty(url)) {
            if (!this.resolveUrl(url).equals(webView.getUrl())) {
                webView.loadUrl(this.resolveUrl(url));
            }
        }
    }

    private enum PageEvent {

        PAGE_START, PAGE_END
    }

    // Reports the page to Baidu stats without the query part of its URL
    private void reportPageStats(String url, PageEvent event) {
        StringBuilder sb = new StringBuilder();
        boolean success = true;
        try {
            if (!StringUtils.isBlank(url)) {
                Uri uri = Uri.parse(url);
                sb.append(uri.getScheme());
                sb.append("://");
                sb.append(uri.getHost());
                // Uri reports -1 when the URL has no explicit port, so the port is written only
                // when one was given.
                if (uri.getPort() != -1) {
                    sb.append(":");
                    sb.append(uri.getPort());
                }
                sb.append(uri.getPath());
                String fragment = uri.getFragment();
                if (fragment != null) {
                    sb.append("#");
                    // Hash-routed pages carry their own query after '?' inside the fragment, so
                    // that part is cut off as well.
                    int questionIndex = fragment.indexOf("?");
                    if (questionIndex != -1) {
                        sb.append(fragment.substring(0, questionIndex));
                    } else {
                        sb.append(fragment);
                    }
                }
            }
        } catch (Exception e) {
            success = false;
        }
        String processedUrl = sb.toString();
        if (success && !StringUtils.isBlank(processedUrl)) {
            Log.e("<<<<<<<" + event.toString(), url);
            Log.e(">>>>>>>" + event.toString(), processedUrl);
            switch (event) {
                case PAGE_START:
                    StatService.onPageStart(getContext(), processedUrl);
                    break;
                case PAGE_END:
                // PAGE_END, and any value other than PAGE_START, ends the page view.
                default:
                    StatService.onPageEnd(getContext(), processedUrl);
                    break;
            }
        }
    }
}
