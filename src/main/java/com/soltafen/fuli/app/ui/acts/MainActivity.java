/*
 * Runs the main screen with its bottom tab bar and start-up work. Home, category and mine are
 * fragments, added to one container once and switched by hide and show. Cart and travel launch
 * their own activities instead. initCallbacks must run before runStartupTasks, which sets up the
 * tabs and then runs the other start-up steps. Those steps check for updates, load verification
 * and the base URL, request phone-state permission, route a saved push URI or show the float ad,
 * and show the first-open dialog. The update path leads from an optional unknown-sources settings
 * trip to the update dialog, then a storage permission request, then UpdateService. Bus events
 * keep the cart badge current.
 */
package com.soltafen.fuli.app.ui.acts;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPluginPlatformInterface;
import cn.jpush.android.api.JPushInterface;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.AppDataLoader;
import com.soltafen.fuli.app.api.ShopClient;
import com.soltafen.fuli.app.api.UpdateLoader;
import com.soltafen.fuli.app.entities.FloatImage;
import com.soltafen.fuli.app.entities.UpdateInfo;
import com.soltafen.fuli.app.entities.Verification;
import com.soltafen.fuli.app.entities.pojo.home.HomeItem;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseActivity;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.base.RepositoryLoader;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.ui.dialog.UpdateDialog;
import com.soltafen.fuli.app.ui.frags.CategoryFragment_;
import com.soltafen.fuli.app.ui.frags.Home29b1Fragment;
import com.soltafen.fuli.app.ui.frags.Home29b1Fragment_;
import com.soltafen.fuli.app.ui.frags.MineFragment_;
import com.soltafen.fuli.app.ui.frags.ShoppingCartFragment_;
import com.soltafen.fuli.app.ui.frags.WebViewFragment;
import com.soltafen.fuli.app.ui.frags.WebViewFragment_;
import com.soltafen.fuli.app.ui.receivers.NetworkReceiver;
import com.soltafen.fuli.app.ui.receivers.NetworkReceiver_;
import com.soltafen.fuli.app.ui.services.UpdateService_;
import com.soltafen.fuli.app.utils.AppRouter;
import com.soltafen.fuli.app.utils.ImageLoader3;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面，包含底部Tab条和
 * Tab内容区域
 */
public class MainActivity extends BaseActivity implements RepositoryLoader.ItemCallback {
    FrameLayout homeTab;
    FrameLayout cartTab;
    FrameLayout categoryTab;
    FrameLayout travelTab;
    ImageView cartBadge;
    FrameLayout mineTab;
    LinearLayout tabBar;

    ImageLoader3 iconSelector;
    AppRouter pushRouter;

    AppDataLoader appConfig;
    ShopClient accountManager;
    UpdateLoader updateManager;

    /**
     * Tab to select on start and on new intents; selectInitialTab maps the values. The default of
     * 0 selects home.
     */
    public int currentTab = 0;
    /**
     * hashCode of the fragment last shown, or 0 before any. switchTab uses it to skip a repeated
     * show.
     */
    private int lastTabHash;

    /**
     * Starts at 0, so the first back press always shows the exit toast.
     */
    private long mLastBackPressTimeInMillis = 0;
    private UpdateInfo updateInfo;

    /**
     * Set when downloadUpdate asks for storage, so that only its grant starts the download.
     */
    private boolean downloadAwaitsStorage;
    List<FrameLayout> tabs;
    NetworkReceiver networkReceiver;
    IntentFilter intentFilter;
    private JPluginPlatformInterface pluginInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver and filter are only created when not already set. The filter listens for
        // the connectivity-change broadcast.
        if(networkReceiver == null){
            networkReceiver = new NetworkReceiver_();
        }
        if(intentFilter == null){
            this.intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        }

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(networkReceiver != null){
            unregisterReceiver(networkReceiver);
        }

