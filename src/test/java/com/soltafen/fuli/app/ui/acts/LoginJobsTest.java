/*
 * Runs the login screen against the test server. Before each test, the phone permission is granted
 * and the cached start ad removed. The screen then opens, and setup waits until the captcha image
 * holds a fresh four-character code that has stopped changing, so a typed code matches the one the
 * server checks. The tests cover the permission request that login makes, a login typed through
 * the in-app keyboard with its effects (the saved openId, the toast, the push alias and tags
 * broadcasts), and the messages for missing fields, a wrong captcha and a wrong password.
 */
package com.soltafen.fuli.app.ui.acts;

import static com.soltafen.fuli.app.ScreenTests.nextStarted;
import static com.soltafen.fuli.app.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.app.external.views.ValidCodeImageView;
import com.soltafen.fuli.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/** Job 4: the login screen, its captcha from the server, the in-app keyboard and what a login leaves behind. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    LoginActivity_ login;
    ValidCodeImageView captcha;

    @Before
    public void openLogin() throws Exception {
        TestServer.address();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Without a start-screen ad waiting (the splash caches one), the next screen is the main one.
        ObjectCache.getInstance().remove("RollImage");
        login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        captcha = login.findViewById(R.id.image_validcode);
        // The screen asks for a captcha twice as it opens, and login checks the one asked for last;
        // once both have answered, a tap on the image asks for the one to type.
        String shown = settledCaptcha();
        captcha.performClick();
        // A tap asks for a new code, so setup waits until the image differs from the settled one
        // and then waits for that code to settle too.
        waitFor(() -> !captcha.getValidcode().equals(shown));
        settledCaptcha();
    }

    /** The captcha shown once it has stayed the same for a while. */
    String settledCaptcha() throws InterruptedException {
        // One-element arrays let the polling lambda keep a value from one poll to the next.
        String[] last = {""};
        int[] unchanged = {0};
        waitFor(() -> {
            // The counter goes back to 0 whenever the code changes, so the wait ends only after
            // the same four-character code is read 11 times in a row.
            unchanged[0] = captcha.getValidcode().equals(last[0]) ? unchanged[0] + 1 : 0;
            last[0] = captcha.getValidcode();
            return last[0].length() == 4 && unchanged[0] >= 10;
        });
        return last[0];
    }

    void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    @Test
    public void loginAsksForThePhonePermissionAndGoesOnOnceGranted() throws Exception {
        // Taking the grant back means the login tap has to ask for the permission again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        type(R.id.et_mobile, "13800138000");
        type(R.id.et_password, "abc123");
        type(R.id.et_validcode, captcha.getValidcode());
        // the start-up permission prompt has been answered, so the login's own request is shown
        ReflectionHelpers.setField(android.app.Activity.class, login, "mHasCurrentPermissionsRequest", false);
        login.findViewById(R.id.btn_login).performClick();
        // The request code is read back from the screen rather than fixed, so the result below
        // goes to whatever code the login used.
        int request = shadowOf(login).getLastRequestedPermission().requestCode;

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Granting here lets the pending login continue, and it ends by opening the main screen.
        login.onRequestPermissionsResult(request, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginThroughCaptchaAndKeyboard_savesOpenIdSetsPushAliasAndOpensMain() throws Exception {
        type(R.id.et_mobile, "13800138000");
        EditText password = login.findViewById(R.id.et_password);
        // A touch-down on the password field shows the in-app keyboard instead of the system one.
        password.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        KeyboardView keyboard = login.findViewById(R.id.keyboard_view);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // getOnKeyboardActionListener is protected in KeyboardView, so the test calls it through
        // reflection to press keys.
        KeyboardView.OnKeyboardActionListener keys = ReflectionHelpers.callInstanceMethod(keyboard, "getOnKeyboardActionListener");
        for (char key : "abc123".toCharArray()) {
            // Each character's code is sent as the key's code with no extra key codes, and the
            // characters end up typed into the password field.
            keys.onKey(key, null);
        }
        assertEquals("abc123", password.getText().toString());
        type(R.id.et_validcode, captcha.getValidcode());
        login.findViewById(R.id.btn_login).performClick();

        assertEquals(MainActivity_.class.getName(), nextStarted().getComponent().getClassName());
        // After login the openId is saved, and this server's openId is 32 characters long.
        assertEquals(32, AppUtils.getOpenId(login).length());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        JPushMessage alias = null, tags = null;
        // The loop scans every broadcast sent to the application and keeps the last alias and the
        // last tags message; if one is missing, it stays null and the assertions below fail.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            JPushMessage message = (JPushMessage) sent.getSerializableExtra(JPushMessageReceiver.EXTRA_MESSAGE);
            if (JPushMessageReceiver.OPERATION_ALIAS.equals(sent.getStringExtra(JPushMessageReceiver.EXTRA_OPERATION))) alias = message;
            if (JPushMessageReceiver.OPERATION_TAGS.equals(sent.getStringExtra(JPushMessageReceiver.EXTRA_OPERATION))) tags = message;
        }
        assertEquals("FL1000", alias.getAlias());
        assertEquals(Collections.singleton("1"), tags.getTags());
    }

    String loginClick() {
        login.findViewById(R.id.btn_login).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void emptyFieldsWrongCaptchaAndWrongPassword_giveTheirMessages() throws Exception {
        // Each message appears only once the fields before it are filled, so the checks run phone,
        // then password, then captcha.
        assertEquals("请输入手机号码", loginClick());
        type(R.id.et_mobile, "13800138000");
        assertEquals("请输入密码", loginClick());
        type(R.id.et_password, "abc123");
        assertEquals("请输入图形验证码", loginClick());

        String shown = captcha.getValidcode();
        type(R.id.et_validcode, "zzzz");
        loginClick();
        // A wrong code must give its toast and also replace the captcha; both are waited for,
        // because the answer comes from the server.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) && !shown.equals(captcha.getValidcode()));
        assertEquals("", ((EditText) login.findViewById(R.id.et_validcode)).getText().toString());

        // The next code is typed only once the refreshed captcha has its four characters.
        waitFor(() -> captcha.getValidcode().length() == 4);
        type(R.id.et_validcode, captcha.getValidcode());
        // The captcha is now right and only the password differs, so the server's password message
        // is expected and the screen stays open.
        type(R.id.et_password, "abc124");
        loginClick();
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }
}
