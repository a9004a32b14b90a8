/*
 * Base screen class that handles common setup for its subclasses. On creation it records screen
 * size and density, registers with the event bus and the activity stack, builds a loading dialog,
 * sets up swipe detection and asks for missing runtime permissions. Fragment switching goes
 * through showFragmentAtWithBackStack, which hides the previous fragment by tag and adds or shows
 * the new one, while error pages are swapped in under one fixed tag. Touches are first checked in
 * dispatchTouchEvent to hide the keyboard, then fed to the gesture detector, where a fast right
 * swipe finishes the screen. Subclasses change behaviour through empty hooks such as
 * onPermissionGranted, onSwipeLeft and onBackKeyPressed, and onDestroy undoes the bus and stack
 * registration.
 */
package com.soltafen.fuli.app.external.base;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.event.EventHolder.EventType;
import com.soltafen.fuli.app.external.eventbus.EventBus;
import com.soltafen.fuli.app.external.manager.ActivityStack;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.Logger;
import com.soltafen.fuli.app.external.views.LoadingDialog;
import com.soltafen.fuli.app.ui.frags.NetworkErrorFragment_;
import com.soltafen.fuli.app.ui.items.ItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnGestureListener so that gestureDetector, built with this as its listener, calls
 * onFling and the other gesture callbacks below; only onFling acts.
 */
public class BaseActivity extends FragmentActivity implements GestureDetector.OnGestureListener {
    private boolean hideKeyboardOnTouch = true;
    /**
     * Tagged "BaseActivity" only until onCreate replaces it with a logger tagged by the subclass's
     * simple name, so only the first log line in onCreate uses this tag.
     */
    protected Logger logger = Logger.forTag("BaseActivity");

