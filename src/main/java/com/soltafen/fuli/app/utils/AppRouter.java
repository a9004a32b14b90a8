package com.soltafen.fuli.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.zxing.integration.android.IntentIntegrator;
import com.soltafen.fuli.app.api.AppDataLoader;
import com.soltafen.fuli.app.api.LoanSignLoader;
import com.soltafen.fuli.app.api.ShopClient;
import com.soltafen.fuli.app.entities.BaseUrl;
import com.soltafen.fuli.app.entities.ShareInfo;
import com.soltafen.fuli.app.entities.ShareValue;
import com.soltafen.fuli.app.entities.SystemInfo;
import com.soltafen.fuli.app.entities.WebRegisterInfo;
import com.soltafen.fuli.app.entities.WebViewJsonBoolean;
import com.soltafen.fuli.app.entities.WebViewJsonString;
import com.soltafen.fuli.app.entities.WebViewLogin;
import com.soltafen.fuli.app.entities.WechatOrder;
import com.soltafen.fuli.app.entities.loan.LoanSignResponse;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseActivity;
import com.soltafen.fuli.app.external.eventbus.EventBus;
import com.soltafen.fuli.app.external.json.JsonHelper;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.StringUtils;
import com.soltafen.fuli.app.ui.acts.CartActivity_;
import com.soltafen.fuli.app.ui.acts.FeedBackActivity_;
import com.soltafen.fuli.app.ui.acts.LoginActivity;
import com.soltafen.fuli.app.ui.acts.LoginActivity_;
import com.soltafen.fuli.app.ui.acts.MainActivity_;
import com.soltafen.fuli.app.ui.acts.ProductActivity_;
import com.soltafen.fuli.app.ui.acts.QRCodeActivity_;
import com.soltafen.fuli.app.ui.acts.RegisterActivity;
import com.soltafen.fuli.app.ui.acts.RegisterActivity_;
import com.soltafen.fuli.app.ui.acts.ResetPasswordActivity_;
import com.soltafen.fuli.app.ui.acts.SettingActivity_;
import com.soltafen.fuli.app.ui.acts.ShareActivity_;
import com.soltafen.fuli.app.ui.acts.WebViewActivity_;
import com.soltafen.fuli.app.ui.items.ItemData;
import com.soltafen.fuli.app.ui.items.ItemState;
import com.talteno.msydsdk.XdSdkManager;

import java.util.ArrayList;
import java.util.Collection;

public class AppRouter {

    /**
     * Collaborators are left null by this class. Every method that uses them dereferences them
     * without a check, so a subclass has to assign all of them first.
     */
    AppDataLoader urlConfig;
    LoanSignLoader loanSignLoader;
    AlipayHelper payHelper;
    WechatPayUtil wechatPayHelper;
    ShopClient userSession;

    public AppRouter() {
    }

    /**
     * A null context, or a url that is null or blank after trimming, is ignored. A parsed Uri has
     * one scheme, so at most one of the three branches below runs. Any other scheme does nothing.
     */
    public void route(Context context, String url, Object param) {
        String trimmedUrl = url == null ? null : url.trim();
        if (context == null || StringUtils.isEmpty(trimmedUrl)) {
            return;
        }

        Uri uri = Uri.parse(trimmedUrl);
        if (TextUtils.equals(uri.getScheme(), "http") || TextUtils.equals(uri.getScheme(), "https")) {
            openUrl(context, trimmedUrl);
        }

        if (TextUtils.equals(uri.getScheme(), "inner")) {
            this.routeInner(context, trimmedUrl, param);
        }

        if (TextUtils.equals(uri.getScheme(), "app")) {
            routeApp(context, uri, param);
        }
    }

    private void routeApp(Context context, Uri uri, Object param) {
        switch (uri.getHost()) {
            case "product":
                String productId = uri.getQueryParameter("id");
                if (!TextUtils.isEmpty(productId))
                    ProductActivity_.builder(context).setProductId(productId).start();
                break;
            case "loan":
                startRoute(context, "borrow_bill");
                break;
            case "myloan":
                startRoute(context, "bill_list");
                break;
        }
    }

