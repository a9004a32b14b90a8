/*
 * Shows the app version and cache size, clears the cache and handles logout, with service results
 * arriving through onItemLoaded. initServices must run before initViews, which reads the login
 * flag from the shared ObjectCache to decide whether the logout row and button appear. Results
 * come back by loader id: the cache size is formatted into its text, a cleared cache triggers a
 * new size query, and a successful logout wipes the stored login state and starts LoginActivity in
 * a fresh task. Five quick taps on the version show and copy the version code with the APK SHA-1.
 */
package com.soltafen.fuli.app.ui.acts;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.AppDataLoader;
import com.soltafen.fuli.app.api.ShopClient;
import com.soltafen.fuli.app.entities.BaseUrl;
import com.soltafen.fuli.app.external.base.BaseActivity;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.base.BaseResponse;
import com.soltafen.fuli.app.external.base.RepositoryLoader;
import com.soltafen.fuli.app.external.json.JsonHelper;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.app.utils.AppRouter;

import java.util.Date;

public class SettingActivity extends BaseActivity
		implements RepositoryLoader.ItemCallback {
	TextView titleText;

	LinearLayout clearCacheLayout;

	TextView cacheSizeText;

	TextView versionText;

	ImageView arrowIcon;

	LinearLayout logoutLayout;

	Button logoutButton;

	AppDataLoader configService;
	ShopClient accountService;
	AppRouter browser;

	/**
	 * Shared cache from ObjectCache.getInstance; read here for LoginStatus as a Boolean.
	 */
	ObjectCache preferenceStore;

	/**
	 * preferenceStore must already be set by initServices.
	 */
	void initViews() {
		titleText.setText(R.string.setting);
		clearCacheLayout.setOnClickListener(finishClickListener);
		versionText.setText(AppUtils.getVersionName(this.activity));

		// A missing LoginStatus counts as logged out; a present value must be a Boolean or the
		// cast throws.
		Object status = preferenceStore.get("LoginStatus");
		if (null != status && ((Boolean)status).booleanValue())
		{
			logoutButton.setVisibility(View.VISIBLE);
			logoutLayout.setVisibility(View.VISIBLE);
			logoutLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					browser.route(SettingActivity.this.activity, "inner://resetpassword", false);
					SettingActivity.this.finish();
				}
			});
		}
		else
		{
			logoutLayout.setVisibility(View.GONE);
			logoutButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Registers this as the callback for both services and fetches the cache. This must run before
	 * initViews.
	 */
	void initServices() {
		configService.setItemCallback(this);
		accountService.setItemCallback(this);
		preferenceStore = ObjectCache.getInstance();
	}

	/**
	 * Start time in milliseconds of the current tap burst; 0 means no burst is running.
	 */
	private long lastClickTime = 0;
	private int clickCount = 0;
	void onVersionClicked() {
		long time = new Date().getTime();
		// Taps more than 2000 ms after the burst start begin a new burst, and later taps do not
		// move lastClickTime, so all five taps must fall within two seconds of the first; for
		// example taps at 0, 300, 600, 900 and 1200 ms bring clickCount to 4 and fire.
		if (time - 2000 > lastClickTime) {
			lastClickTime = time;
			clickCount = 0;
		} else {
			clickCount++;
			if (clickCount >= 4) {
				String buildNumber = "" + AppUtils.getVersionCode(this);
				// The version code and the APK's SHA-1 are joined with an @ so both land in one
				// toast and one clipboard entry.
				String content = buildNumber + "@" + AppUtils.getApkSha1(this);
				showLongToast(content);

				try {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setPrimaryClip(ClipData.newPlainText("Setting", content));
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
				// Resetting both makes the next tap start a fresh burst.
				clickCount = 0;
				lastClickTime = 0;
			}
		}
	}

	void openBaseUrl() {
		// getBaseUrl may return null; the value is printed as JSON either way, and routing happens
		// only when it is non-null.
		BaseUrl url = configService.getBaseUrl();
		System.out.println("BaseUrl地址列表===> " + JsonHelper.toJson(url));
		if (null != url) {
			browser.route(activity, url.anensturl, null);
		}
	}

	void openTopic() {
		browser.route(activity, "http://topic.mall.example/html/topic/2020/03/27/index.htm", null);
	}

	void clearCache() {
		configService.clearCache();
	}

	@Override
	protected void resetLoadState() {
		configService.loadStorageSize();
	}

	void clearAccountData() {
		accountService.logout();
	}

	@Override
	public void onItemLoaded(int loaderId, BaseModel data) {
		// Callbacks that arrive after the activity is gone or finishing are dropped, so no views
		// are touched then.
		if (null == activity || activity.isFinishing()) {
			return;
		}

		// 1: cache size loaded, 2: cache cleared, 20004: logout
		if (loaderId == 1) {
			BaseResponse value = (BaseResponse)data;
			if (null != value) {
				// The result is expected to be a Long, which AppUtils.formatSize turns into
				// display text.
				cacheSizeText.setText(AppUtils.formatSize(((Long)(value.result)).longValue()));
			}
		} else if (loaderId == 2) {
			showLongToastRes(R.string.success_clearcache);
			// After clearing, the size is requested again so the shown value updates.
			resetLoadState();
		} else if (loaderId == 20004) {
			if (null == data) {
				// A logout callback with no data leads to a reload instead of a result.
				onReload();
			} else {
				BaseResponse value = (BaseResponse)data;
				// A null response or a false result counts as a failed logout.
				if (null != value && ((Boolean)value.result).booleanValue()) {
					showLongToastRes(R.string.success_logout);

					// Logout clears the login flag, the cart key, the stored OpenId and cookies,
					// then starts LoginActivity with NEW_TASK and CLEAR_TASK so the old task is
					// emptied and Back cannot return to signed-in screens.
					preferenceStore.remove("LoginStatus");
					accountService.setCartKey("");
					AppUtils.saveSecurePrefFile(activity, "OpenId", "" );
					AppUtils.clearCookies(activity);
					LoginActivity_.intentBuilder(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
				}
				else {
					showLongToastRes(R.string.fail_logout);
				}
			}
		}
	}
}