    // 单击的监听
    protected View.OnClickListener finishClickListener;
    /**
     * Set to this in onCreate; checkPermissions and the toast-free helpers read it, and
     * onSwipeRight finishes only when it is non-null.
     */
    protected BaseActivity activity;
    /**
     * Reset to Loading on create; handleEvent moves it from LoadFail back to Loading when the
     * network reconnects.
     */
    protected LoadState loadState;
    public LoadingDialog loadingDialog;
    // 手势
    protected GestureDetector gestureDetector;
    protected EventBus eventBus;
    // 左右滑动手势灵敏度移动距离
    protected static int flingThreshold = 300;
    protected float density;
    protected int screenWidth;
    protected int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated; SAVEINSTANCE was stored true in
        // onSaveInstanceState, so the fragments the system restored are removed and the subclass
        // starts with an empty container.
        if (savedInstanceState != null) {
            Log.d("Base Activity", "restore instance at create");
            clearFragmentsIfRestored(savedInstanceState.getBoolean(SAVEINSTANCE));
            // Clears the flag in this bundle only, so any later read of the same bundle sees
            // false.
            savedInstanceState.putBoolean(SAVEINSTANCE, false);
        }
        logger.log("Base Activity!" + this.getClass().getName());
        // Screen size and density are read once here; createConfirmDialogWithOptions sizes its
        // dialogs from these values.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        activity = this;
        eventBus = EventBus.getDefault();
        // Must follow the eventBus assignment above; onDestroy unregisters.
        registerEventBus();
        ActivityStack.getInstance().addActivity(this);
        logger = Logger.forTag(this.getClass().getSimpleName());
        loadingDialog = new com.soltafen.fuli.app.external.views.LoadingDialog(this);
        // Back key presses on the loading dialog go to onBackKeyPressed on key-down only, so the
        // key-up does not trigger it a second time; returning true consumes the key, and the
        // default false leaves the dialog's own back handling in place.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                int key = event.getKeyCode();
                int action = event.getAction();
                boolean result = false;
                if (key == KeyEvent.KEYCODE_BACK) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        result = onBackKeyPressed();
                    }
                }
                return result;
            }
        });
        finishClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        // Example: a 1080-pixel-wide screen gives 360, so onFling needs a horizontal speed above
        // 3600 and a travel of at least 360 pixels.
        flingThreshold = AppUtils.getScreenWidth(activity) / 3;
        gestureDetector = new GestureDetector(this, this);
        // This runs on every screen creation. The missing permissions are requested together, as
        // a second request while one is open is refused; the result comes under the request code
        // of the first one missing.
        checkPermissions();
        resetLoadState();
    }

    // 检查并申请手机状态、存储和相机权限
    private void checkPermissions() {
        List<String> missing = new ArrayList<>();
        // 4000 is used when phone state is missing; each later check takes its own code only if
        // nothing was missing before it. With phone state granted but storage and camera missing,
        // storage sets 2001 and camera keeps it, so both go under 2001; with only camera missing
        // the code is 1000.
        int requestCode = 4000;
        if (!AppUtils.hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            missing.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!AppUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestCode = missing.isEmpty() ? 2001 : requestCode;
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!AppUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
            requestCode = missing.isEmpty() ? 1000 : requestCode;
            missing.add(Manifest.permission.CAMERA);
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Called from onCreate with the SAVEINSTANCE flag read from the restored bundle; subclasses
     * can override it to keep restored fragments.
     */
    protected void clearFragmentsIfRestored(boolean isRestored) {
        if (isRestored) {
            removeAllFragments();
        }
    }

    /**
     * Shows the fragment in R.id.layout_container with no back stack entry, so the layout must
     * contain that id.
     */
    protected void showFragment(Fragment newFragment, String previousFragmentTag,
                                String newFragmentTag) {
        showFragmentWithBackStack(newFragment, previousFragmentTag, newFragmentTag, false);
    }

    protected void showFragmentAt(int containerId, Fragment newFragment, String previousFragmentTag,
                                  String newFragmentTag) {
        showFragmentAtWithBackStack(containerId, newFragment, previousFragmentTag, newFragmentTag, false);
    }

    protected void showFragmentWithBackStack(Fragment newFragment, String previousFragmentTag,
                                             String newFragmentTag, boolean addToBackstack) {
        showFragmentAtWithBackStack(R.id.layout_container, newFragment, previousFragmentTag, newFragmentTag, addToBackstack);
    }

    /**
     * 跳转新的fragment
     *
     * @param containerId           容器id
     * @param newFragment           新的Fragment
     * @param previousFragmentTag   上一个fragment的TAG
     * @param newFragmentTag        当前fragment的TAG
     * @param needAddToBackStack 是否加入返回栈
     */
    protected void showFragmentAtWithBackStack(
            int containerId,
            Fragment newFragment,
            String previousFragmentTag,
            String newFragmentTag,
            boolean needAddToBackStack) {
        // A null fragment is ignored silently, and nothing is hidden.
        if (newFragment == null) {
            return;
        }
        // Exceptions, such as a commit after the state has been saved, are printed and swallowed,
        // so the switch simply does not happen.
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // 隐藏上一个
            Fragment previousFrag = fragmentManager
                    .findFragmentByTag(previousFragmentTag);
            // The previous fragment is only hidden, not removed, so it keeps its state and can be
            // shown again; a tag that matches nothing hides nothing.
            if (previousFrag != null) {
                ft.hide(previousFrag);
            }
            // The add step under newFragmentTag is skipped when newFragment is already added; show
            // is called on it either way.
            if (!newFragment.isAdded()) {
                ft.add(containerId,
                        newFragment,
                        newFragmentTag);
            }
            ft.show(newFragment);
            if (needAddToBackStack) {
                // The entry has no name, so a back press pops this whole transaction and brings
                // back the hidden fragment.
                ft.addToBackStack(null);
            }
            ft.commit();
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    protected Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void removeAllFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The null check covers a manager that returns no fragment list.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                ft.remove(fragment);
            }
        }
        // Commits allowing state loss, so the removal is not rejected with an exception if the
        // state is already saved.
        ft.commitAllowingStateLoss();
    }

    public float getDensity() {
        return density;
    }

    /**
     * Bundle key written true in onSaveInstanceState and read in onCreate to detect recreation.
     */
    protected static final String SAVEINSTANCE = "SAVEINSTANCE";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("Base Activity", "onSaveInstanceState");
        outState.putBoolean(SAVEINSTANCE, true);
    }

    protected void resetLoadState() {
        loadState = LoadState.Loading;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When a fragment tagged PermissionFragment is attached, it gets the result instead of
        // this activity's hooks.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PERMISSIONFRAGMENTTAG);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // Only the first grant result decides the outcome, so when several permissions were
            // requested together the rest are ignored; an empty result array calls neither hook.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(requestCode);
                } else {
                    onPermissionDenied(requestCode);
                }
            }
        }
    }

    protected void onPermissionGranted(int requestCode) {

    }

    protected void onPermissionDenied(int requestCode) {

    }

    // 隐藏键盘 - 点击屏幕让键盘消失
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // Only the initial press is checked, so moves and the release do not hide the keyboard
            // again.
            if (event.getAction() == MotionEvent.ACTION_DOWN && hideKeyboardOnTouch) {
                View v = getCurrentFocus();
                // The keyboard is hidden only when the focused view is an EditText and the press
                // lands outside it; isOutsideEditText returns false for any other focused view or
                // for none.
                if (isOutsideEditText(v, event)) {
                    hideKeyboard(v.getWindowToken());
                    onFocusCleared();
                    // Giving focus to the EditText's parent takes it off the field; the parent is
                    // cast to ViewGroup, and a failed cast is caught below.
                    ViewGroup view = (ViewGroup) v.getParent();
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                }
            }
            // Every event reaches the gesture detector before normal dispatch, so swipes are seen
            // even when a child view handles the touch.
            gestureDetector.onTouchEvent(event);
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }

    // 注册EventBus
    protected void registerEventBus() {
        eventBus.register(this);
    }

    // 注销EventBus
    protected void unregisterEventBus() {
        eventBus.unregister(this);
    }

    private boolean isOutsideEditText(View view, MotionEvent event) {
        boolean result = false;
        // Bounds are compared in window coordinates with strict inequalities. Example: a field at
        // (100, 200) sized 300 by 80 contains only points with x between 100 and 400 and y between
        // 200 and 280, so a press exactly on its edge counts as outside.
        if (view != null && view instanceof EditText) {
            int location[] = {0, 0};
            view.getLocationInWindow(location);

            int x = location[0];
            int y = location[1];
            int w = x + view.getWidth();
            int h = y + view.getHeight();

            if (event.getX() > x && event.getX() < w
                    && event.getY() > y && event.getY() < h) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    private void hideKeyboard(IBinder windowToken) {
        // A null token skips the call.
        if (windowToken != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Hook run after the keyboard is hidden by a touch outside the field and before focus moves to
     * its parent.
     */
    protected void onFocusCleared() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        ActivityStack.getInstance().removeActivity(this);
        // The dialog is dismissed and cleared only when it is showing; a hidden dialog stays
        // referenced.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The default false lets the loading dialog handle back as usual; return true to block it.
     */
    protected boolean onBackKeyPressed() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent runs only for touches that no view consumed; each one posts a
        // keyboard-hidden event whose item type carries this activity's hash code.
        EventHolder<ItemData> eventHolder = new EventHolder<>();
        eventHolder.setType(EventType.Event_KeyboardHidden);
        ItemData itemData = new ItemData();
        itemData.type = activity.hashCode();
        eventHolder.setValue(itemData);
        eventBus.post(eventHolder);
        return super.onTouchEvent(event);
    }

    protected void onReload() {

    }

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showShortToastRes(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void showLongToastRes(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    // 订阅方法，当接收到事件的时候，会调用该方法
    /**
     * 事件状态的实际应用
     * @param event void
     */
    public void onEvent(EventHolder event) {
        handleEvent(event);
    }

    protected void handleEvent(EventHolder event) {
        if (event != null) {
            // Only a network-connected event changes anything, and only after a failed load:
            // LoadFail goes back to Loading, while Loading and LoadSuccess stay as they are.
            if (event.getType() == EventType.Event_NetworkConnected) {
                if (loadState == LoadState.LoadFail) {
                    resetLoadState();
                }
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A right swipe is tested first; if the speed is too low or neither direction travels at
        // least flingThreshold pixels, nothing happens. Returning false leaves the fling
        // unconsumed.
        if(Math.abs(velocityX) > 10*flingThreshold) {
            if(e2.getX()-e1.getX()-flingThreshold >= 0) {
                onSwipeRight();
            }else if(e1.getX()-e2.getX()-flingThreshold >= 0) {
                onSwipeLeft();
            }
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    protected void onSwipeLeft(){

    }

    /**
     * The default swipe-right action closes the screen; override it to keep the screen open.
     */
    protected void onSwipeRight(){
        if(activity!=null){
            finish();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Builds the generated network-error fragment with the given value as its target hash code.
     */
    public Fragment createNetworkErrorFragment(int type){
        return NetworkErrorFragment_.builder().targetHashcode(type).build();
    }

    public void showErrorFragment(int errorId, Fragment errorFragment) {
        showErrorFragmentIn(errorId, errorFragment, getSupportFragmentManager());
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The error page always goes under ERRORFRAGMENTTAG, and a fragment already added under that
     * tag in this manager is removed first, so the new page replaces the old one. Taking the
     * manager as a parameter lets a fragment's child manager be used.
     */
    public void showErrorFragmentIn(int errorId, Fragment errorFragment, FragmentManager fragmentManager) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment previousFrag = fragmentManager
                    .findFragmentByTag(ERRORFRAGMENTTAG);
            if (previousFrag != null && previousFrag.isAdded()) {
                ft.remove(previousFrag);
            }
            if (!errorFragment.isAdded()) {
                ft.add(errorId,
                        errorFragment,
                        ERRORFRAGMENTTAG);
            }
            ft.show(errorFragment);
            // Committed allowing state loss, so it does not throw when called after the state is
            // saved; the change may then be lost on restore.
            ft.commitAllowingStateLoss();
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }
    protected static final String ERRORFRAGMENTTAG = "ERRORFRAGMENTTAG";
    protected static final String PERMISSIONFRAGMENTTAG = "PermissionFragment";

    /**
     * Each non-null view flips between GONE and VISIBLE on its own; an INVISIBLE view is left
     * unchanged.
     */
    public void toggleVisibility(View view, View layoutRoot) {
        if (view != null) {
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            } else if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }

        if (layoutRoot != null) {
            if (layoutRoot.getVisibility() == View.GONE) {
                layoutRoot.setVisibility(View.VISIBLE);
            } else if (layoutRoot.getVisibility() == View.VISIBLE) {
                layoutRoot.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Defaults to showing the loading indicator, with the dialog not cancelable.
     */
    protected com.soltafen.fuli.app.ui.dialog.LoadingDialog createConfirmDialog(String msg, String title) {
        return createConfirmDialogWithOptions(msg, title, true, false);
    }

    /**
     * The dialog is two thirds of the screen wide and a fifth of it tall; on a 1080 by 1920 screen
     * that is 720 by 384 pixels, from the sizes read in onCreate.
     */
    protected com.soltafen.fuli.app.ui.dialog.LoadingDialog createConfirmDialogWithOptions(String msg, String title, boolean isloading, boolean cancelable) {
        return new com.soltafen.fuli.app.ui.dialog.LoadingDialog.Builder(this)
                .setMessage(msg)
                .setTitle(title)
                .setShowLoading(isloading)
                .setCancelable(cancelable)
                .setWidth(screenWidth * 2 / 3)
                .setHeight(screenHeight / 5)
                .create();
    }
}