        // Cancels background tasks queued under the id "MainActivity", interrupting any that are
        // running.
        BackgroundExecutor.cancelAll("MainActivity", true);
    }

    /**
     * Routes the results of all three loaders to onItemLoaded.
     */
    void initCallbacks() {
        accountManager.setItemCallback(this);
        updateManager.setItemCallback(this);
        appConfig.setItemCallback(this);
        // The tab list must exist before runStartupTasks, whose setupTabs fills it.
        this.tabs = new ArrayList<>();
    }

    void runStartupTasks() {
        // Runs first because it fills tabs and selects the starting tab.
        setupTabs();

        checkUpdate();

        appConfig.loadVerification();

        appConfig.refreshBaseUrl();

        checkPhonePermission();

        // onStart and onStop call this object, so it must be set before the first onStart.
        pluginInterface = new JPluginPlatformInterface(MainActivity.this);
        // 包名不以.app结尾时为测试版
        if (!activity.getPackageName().endsWith(".app")) {
            showLongToast("测试版不支持微信支付及分享【正式版不会出现此提示】");
        }

        // 是否需要跳转
        String pushUri = AppUtils.getSecurePrefFile("push_uri", this);
        // A saved push URI wins over the float ad. It is routed once and cleared, so the next
        // start falls back to the ad.
        if (!TextUtils.isEmpty(pushUri)) {
            pushRouter.route(MainActivity.this, pushUri, null);
            AppUtils.clearPrefs("push_uri", this);
        } else {
            showFloatAdIfNeeded();
        }

        // 更新检查后弹出协议弹窗
        showFirstOpenDialog();
    }

    private void showFirstOpenDialog() {
        SharedPreferences sp = getSharedPreferences("share", MODE_PRIVATE);
        // Defaults to true, so a fresh install shows the dialog.
        final boolean isFirstOpen = sp.getBoolean("isFirstOpen", true);
        final SharedPreferences.Editor edit = sp.edit();
        if (isFirstOpen) {
            final ClauseDialog clauseDialog = new ClauseDialog(MainActivity.this, R.style.DialogModel,
                                                                screenWidth, screenHeight, density);
            clauseDialog.setListener(new ClauseDialog.ClauseDialogListener() {
                @Override
                public void onConfirm(View view) {
                    // Only confirming writes false. Until the user confirms, the dialog returns on
                    // every start-up.
                    edit.putBoolean("isFirstOpen", false);
                    edit.commit();
                    clauseDialog.cancel();
                }

                @Override
                public void onFeetClick(View view) {
                    // Opens the linked page through the router without closing the dialog.
                    pushRouter.route(activity, "http://topic.shop.example/html/topic/2020/03/27/index.htm", null);
                }
            });
            clauseDialog.show();
        }
    }

    private void setupTabs() {
        // Shared by every tab. It switches content first, then the highlight. The travel reload
        // runs only when travelTab's tag holds a WebViewFragment.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(v);
                updateTabSelection(v);

                // 更新旅游界面
                if (v.equals(travelTab) && travelTab.getTag() instanceof WebViewFragment) {
                    WebViewFragment fragment = (WebViewFragment) travelTab.getTag();
                    fragment.reloadIfUrlChanged();
                }
            }
        };

        ImageView img;
        TextView tv;

        //region 首页Tab
        img = ((ImageView) homeTab.findViewById(R.id.img_image));
        tv = ((TextView) homeTab.findViewById(R.id.tv_text));
        img.setImageDrawable(
                iconSelector.createSelector(
                        R.mipmap.home29_black, R.mipmap.home29_green));
        tv.setText(R.string.home);

        HomeItem home = new HomeItem();
        home.setApi("fuli_app_home");
        home.setName("Home");
        Home29b1Fragment fragment = Home29b1Fragment_.builder().homeItem(home).build();
        // The tag carries the fragment, so showFragments adds it and switchTab can match it.
        homeTab.setTag(fragment);
        homeTab.setOnClickListener(listener);
        tabs.add(homeTab);
        //endregion

        //region 分类Tab
        img = ((ImageView) categoryTab.findViewById(R.id.img_image));
        tv = ((TextView) categoryTab.findViewById(R.id.tv_text));
        img.setImageDrawable(
                iconSelector.createSelector(
                        R.mipmap.category29_black, R.mipmap.category29_green));
        tv.setText(R.string.category);

        CategoryFragment_ categoryFragment = new CategoryFragment_();
        categoryTab.setTag(categoryFragment);
        categoryTab.setOnClickListener(listener);
        tabs.add(categoryTab);
        //endregion

        //region 旅游Tab
        img = ((ImageView) travelTab.findViewById(R.id.img_image));
        tv = ((TextView) travelTab.findViewById(R.id.tv_text));
        img.setImageDrawable(
                iconSelector.createSelector(
                        R.mipmap.travel29_black, R.mipmap.travel29_green));
        tv.setText(R.string.travel);

        WebViewFragment_.builder()
                .arg("url", "https://res.shop.example/page/kwZR8zNCNn1x#openeid={openid}")
                .arg("backvisible", false)
                .arg("titlechange", false)
                .arg("headvisible", false)
                .arg("title", getString(R.string.travel)).build();
        // Unlike home, category and mine, this tab gets no fragment tag, so showFragments skips it
        // and switchTab handles it separately.
        travelTab.setOnClickListener(listener);
        tabs.add(travelTab);
        //endregion

        //region 购物车Tab
        img = ((ImageView) cartTab.findViewById(R.id.img_image));
        tv = ((TextView) cartTab.findViewById(R.id.tv_text));
        // Kept so handleEvent can show or hide it from the cart sum.
        cartBadge = ((ImageView) cartTab.findViewById(R.id.imageview_tag));
        img.setImageDrawable(
                iconSelector.createSelector(
                        R.mipmap.cart29_black, R.mipmap.cart29_green));
        tv.setText(R.string.shoppingcart);

        ShoppingCartFragment_.newBuilder().build();
        cartTab.setOnClickListener(listener);
        // Like travel, cart carries no fragment tag.
        tabs.add(cartTab);
        //endregion

        //region 我Tab
        img = ((ImageView) mineTab.findViewById(R.id.img_image));
        tv = ((TextView) mineTab.findViewById(R.id.tv_text));
        img.setImageDrawable(
                iconSelector.createSelector(
                        R.mipmap.mine29_black, R.mipmap.mine29_green));
        tv.setText(R.string.mine);

        MineFragment_ mineFragment = new MineFragment_();
        mineTab.setTag(mineFragment);
        mineTab.setOnClickListener(listener);
        tabs.add(mineTab);
        //endregion

        showFragments(tabs);
        selectInitialTab();
    }

    private void selectInitialTab() {
        if (currentTab == -1 && lastTabHash != 0) return;

        // currentTab values do not follow list order: 1 is category, 2 cart, 3 mine, 4 travel, and
        // anything else home, while -1 keeps the tab already shown (home on a fresh screen). Cart
        // skips updateTabSelection, which would ignore it anyway.
        switch (currentTab) {
            default:
                switchTab(homeTab);
                updateTabSelection(homeTab);
                break;
            case 1:
                switchTab(categoryTab);
                updateTabSelection(categoryTab);
                break;
            case 2:
                switchTab(cartTab);
                break;
            case 3:
                switchTab(mineTab);
                updateTabSelection(mineTab);
                break;
            case 4:
                switchTab(travelTab);
                updateTabSelection(travelTab);
        }
    }


    private void showFragments(List<FrameLayout> tabs) {
        if (tabs == null) return;

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        for (FrameLayout tab : tabs) {
            // Only tags that are fragments are added to R.id.container.
            if (tab.getTag() instanceof Fragment) {
                //必须add到Activity里面，
                //才能在之后通过hide方法来隐藏
                trans.add(R.id.container, (Fragment) tab.getTag());
            }
        }
        trans.commit();
    }

    /**
     * Cart and travel return early after starting their activities, so the visible fragment stays
     * as it was.
     */
    private synchronized void switchTab(View view) {
        if (view == null) return;

        if (view.equals(cartTab)) {
            CartActivity_.intentBuilder(activity).start();
            return;
        }

        if (view.equals(travelTab)) {
            WebViewActivity_.intent(this).url("https://res.shop.example/page/kwZR8zNCNn1x#openeid={openid}")
                    .title(getString(R.string.title)).start();
            return;
        }

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;

        if (tabs != null) {
            for (FrameLayout tab : tabs) {
                if (tab.getTag() instanceof Fragment) {
                    fragment = (Fragment) tab.getTag();
                }

                if (fragment != null) {
                    //切换
                    if (view.getTag().equals(fragment)) {
                        // A lastTabHash of 0 means nothing has been shown yet. Tapping the tab
                        // already recorded skips the show call, while every other tagged fragment
                        // still goes through hide.
                        if (lastTabHash == 0 || fragment.hashCode() != lastTabHash) {
                            lastTabHash = fragment.hashCode();
                            trans.show(fragment);
                        }
                    } else {
                        trans.hide(fragment);
                    }
                }
            }

            // One commit applies all the show and hide steps together.
            trans.commit();
        }
    }

    private void updateTabSelection(final View v) {
        // Cart and travel open other screens, so their highlight never changes.
        if (v == null || v.equals(cartTab) || v.equals(travelTab)) return;

        int childCount = tabBar.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = tabBar.getChildAt(i);
            if (child != null) {
                ImageView img = ((ImageView) child.findViewById(R.id.img_image));
                TextView tv = ((TextView) child.findViewById(R.id.tv_text));

                if (img != null) {
                    // Selects the child equal to v and deselects every other child. Children
                    // without img_image are skipped.
                    img.setSelected(child.equals(v));
                    tv.setSelected(child.equals(v));
                }
            }
        }
    }

    //region 权限检测与处理
    private void checkPhonePermission() {
        if (AppUtils.hasPermission(activity,Manifest.permission.READ_PHONE_STATE)) {
            // This only runs once READ_PHONE_STATE is held. Without it, request code 4000 is used,
            // and a grant calls this method again, which then posts.
            accountManager.postCartSum();
        } else {
            AppUtils.requestPermission(activity,
                Manifest.permission.READ_PHONE_STATE,
                4000);
        }
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        // A grant for 2001 starts the update download that asked for it; the start-up request under
        // the same code starts none.
        switch (requestCode) {
            case 4000:
                checkPhonePermission();
                break;
            case 2001:
                if (downloadAwaitsStorage) {
                    downloadUpdate();
                }
                break;
        }
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        int stringId;
        // Any code other than 2001 shows the phone-state denial message.
        if (requestCode == 2001) {
            stringId = R.string.permission_deny_storage;
        } else {
            stringId = R.string.permission_deny_readphonestate;
        }

        showLongToastRes(stringId);

    }
    //endregion

    //region 返回键与手势
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Re-applies currentTab for the new intent. A saved push URI is routed and cleared here,
        // but no float ad is shown.
        selectInitialTab();

        String pushUri = AppUtils.getSecurePrefFile("push_uri", this);
        if (!TextUtils.isEmpty(pushUri)) {
            pushRouter.route(MainActivity.this, pushUri, null);
            AppUtils.clearPrefs("push_uri", this);
        }
    }

    /**
     * 重写返回键
     */
    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. For example, a press at t=10000 toasts; one at 11500 is
        // 1500 apart and finishes; one at 12500 instead is 2500 apart and toasts again, resetting
        // the timer.
        if (System.currentTimeMillis() - mLastBackPressTimeInMillis > 2 * 1000) {
            showShortToastRes(R.string.exitApp);
            mLastBackPressTimeInMillis = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * 右滑时不做处理
     */
    @Override
    protected void onSwipeRight() {
    }
    //endregion

    /**
     * 处理应用校验结果
     */
    @Override
    public void onItemLoaded(int code, BaseModel data) {
        // Results arriving while finishing are ignored.
        if (activity != null && !activity.isFinishing()) {
            // Only code 6 is handled. A null result or isok other than 1 shows the verification
            // failure toast.
            if (code == 6) {
                Verification verification = (Verification) data;

                if (verification == null || verification.isok != 1) {
                    showLongToastRes(R.string.fail_verifyapp);
                }
            }
        }
    }

    @Override
    protected void handleEvent(EventHolder eventHolder) {
        EventHolder.EventType eventType = eventHolder.getType();

        //刷出购物车数
        if (eventType == EventHolder.EventType.Event_GetCartSum && eventHolder != null) {
            Object value = eventHolder.getValue();
            if (value != null) {
                // The value must be an Integer to unbox. The badge shows for a sum above 0 and
                // hides for 0 or less.
                int sum = (int) value;
                cartBadge.setVisibility(sum > 0 ? View.VISIBLE : View.GONE);
            }
        }

        if (eventType == EventHolder.EventType.Event_OrderConfirm
                || eventType == EventHolder.EventType.Event_Logout
                || eventType == EventHolder.EventType.Event_LoginSuccess
                || eventType == EventHolder.EventType.Event_WebLoginSuccess) {
            // Any of these events asks for the cart sum again.
            accountManager.postCartSum();
        }
    }

    //region FloatAd
    protected void showFloatAdIfNeeded() {
        FloatImage floatImage = appConfig.getFloatImage();

        if (floatImage != null && !TextUtils.isEmpty(floatImage.onlycode)) {
            // Display counts are stored per ad under "Float_" plus its onlycode.
            String key = "Float_" + floatImage.onlycode;
            String shownCount = AppUtils.getSecurePref(key, this);
            // The count defaults to 1 when the stored value is missing or not all digits.
            int count = 1;

            if (!TextUtils.isEmpty(shownCount) && TextUtils.isDigitsOnly(shownCount)) {
                count = Integer.parseInt(shownCount);
            }

            // With shownum 2, the first start has count 1, shows the ad and stores 2. The second
            // has count 2, shows it and stores 3. The third has count 3 and skips it. The ad
            // appears shownum times, and never when shownum is 0 or less.
            if (count <= floatImage.shownum) {
                showFloatActivity(floatImage);

                AppUtils.saveSecurePref(MainActivity.this, key, (count + 1) + "");
            }
        }
    }

    protected void showFloatActivity(FloatImage floatImage) {
        FloatActivity_.intentBuilder(this).withFloatImage(floatImage).start();
        //关闭页面切换动画
        overridePendingTransition(-1, -1);
    }
    //endregion

    //region 版本更新
    protected void checkUpdate() {
        updateInfo = updateManager.loadUpdateInfo();

        // promptUpdate reads the stored updateInfo, and null means no prompt.
        promptUpdate();
    }

    /**
     * 显示版本更新弹框
     */

    protected void promptUpdate() {
        if (updateInfo != null) {
            // Prompts only when the installed version code is below VersionNum.
            if (AppUtils.getVersionCode(activity) < updateInfo.VersionNum) {
                // 判断是否允许安装未知来源应用
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26 and up, installing the downloaded package needs this permission.
                    // Without it the user is sent to settings under request 900, and
                    // onActivityResult resumes from there.
                    if (getPackageManager().canRequestPackageInstalls()) {
                        showUpdateDialog();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示").setMessage("发现新版本，请在设置中允许安装未知来源应用权限，以便下载更新App").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Uri packageURI = Uri.parse("package:" + getPackageName());
                                Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                startActivityForResult(permissionIntent, 900);
                            }
                        });

                        // Only a forced update gets a cancel button, and it closes the screen.
                        // With no cancel button and setCancelable(false), the dialog can only lead
                        // to settings.
                        if (updateInfo.Force) {
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                        }

                        AlertDialog alert = builder.create();
                        alert.setCanceledOnTouchOutside(false);
                        alert.setCancelable(false);
                        alert.show();
                    }
                } else {
                    showUpdateDialog();
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from settings with install permission starts UpdateService straight away,
        // without the update dialog or the storage check. Without permission, only a forced update
        // closes the screen.
        if (requestCode == 900) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && updateInfo != null) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    UpdateService_.builderFor(this).setUrl(updateInfo.Link).start();
                } else {
                    if (updateInfo.Force) {
                        finish();
                    }
                }
            }

        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // Only a non-empty scan result is posted as Event_ScanResult.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // Non-empty contents are posted as the value of Event_ScanResult.
            if (result != null && !TextUtils.isEmpty(result.getContents()) ) {
                EventHolder eventHolder = new EventHolder();
                eventHolder.setType(EventHolder.EventType.Event_ScanResult);
                eventHolder.setValue(result.getContents());
                eventBus.post(eventHolder);
            }
        } else{
            // Other request codes go to the parent.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 显示版本更新对话框
     */
    private void showUpdateDialog() {
        if (updateInfo != null) {
            UpdateDialog.Builder builder = new UpdateDialog.Builder(activity);
            // The dialog width is the screen width times this factor, and the height is that width
            // divided by ratio. On a 1080-px screen the width is 717.28, cast to 717. The height
            // is 717.28 / 1.2394 ≈ 578.7, cast to 578.
            final double width = AppUtils.getScreenWidth(activity) * 0.6641509433962265;
            double ratio = 1.23943661971831;
            Dialog dialog = builder.setHeight((int) (width / ratio))
                    .setWidth((int) width)
                    .setTitle(updateInfo.VersionCode)
                    .setMessage(updateInfo.Description)
                    .setOkButton(null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismisses first, then downloads. downloadUpdate may still stop to
                            // ask for storage permission.
                            dialog.dismiss();
                            downloadUpdate();
                        }
                    })
                    .setCancelButton(null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            /** 强制更新时时点击取消退出程序*/
                            if (updateInfo.Force) {
                                finish();
                            }

                            dialog.dismiss();
                        }
                    }).create();

            // Touching outside does not close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * 下载更新
     */
    private void downloadUpdate() {
        if (updateInfo != null) {
            //region 动态授权
            if (AppUtils.hasPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                UpdateService_.builderFor(activity).setUrl(updateInfo.Link).start();
            } else {
                // Set before the request so the 2001 grant in onPermissionGranted resumes the
                // download.
                downloadAwaitsStorage = true;
                AppUtils.requestPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        2001);
            }
            //endregion
        }
    }
    //endregion

    //region JPush
    @Override
    protected void onStart() {
        // The plugin is notified before super.onStart. The push registration ID is logged under
        // the tag ERROR_MAIN at error level.
        pluginInterface.onStart(this);
        Log.e("ERROR_MAIN", "============================================================ " + JPushInterface.getRegistrationID(this));
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The plugin is notified before super.onStop, matching the order in onStart.
        pluginInterface.onStop(this);
        super.onStop();
    }
    //endregion
}
