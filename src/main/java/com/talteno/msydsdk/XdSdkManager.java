package com.talteno.msydsdk;

import android.app.Activity;
import android.net.Uri;

import com.talteno.msydsdk.endpoint.ServerSelector;
import com.talteno.msydsdk.login.TokenManager;
import com.talteno.msydsdk.web.WebActivity;

/**
 * SDK 入口：宿主传入 mac/sign，打开 SDK 首页，业务结束时回调宿主
 */
public class XdSdkManager {

    /**
     * SDK 首页
     */
    private static final String HOME_PAGE = "/h5/index.html";

    private static XdSdkManager instance;

    private BusinessEndCallback callback;

    private XdSdkManager() {
    }

    public static synchronized XdSdkManager getInstance() {
        if (instance == null) {
            instance = new XdSdkManager();
        }
        return instance;
    }

    /**
     * @param mac      宿主服务端下发的 mac
     * @param sign     宿主服务端下发的签名，作为 SDK 的 token
     * @param callback 业务结束回调
     */
    public void init(Activity activity, String mac, String sign, BusinessEndCallback callback) {
        this.callback = callback;
        MsydApplication.init(activity);
        TokenManager.getInstance().setToken(sign);
        WebActivity.start(activity, ServerSelector.getServer().getUrl() + HOME_PAGE
                + "?mac=" + Uri.encode(mac) + "&sign=" + Uri.encode(sign));
    }

    public BusinessEndCallback getCallback() {
        return callback;
    }

    public interface BusinessEndCallback {
        void onBusinessEnd(String code, String pageID);
    }
}
