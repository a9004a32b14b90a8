/*
 * Entry screen that decides where the app opens. onCreate saves any incoming data URI and sends
 * deep links to handleDeepLink. The normal flow runs from startApp to prepareData, which loads the
 * server date, then to navigateIfAlive, navigateNext and startAndFinish. navigateNext picks the
 * roll screen, the main screen or the login screen, based on a saved show count and the login
 * state. The subclass decides which thread each step runs on. onDestroy cancels tagged background
 * work and drops the service references.
 */
package com.soltafen.fuli.app.ui.acts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.soltafen.fuli.app.api.AppDataLoader;
import com.soltafen.fuli.app.api.ShopClient;
import com.soltafen.fuli.app.entities.Roll;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.app.external.util.StringUtils;
import com.soltafen.fuli.app.utils.AppRouter;
import com.soltafen.fuli.app.utils.ImageLoader3;

import org.androidannotations.api.BackgroundExecutor;

public class SplashActivity extends FragmentActivity {
    ObjectCache cache;

    AppRouter router;

    AppDataLoader manager;

    ImageLoader3 imageLoader;

    ShopClient client;

    /**
     * Holds the incoming data URI. navigateNext clears it when the user is not logged in.
     */
    Uri uri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatService.start(this);

        Intent appIntent = getIntent();
        if (appIntent != null) {
            Uri data = appIntent.getData();

            if (data != null) {
                System.out.println(data);
                uri = data;
            }
        }

        // When the activity is brought to the front, the deep-link path always runs, even with no
        // URI. Otherwise it runs only when a URI arrived.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            handleDeepLink();
        } else {
            if (uri != null)
                handleDeepLink();
        }
    }

    void initServerDate() {
        cache = ObjectCache.getInstance();
        // Seeds the cache with 0L under "ServerDate" before loadServerDate runs.
        cache.put("ServerDate", 0L);
    }

    void startApp() {
        prepareData();
    }

    void prepareData() {
        // loadServerDate is called before navigation starts, within the same call.
        manager.loadServerDate();

        navigateIfAlive();
    }

    void navigateIfAlive() {
        // Navigation is skipped once the activity is finishing, for example after handleDeepLink
        // has called finish.
        if (!isFinishing())
            navigateNext();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels every background task tagged TAG_SplashActivity, and the true flag allows
        // running tasks to be interrupted.
        BackgroundExecutor.cancelAll("TAG_SplashActivity", true);

        manager = null;
        router = null;
        cache = null;
        client = null;
        imageLoader = null;
    }

    void navigateNext() {
        Roll rollImage = manager.getRoll();

        Intent intent = null;
        final boolean shownRoll;

        // The stored count defaults to 1 when the pref is absent or not all digits. When count
        // exceeds shownum the main screen opens, otherwise the roll screen does. For example, with
        // shownum 3, a stored "4" opens the main screen, while a stored "2" or no value opens the
        // roll screen. The count is not written here.
        if (rollImage != null && !TextUtils.isEmpty(rollImage.onlycode)) {
            String shownCount = AppUtils.getSecurePref("Roll_" + rollImage.onlycode, this);

            /** 展开广告页的次数计数 */
            int count = 1;

            if (!TextUtils.isEmpty(shownCount) && TextUtils.isDigitsOnly(shownCount))
                count = Integer.parseInt(shownCount);

            if (count > rollImage.shownum) {    /** 超过设置展现广告页的次数 */
                intent = MainActivity_.builder(this).get();
                shownRoll = false;
            } else {
                // The roll is put in the cache so the roll screen can read it.
                cache.put("RollImage", rollImage);

                intent = RollActivity_.intentBuilder(this).get();
                shownRoll = true;
            }
        } else {
            intent = MainActivity_.builder(this).get();
            shownRoll = false;
        }

        // Without a login, the login screen overrides every other choice. Clearing uri stops the
        // next check from replacing the login intent.
        if (!client.isLoggedIn()) {
            intent = LoginActivity_.intentBuilder(this).get();
            uri = null;
        }

        // A pending URI sends the user to the main screen instead of the roll screen.
        if (uri != null) {
            intent = MainActivity_.builder(this).get();
        }

        // shownRoll is passed as computed above, even when the intent was later replaced by the
        // login or main screen.
        startAndFinish(intent, shownRoll);
    }

    void startAndFinish(final Intent intent, final boolean shownRoll) {
        // The user may have left the screen while this waited
        if (isFinishing())
            return;

        startActivity(intent);

        finish();

        // imageLoader.onNavigated is called here only when the roll branch was chosen.
        if (shownRoll)
            imageLoader.onNavigated(this);
    }

    void handleDeepLink() {
        // The main screen is always started, with opening fragment -1, and this activity finished
        // before the URI is inspected.
        MainActivity_.builder(this).setOpeningFragment(-1).start();
        finish();

        Uri productUri = uri;

        // 获取scheme的域名
        String type = productUri != null ? productUri.getHost() : null;
        // A null URI, which is possible on the brought-to-front path, or a URI with no host only
        // calls onNavigated.
        if (type == null) {
            imageLoader.onNavigated(SplashActivity.this);
            return;
        }

        // For example, host product with productId=42 opens the product screen for "42", and host
        // webview with a non-blank url opens that URL through the router. A blank parameter or any
        // other host only calls onNavigated.
        switch (type) {
            case "product": {
                String productId = productUri.getQueryParameter("productId");

                if (StringUtils.isBlank(productId)) {
                    imageLoader.onNavigated(SplashActivity.this);
                } else {

                    Toast.makeText(SplashActivity.this, productUri.getQueryParameter("productId"), Toast.LENGTH_LONG).show();

                    ProductActivity_.builder(SplashActivity.this).setProductId(productId).start();
                    return;
                }

                break;
            }
            case "webview": {
                String url = productUri.getQueryParameter("url");

                if (StringUtils.isBlank(url)) {
                    imageLoader.onNavigated(SplashActivity.this);
                } else {
                    router.openUrl(SplashActivity.this, url);
                    return;
                }

                break;
            }
            default: {
                imageLoader.onNavigated(SplashActivity.this);
                break;
            }
        }
    }
}
