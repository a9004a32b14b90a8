/*
 * Hosts the login screen and reacts to events from the shared event bus. Jump events either show
 * the login fragment or start the reset-password or register screens. A login-success event marks
 * the user as logged in and, when web login parameters came with the intent, posts them back as a
 * web login success; either way it then finishes. Back always posts a web-login cancel and
 * finishes. The subclass fills loginParams and openMode from intent extras and calls initPrefs
 * during creation. It calls initLoginFragment once the layout is set, so both must run before any
 * event arrives.
 */
package com.soltafen.fuli.app.ui.acts;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.soltafen.fuli.app.entities.Roll;
import com.soltafen.fuli.app.entities.WebViewLogin;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseActivity;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.app.ui.callback.EventCallback;
import com.soltafen.fuli.app.ui.frags.LoginFragment;
import com.soltafen.fuli.app.ui.frags.LoginFragment_;
import com.soltafen.fuli.app.utils.ImageLoader3;

import java.io.Serializable;

/**
 * 登录界面，登录成功后
 * 若有折叠图片，则显示折叠图片界面
 * 若无折叠图片，则显示首页
 */
public class LoginActivity extends BaseActivity implements EventCallback {
    /**
     * Filled from the "mLoginParams" extra. When it is non-null, a successful login posts it as
     * the value of Event_WebLoginSuccess.
     */
    WebViewLogin loginParams;
    /**
     * Filled from the "mOpenMode" extra.
     */
    LoginActivity.OpenMode openMode;

    /**
     * Told via onNavigated after onLoginSuccess has started RollActivity.
     */
    ImageLoader3 navigator;

    /**
     * Null until initLoginFragment runs. The jump-to-login handler and showLoginFragment both
     * dereference it, so they need that call first.
     */
    private LoginFragment loginFragment = null;
    /**
     * Tag of the fragment currently shown, or empty when none is. It is passed to showFragment as
     * the old tag and then replaced by the new one.
     */
    private String fragmentTag = "";
    ObjectCache prefs;

    /**
     * Must run before Event_LoginSuccess or onLoginSuccess, since both read prefs.
     */
    void initPrefs() {
        prefs = ObjectCache.getInstance();
    }

    void initLoginFragment() {
        this.loginFragment = LoginFragment_.builder().build();
        showLoginFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //防止系统截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this screen's reference to the cache singleton.
        this.prefs = null;
    }

    @Override
    protected void clearFragmentsIfRestored(boolean hasInstanceState) {
        super.clearFragmentsIfRestored(hasInstanceState);
        // After a restore the recorded tag is reset, so the next showFragment call starts from no
        // current tag.
        if (hasInstanceState) {
            this.fragmentTag = "";
        }
    }

    @Override
    protected void handleEvent(EventHolder eventHolder) {
        if (eventHolder != null) {
            EventHolder.EventType type = eventHolder.getType();
            if (type == EventHolder.EventType.Event_JumpToLogin) {
                // The third argument is an assignment. Java evaluates arguments left to right, so
                // the old tag goes second and the new tag goes third and is stored. For example,
                // with tag "" and a fragment hash of 12345 the call is showFragment(f, "",
                // "12345").
                showFragment(loginFragment, fragmentTag, fragmentTag = loginFragment.hashCode() + "");
            }

            if (type == EventHolder.EventType.Event_JumpToResetPassword) {
                ResetPasswordActivity_.intentBuilder(activity).start();
            }

            if (type == EventHolder.EventType.Event_JumpToRegister) {
                RegisterActivity_.intentBuilder(activity).withParams(new RegisterActivity.RegisterArgs()).start();
            }

            // The flag is stored and the web event posted before finish(), so listeners see the
            // logged-in state.
            if (type == EventHolder.EventType.Event_LoginSuccess) {
                // 设置已登录
                prefs.put("LoginStatus", true);

                // 如果带有登录参数，则登录成功后通知网页登录成功
                if (loginParams != null) {
                    EventHolder webLoginEvent = new EventHolder();
                    webLoginEvent.setType(EventHolder.EventType.Event_WebLoginSuccess);
                    webLoginEvent.setValue(loginParams);
                    eventBus.post(webLoginEvent);
                }

                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour and does not call super. Every back press is treated
        // as a cancelled web login.
        cancelWebLogin();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // In the subclass setIntent re-reads the extras, so loginParams and openMode reflect the
        // new intent before the fragment is shown again.
        setIntent(intent);
        showLoginFragment();
    }

    private void showLoginFragment() {
        showFragment(loginFragment, fragmentTag, fragmentTag = loginFragment.hashCode() + "");
    }

    private void cancelWebLogin() {
        EventHolder eventHolder = new EventHolder();
        eventHolder.setType(EventHolder.EventType.Event_WebviewLoginCancel);
        eventBus.post(eventHolder);

        finish();
    }

    @Override
    public void onLoginSuccess() {
        //是否有折叠图片
        Roll roll = (Roll) prefs.getTyped("RollImage");
        if (roll != null) {
            RollActivity_.intentBuilder(this).start();
        } else {
            MainActivity_.builder(this).start();
        }

        finish();

        // This tests the roll read before finish(), so onNavigated runs only when RollActivity was
        // the one started.
        if (roll != null) {
            navigator.onNavigated(this);
        }
    }

    /**
     * Serializable so it can travel as an intent extra. Its mode starts as Login until setMode
     * changes it.
     */
    public static class OpenMode implements Serializable {
        public enum LoginMode {Login, Register}
        LoginMode mode = LoginMode.Login;
        public void setMode(LoginMode mode) {
            this.mode =  mode;
        }
    }
}