    /**
     * Gives the same prefix tests as openUrl and returns true only for links that openUrl would
     * turn into native screens. It returns false while the base URL config has not been loaded.
     */
    public boolean isNativeUrl(String url) {
        BaseUrl baseUrl = urlConfig.getBaseUrl();
        if (baseUrl != null) {
            if (url.startsWith(baseUrl.domain + "/mobilewechat/wechat/product/item.do")
                    || url.startsWith(baseUrl.domain + "/mobilewechat/wechat/product/getProductDetail.do")) {
                return true;
            } else if (url.startsWith(baseUrl.domain + "/mobilewechat/wechat/personCenter.do")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Product-detail and banner links under the configured domain open the native product screen,
     * and the person-centre link opens the Mine tab. Everything else, or everything when no base
     * URL is loaded, opens in the in-app web view.
     */
    public void openUrl(Context context, String url) {
        BaseUrl baseUrl = urlConfig.getBaseUrl();
        if (baseUrl != null) {
            String toProductDetail = baseUrl.domain + "/mobilewechat/wechat/product/item.do";
            String toActiveBanner = baseUrl.domain + "/mobilewechat/wechat/product/getProductDetail.do";
            if (url.startsWith(toProductDetail) || url.startsWith(toActiveBanner)) {
                // The whole URL is lowercased so that a query key written in any case matches
                // "productid". For example, ...item.do?productId=AB12 yields the id "ab12",
                // because the value is lowercased as well.
                Uri uri = Uri.parse(url.toLowerCase());
                String productId = uri.getQueryParameter("productid");
                route(context, "inner://product", productId);
                return;
            }
            if (url.startsWith(baseUrl.domain + "/mobilewechat/wechat/personCenter.do")) {
                route(context, "inner://mine", null);
                return;
            }
        }
        WebViewActivity_.intent(context).url(url).start();
    }

    private void routeInner(final Context context, String url, Object param) {
        String path = url.replace("inner://", "").toLowerCase();
        switch (path) {
            case "home":
                // The number selects which MainActivity tab opens: 0 for home, 1 for category, 3
                // for mine.
                MainActivity_.builder(context).setOpeningFragment(0).start();
                break;
            case "category":
                MainActivity_.builder(context).setOpeningFragment(1).start();
                break;
            case "mine":
                MainActivity_.builder(context).setOpeningFragment(3).start();
                break;
            case "setting":
                SettingActivity_.intent(context).start();
                break;
            case "shoppingcart":
                CartActivity_.intentBuilder(context).start();
                break;
            case "login":
                LoginActivity.OpenMode mode = null;
                // A caller may pass its own OpenMode. Any other param, including null, opens the
                // plain Login mode.
                if (param instanceof LoginActivity.OpenMode) {
                    mode = (LoginActivity.OpenMode) param;
                } else {
                    mode = new LoginActivity.OpenMode();
                    mode.setMode(LoginActivity.OpenMode.LoginMode.Login);
                }
                LoginActivity_.intentBuilder(context).setOpenMode(mode).start();
                break;
            case "fetchopenid":
                // The open id is only posted when the permission is already held. Otherwise a
                // permission request with code 4000 is made and no event is posted, so the caller
                // has to ask again after the grant.
                if (AppUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    String openId = AppUtils.getOpenId(context);
                    EventHolder holder = new EventHolder();
                    holder.setType(EventHolder.EventType.Event_FetchOpenId);
                    holder.setValue(openId);
                    EventBus.getDefault().post(holder);
                } else {
                    AppUtils.requestPermission(context, Manifest.permission.READ_PHONE_STATE, 4000);
                }
                break;
            case "weblogin":
                // The param has to be non-null here, because toString() is called on it directly.
                // The same holds for every case below that parses param.toString().
                WebViewLogin webViewLogin = JsonHelper.fromJson(param.toString(), WebViewLogin.class);
                LoginActivity_.intentBuilder(context).setLoginParams(webViewLogin).start();
                break;
            case "webregister":
                WebRegisterInfo registerInfo = JsonHelper.fromJson(param.toString(), WebRegisterInfo.class);
                RegisterActivity.RegisterArgs registerParams = new RegisterActivity.RegisterArgs();
                // If parsing yields null or no data, the register screen still opens, with empty
                // args.
                if (registerInfo != null && registerInfo.getData() != null) {
                    // callback type 1 means the page wants to be reopened after registration
                    if (registerInfo.getData().getCallbacktype().equals(1)) {
                        registerParams.setUrl(registerInfo.getData().getUrl());
                    }
                    if (registerInfo.getData().getParam() != null) {
                        registerParams.setInviteCode(registerInfo.getData().getParam().getInvitecode());
                    }
                }
                RegisterActivity_.intentBuilder(context).withParams(registerParams).start();
                break;
            case "scan":
                // The scan accepts all 1D barcode formats plus QR, uses camera 0 with no prompt
                // text and no beep, and keeps the barcode image. The context is cast to Activity,
                // so this command must come from an Activity.
                if (AppUtils.hasPermission(context, getPermissionFor(path))) {
                    Collection<String> formats = new ArrayList<>();
                    formats.addAll(IntentIntegrator.ONE_D_CODE_TYPES);
                    formats.add(IntentIntegrator.QR_CODE);
                    IntentIntegrator integrator = new IntentIntegrator((Activity) context);
                    integrator.setDesiredBarcodeFormats(formats);
                    integrator.setPrompt("");
                    integrator.setCameraId(0);
                    integrator.setBeepEnabled(false);
                    integrator.setBarcodeImageEnabled(true);
                    integrator.setCaptureActivity(QRCodeActivity_.class);
                    integrator.initiateScan();
                } else {
                    // Request code 1000 identifies this camera-permission request. No scan starts
                    // until the command is sent again after the grant.
                    AppUtils.requestPermission(context, getPermissionFor(path), 1000);
                }
                break;
            case "call":
                WebViewJsonString json = JsonHelper.fromJson(param.toString(), WebViewJsonString.class);
                if (json != null) {
                    if (AppUtils.hasPermission(context, getPermissionFor(path))) {
                        // Opens the dialer with the number filled in from the JSON data field.
                        // Request code 3000 is used when the permission is missing.
                        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + json.data)));
                    } else {
                        AppUtils.requestPermission(context, getPermissionFor(path), 3000);
                    }
                }
                break;
            case "iswechatinstalled":
                boolean isWeChatInstalled = AppUtils.isWeChatInstalled(context);
                EventHolder holder = new EventHolder();
                holder.setType(EventHolder.EventType.Event_IsWechatInstalled);
                holder.setValue(isWeChatInstalled);
                EventBus.getDefault().post(holder);
                break;
            case "wechatpay":
                WechatOrder order = null;
                // A WechatOrder object is used directly, and anything else is parsed from JSON.
                // Payment only starts from an Activity context.
                if (param instanceof WechatOrder) {
                    order = (WechatOrder) param;
                } else {
                    order = JsonHelper.fromJson(param.toString(), WechatOrder.class);
                }
                if (order != null && context != null && context instanceof Activity) {
                    wechatPayHelper.pay(context, order.data);
                }
                break;
            case "product":
                if (param != null) {
                    // The param must be a String product id, because any other non-null type fails
                    // the cast.
                    String productId = (String) param;
                    ProductActivity_.builder(context).setProductId(productId).start();
                }
                break;
            case "alipay":
                WebViewJsonString jsonString = JsonHelper.fromJson(param.toString(), WebViewJsonString.class);
                if (jsonString != null && context != null && context instanceof Activity) {
                    // The result arrives later through the callback and is posted as
                    // Event_AlipayResult with true or false. This case itself returns at once.
                    payHelper.startPay((Activity) context, jsonString.data, new AlipayHelper.PayCallback() {
                        @Override
                        public void onResult(boolean success) {
                            EventHolder holder = new EventHolder();
                            holder.setType(EventHolder.EventType.Event_AlipayResult);
                            holder.setValue(success);
                            EventBus.getDefault().post(holder);
                        }
                    });
                }
                break;
            case "webtitle":
                WebViewJsonString webtitleJson = JsonHelper.fromJson(param.toString(), WebViewJsonString.class);
                if (webtitleJson != null) {
                    EventHolder<ItemData> webtitleHolder = new EventHolder<>();
                    ItemData webtitleData = new ItemData();
                    // The sending context's hashCode is stored in the type field as the only tag
                    // that tells which screen issued the title.
                    webtitleData.type = context.hashCode();
                    webtitleData.data = webtitleJson.data;
                    webtitleHolder.setType(EventHolder.EventType.Event_WebTitle);
                    webtitleHolder.setValue(webtitleData);
                    EventBus.getDefault().post(webtitleHolder);
                }
                break;
            case "webviewreset":
                EventHolder<ItemData> resetHolder = new EventHolder<>();
                ItemData resetData = new ItemData();
                resetData.type = context.hashCode();
                resetHolder.setType(EventHolder.EventType.Event_WebViewReset);
                resetHolder.setValue(resetData);
                EventBus.getDefault().post(resetHolder);
                break;
            case "webviewclose":
                EventHolder<Integer> eventHolder = new EventHolder<>();
                eventHolder.setType(EventHolder.EventType.Event_WebviewClose);
                // No value and no context tag are set, so every listener for this event type
                // receives it alike.
                EventBus.getDefault().post(eventHolder);
                break;
            case "backvisible":
                WebViewJsonBoolean backvisibleJson = JsonHelper.fromJson(param.toString(), WebViewJsonBoolean.class);
                if (backvisibleJson != null) {
                    EventHolder<ItemState> backviewObj = new EventHolder<>();
                    ItemState state = new ItemState();
                    // selected carries the requested visibility, and count carries the sending
                    // context's hashCode as a tag. The same layout is used for headervisible.
                    state.selected = backvisibleJson.data;
                    state.count = context.hashCode();
                    backviewObj.setType(EventHolder.EventType.Event_BackVisible);
                    backviewObj.setValue(state);
                    EventBus.getDefault().post(backviewObj);
                }
                break;
            case "headervisible":
                WebViewJsonBoolean headervisibleJson = JsonHelper.fromJson(param.toString(), WebViewJsonBoolean.class);
                if (headervisibleJson != null) {
                    EventHolder<ItemState> headerviewObj = new EventHolder<>();
                    ItemState state = new ItemState();
                    state.selected = headervisibleJson.data;
                    state.count = context.hashCode();
                    headerviewObj.setType(EventHolder.EventType.Event_HeaderVisible);
                    headerviewObj.setValue(state);
                    EventBus.getDefault().post(headerviewObj);
                }
                break;
            case "share":
                ShareValue value = null;
                if (param instanceof ShareValue) {
                    value = (ShareValue) param;
                } else {
                    try {
                        ShareInfo shareInfo = JsonHelper.fromJson(param.toString(), ShareInfo.class);
                        if (shareInfo != null && shareInfo.data != null) {
                            value = new ShareValue();
                            value.title = shareInfo.data.title;
                            value.content = shareInfo.data.content;
                            value.imageUrl = shareInfo.data.imageUrl;
                            if (StringUtils.isBlank(shareInfo.data.imageUrl)) {
                                // The JSON may spell the image key either "imageUrl" or
                                // "imageurl". The lowercase form is only used when the camel-case
                                // one is blank.
                                value.imageUrl = shareInfo.data.imageurl;
                            }
                            value.url = shareInfo.data.url;
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                if (value != null) {
                    ShareActivity_.intent(context).setShareInfo(value).start();
                }
                break;
            // These commands are accepted but do nothing. The same is true of "pay".
            case "mqsdk":
                break;
            case "getcartkey":
                String cartkeyMsg = userSession.getCartKey();
                EventHolder<String> eventCartkey = new EventHolder<>();
                eventCartkey.setType(EventHolder.EventType.Event_GetCartKey);
                // A missing cart key is posted as an empty string, so listeners never receive
                // null.
                eventCartkey.setValue(cartkeyMsg == null ? "" : cartkeyMsg);
                EventBus.getDefault().post(eventCartkey);
                break;
            case "setcartkey":
                WebViewJsonString cartKeyJson = JsonHelper.fromJson(param.toString(), WebViewJsonString.class);
                if (cartKeyJson != null) {
                    userSession.setCartKey(cartKeyJson.data);
                }
                break;
            case "version":
                SystemInfo sysInfo = new SystemInfo(context);
                EventHolder<SystemInfo> eventVersion = new EventHolder<>();
                eventVersion.setValue(sysInfo);
                eventVersion.setType(EventHolder.EventType.Event_VersionResult);
                EventBus.getDefault().post(eventVersion);
                break;
            case "clear":
                EventHolder<SystemInfo> eventClear = new EventHolder<SystemInfo>();
                eventClear.setType(EventHolder.EventType.Event_ClearResult);
                EventBus.getDefault().post(eventClear);
                break;
            case "orderconfirm":
                // Only the sending context's hashCode is carried, in count, to mark which screen
                // confirmed the order.
                EventHolder<ItemState> eventOrderConfirm = new EventHolder<ItemState>();
                ItemState itemState = new ItemState();
                itemState.count = context.hashCode();
                eventOrderConfirm.setValue(itemState);
                eventOrderConfirm.setType(EventHolder.EventType.Event_OrderConfirm);
                EventBus.getDefault().post(eventOrderConfirm);
                break;
            case "networksetting":
                Intent networkIntent;
                // Above API 10 the standard Wi-Fi settings action is used. Older releases start
                // the settings component by explicit name with a VIEW action.
                if (Build.VERSION.SDK_INT > 10) {
                    networkIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                } else {
                    networkIntent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings", "android.settings.WIFI_SETTINGS");
                    networkIntent.setComponent(component);
                    networkIntent.setAction("android.intent.action.VIEW");
                }
                context.startActivity(networkIntent);
                break;
            case "resetpassword":
                // Only a Boolean param can switch success-to-login on. Null or any other type
                // counts as false.
                boolean isBind = param instanceof Boolean ? (boolean) param : false;
                ResetPasswordActivity_.intentBuilder(context).withSuccessToLogin(isBind).start();
                break;
            case "pay":
                break;
            case "feedback":
                FeedBackActivity_.intentBuilder(context).start();
                break;
            case "location":
                EventHolder<Object> locationHolder = new EventHolder<>();
                locationHolder.setType(EventHolder.EventType.Event_GetLocation);
                EventBus.getDefault().post(locationHolder);
                break;
            // Unknown commands are ignored without any notice.
            default:
                break;
        }
    }

    /**
     * Only "call" and "scan" map to a permission. Any other type yields an empty string.
     */
    private String getPermissionFor(String type) {
        String permission = "";
        switch (type.toLowerCase()) {
            case "call":
                permission = Manifest.permission.CALL_PHONE;
                break;
            case "scan":
                permission = Manifest.permission.CAMERA;
                break;
            default:
                break;
        }
        return permission;
    }

    /**
     * Joins params with '&' and appends them after '?' or '&'. For example, "a?x=1" with "b=2" and
     * "c=3" becomes "a?x=1&b=2&c=3". Params must already be encoded key=value pairs. Null or empty
     * params leave url unchanged.
     */
    public String appendParams(String url, String... params) {
        if (params != null && params.length > 0) {
            String join = TextUtils.join("&", params);
            if (!url.contains("?")) {
                url = url + "?" + join;
            } else {
                url = url + "&" + join;
            }
        }
        return url;
    }

    /**
     * When the user is not logged in, the login screen opens with the original intent's flags, and
     * the original intent is dropped. The finish flag applies in both cases.
     */
    public void startIntent(Context context, Intent intent, boolean finish) {
        if (userSession.checkLoginStatusLegacy()) {
            doStartIntent(context, intent, finish);
        } else {
            doStartIntent(context, LoginActivity_.intentBuilder(context).flags(intent.getFlags()).get(), finish);
        }
    }

    /**
     * A null context makes this a no-op. finish only has an effect when the context is an
     * Activity.
     */
    protected void doStartIntent(Context context, final Intent intent, boolean finish) {
        if (context != null) {
            context.startActivity(intent);
            if (finish && context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * The sign is loaded on the calling thread before initSignSdk runs, so here the call blocks
     * for as long as loadLoanSign takes.
     */
    public void startRoute(final Context context, String type) {
        LoanSignResponse response = loanSignLoader.loadLoanSign(type);
        initSignSdk(context, response);
    }

    /**
     * A null response does nothing. The clipboard write is wrapped so that its failure cannot stop
     * the SDK init. The SDK only starts when both mac and sign are non-empty and the context is an
     * Activity.
     */
    public void initSignSdk(final Context context, LoanSignResponse loanSign) {
        if (loanSign != null) {
            String MACADDRESS = loanSign.getMac();
            String SIGN = loanSign.getSign();
            String temp = "mac:[" + MACADDRESS + "]; sign:[" + SIGN + "]";
            try {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("YDSDKINFO", temp));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            if (!TextUtils.isEmpty(MACADDRESS) && !TextUtils.isEmpty(SIGN) && (context instanceof Activity)) {
                XdSdkManager.getInstance().init((Activity) context, MACADDRESS, SIGN, new XdSdkManager.BusinessEndCallback() {
                    @Override
                    public void onBusinessEnd(String code, String pageID) {
                        // The business-end result is shown as "code;pageID" only when the context
                        // is a BaseActivity. Otherwise it is dropped.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).showShortToast(code + ";" + pageID);
                        }
                    }
                });
            }
        }
    }
}
