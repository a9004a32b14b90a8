/*
 * Drives the reset-password screen end to end under Robolectric against TestServer. Each test
 * reaches the screen from the login screen's forgotten-password link, then fills step one (mobile,
 * SMS code, picture code, password pair) and step two (the new password pair). One AsyncShopClient
 * callback drops every server answer into the results queue, so register and the final login check
 * read answers in the order they were requested. The helpers type, click and waitForToast always
 * act on the reset field, so a test that builds another screen must assign it to reset first.
 */
package com.soltafen.fuli.app.ui.acts;

import static com.soltafen.fuli.app.ScreenTests.endCountdowns;
import static com.soltafen.fuli.app.ScreenTests.nextStarted;
import static com.soltafen.fuli.app.ScreenTests.smsCode;
import static com.soltafen.fuli.app.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.AsyncShopClient;
import com.soltafen.fuli.app.entities.Varcode;
import com.soltafen.fuli.app.external.views.ValidCodeImageView;
import com.soltafen.fuli.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Job 6: the reset in two steps, the mobile number and SMS code first, then the new password. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordJobsTest {
    /**
     * Filled from shop's item callback and drained with timed polls; a poll that times out returns
     * null instead of blocking the test.
     */
    final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    AsyncShopClient shop;
    ResetPasswordActivity_ reset;

    @Before
    public void openResetFromLogin() throws Exception {
        TestServer.address();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shop = AsyncShopClient.create(RuntimeEnvironment.getApplication());
        // Answers with code 20002 are never queued, so they cannot take the place of the answer a
        // later poll is waiting for.
        shop.setItemCallback((code, model) -> {
            if (code != 20002) results.add(model);
        });
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // The click only records an intent; nextStarted() hands it to buildActivity, so the reset
        // screen gets whatever extras the login screen put in it.
        login.findViewById(R.id.tv_forgetpassword).performClick();
        reset = Robolectric.buildActivity(ResetPasswordActivity_.class, nextStarted()).setup().get();
    }

    @After
    public void endCountdown() {
        // Runs after every test, including the one that reassigns reset, so running countdowns on
        // the last built screen are stopped before the next test.
        endCountdowns(reset);
    }

    void type(int id, String text) {
        ((EditText) reset.findViewById(id)).setText(text);
    }

    /**
     * The latest toast may be left over from an earlier action when this click shows none, so
     * callers compare it only where a toast is expected.
     */
    String click(int id) {
        reset.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Registers the mobile number with the password, as the register screen does. */
    void register(String mobile, String password) throws Exception {
        // smsCode runs the send action and returns the code issued for this mobile, which
        // registers the account; the 20-second poll waits for the registration answer so the
        // account exists before the reset starts.
        shop.register(password, mobile, smsCode(() -> shop.sendVarcode(mobile), mobile), null);
        results.poll(20, TimeUnit.SECONDS);
    }

    /** Step one filled with a fresh SMS code; then the password step. */
    void mobileStep(String mobile, String smsCode) throws Exception {
        type(R.id.et_mobile, mobile);
        TextView send = reset.findViewById(R.id.tv_mobilevalidcode);
        // The screen's own send button is pressed so its countdown starts, and the issued code is
        // captured whether or not it is then typed.
        String sent = smsCode(send::performClick, mobile);
        // A null argument types the captured code; any other value, such as "000000" in the
        // refusal test, is typed as given.
        type(R.id.et_mobilevalidcode, smsCode == null ? sent : smsCode);
        // The picture code is read back from the image view so the local captcha check passes.
        type(R.id.et_validcode, ((ValidCodeImageView) reset.findViewById(R.id.image_validcode)).getValidcode());
        type(R.id.et_password2, "Abcdefg1");
        type(R.id.et_passwordvalid2, "Abcdefg1");
        click(R.id.btn_next);
        // Step two is detected by et_passwordvalid appearing; its tv_mobile must echo the number
        // typed in step one.
        waitFor(() -> reset.findViewById(R.id.et_passwordvalid) != null);
        assertEquals(mobile, ((TextView) reset.findViewById(R.id.tv_mobile)).getText().toString());
    }

    @Test
    public void smsCodeThenNewPasswordTwice_resetsAndReturnsToLogin() throws Exception {
        register("13900000201", "Oldpass1");
        mobileStep("13900000201", null);
        type(R.id.et_password, "newpass");
        type(R.id.et_passwordvalid, "newpass");
        // The success toast follows an asynchronous server answer, so waitForToast clicks OK and
        // then polls until the latest toast matches.
        assertEquals("密码重置成功", waitForToast(R.id.btn_ok, "密码重置成功"));
        assertTrue(reset.isFinishing());

        // A fresh captcha is fetched through the shared queue, and login with the new password
        // must return code "0", proving the server stored it.
        shop.fetchVarcode();
        Varcode captcha = (Varcode) results.poll(20, TimeUnit.SECONDS);
        assertEquals("0", shop.login("13900000201", "newpass", captcha.varcode).code);
    }

    String waitForToast(int id, String toast) throws Exception {
        click(id);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        return toast;
    }

    @Test
    public void stepRulesAndTheServersRefusal() throws Exception {
        ValidCodeImageView image = reset.findViewById(R.id.image_validcode);
        String shown = image.getValidcode();
        type(R.id.et_validcode, "????");
        // A wrong picture code is refused locally and the image redraws, so the code read before
        // the failure no longer matches.
        assertEquals("图形验证码错误", click(R.id.btn_next));
        assertTrue(!shown.equals(image.getValidcode()));
        type(R.id.et_validcode, image.getValidcode());
        type(R.id.et_mobile, "13900000202");
        type(R.id.et_mobilevalidcode, "123456");
        type(R.id.et_password2, "abcdefg1");
        // The composition rule is checked before the confirmation, since et_passwordvalid2 is
        // still empty here.
        assertEquals("密码须同时包含大写字母、小写字母和数字", click(R.id.btn_next));
        type(R.id.et_password2, "Abcdefg1");
        type(R.id.et_passwordvalid2, "Abcdefg2");
        assertEquals("两次输入的密码不一致", click(R.id.btn_next));

        // The account is registered only now; step one accepts the wrong SMS code "000000", and
        // the server refuses it only when OK is pressed.
        register("13900000202", "Oldpass1");
        mobileStep("13900000202", "000000");
        type(R.id.et_password, "new12");
        // "new12" is refused by the length check before the confirmation is compared.
        assertEquals("密码长度须为8到20位", click(R.id.btn_ok));
        type(R.id.et_password, "newpass");
        type(R.id.et_passwordvalid, "newpass2");
        assertEquals("两次输入的密码不一致", click(R.id.btn_ok));
        type(R.id.et_passwordvalid, "newpass");
        waitForToast(R.id.btn_ok, "短信验证码错误");

        reset.onBackPressed();
        // Back from step two returns to step one; the looper is idled so the switch completes
        // before the tip and the tv_mobile prompt are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, reset.findViewById(R.id.tv_tip).getVisibility());
        assertEquals("请输入注册时使用的手机号码", ((TextView) reset.findViewById(R.id.tv_mobile)).getText().toString());
    }

    @Test
    public void codeRequestAnsweredWithoutACodeGivesTheSendButtonBack() throws Exception {
        // TestServer.answering replies 200 with "{}" to requests made inside the block; the send
        // button is disabled by the click and must become enabled again once the reply without a
        // code is handled.
        TestServer.answering(200, "{}", () -> {
            // Reassigning reset makes type and the @After hook act on this screen, which is built
            // without an intent.
            reset = Robolectric.buildActivity(ResetPasswordActivity_.class).setup().get();
            type(R.id.et_mobile, "13900000203");
            TextView send = reset.findViewById(R.id.tv_mobilevalidcode);
            send.performClick();
            assertFalse(send.isEnabled());
            waitFor(send::isEnabled);
        });
    }
}
