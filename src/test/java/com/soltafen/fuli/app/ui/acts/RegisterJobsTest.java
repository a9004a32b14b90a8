/*
 * Tests registration on the register screen, reached from the login screen's register link, from a
 * routed web register call, or with plain RegisterArgs. fill types a mobile number and fetches an
 * SMS code from the test server by tapping the send link. It checks that the link has become a
 * disabled countdown in seconds, then enters the password and the shown image code, taps register
 * and returns the toast. Local rule failures come back at once as toasts. Server refusals arrive
 * asynchronously and must be waited for. Each test's countdown is ended afterward.
 */
package com.soltafen.fuli.app.ui.acts;

import static com.soltafen.fuli.app.ScreenTests.endCountdowns;
import static com.soltafen.fuli.app.ScreenTests.nextStarted;
import static com.soltafen.fuli.app.ScreenTests.smsCode;
import static com.soltafen.fuli.app.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.views.ValidCodeImageView;
import com.soltafen.fuli.app.utils.AppRouter;
import com.soltafen.fuli.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 5: registering with an SMS code, from the login screen's link or a web page's register call. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {
    RegisterActivity_ register;

    @Before
    public void startServer() throws Exception {
        TestServer.address();
        // The phone-state permission is granted before every test, so the screen is not stopped
        // waiting on a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    void open(Intent intent) {
        register = Robolectric.buildActivity(RegisterActivity_.class, intent).setup().get();
    }

    @After
    public void endCountdown() {
        // Runs even when a test fails, so the countdown of the screen the test opened does not
        // outlive it.
        endCountdowns(register);
    }

    void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    /** Fills the form with a fresh SMS code and the image code shown; returns the toast the register button gives. */
    String fill(String mobile, String password) throws Exception {
        type(R.id.et_mobile, mobile);
        TextView send = register.findViewById(R.id.tv_mobilevalidcode);
        // smsCode runs the send tap and returns the code issued for this mobile number, which is
        // then typed into the SMS field.
        type(R.id.et_mobilevalidcode, smsCode(send::performClick, mobile));
        waitFor(() -> send.getText().toString().endsWith("秒"));
        assertFalse(send.isEnabled());
        type(R.id.et_password, password);
        // The shown image code is entered in lower case, and the successful tests expect it to be
        // accepted.
        type(R.id.et_validcode, ((ValidCodeImageView) register.findViewById(R.id.image_validcode)).getValidcode().toLowerCase());
        register.findViewById(R.id.btn_register).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerFromLoginLink_logsInAndOpensMinePage() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        open(nextStarted());
        fill("13900000101", "Abcdefg1");

        Intent mine = nextStarted();
        assertEquals(MainActivity_.class.getName(), mine.getComponent().getClassName());
        // A successful registration starts the main screen with openningFragment 3, shows the
        // success toast and stores a 32-character open id.
        assertEquals(3, mine.getIntExtra("openningFragment", 0));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(32, AppUtils.getOpenId(register).length());
    }

    @Test
    public void webRegister_returnsToTheGivenUrl() throws Exception {
        // The payload asks for callbacktype 1 with a cart return URL and an invite code, so the
        // cart screen starts after registering.
        new AppRouter().route(Robolectric.buildActivity(Activity.class).setup().get(), "inner://webregister",
                "{\"data\":{\"callbacktype\":1,\"url\":\"inner://shoppingcart\",\"param\":{\"invitecode\":\"FL1000\"}}}");
        open(nextStarted());
        fill("13900000102", "Abcdefg1");
        assertEquals(CartActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }

    String registerClick() {
        register.findViewById(R.id.btn_register).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordRulesImageCodeAndServerRefusal() throws Exception {
        open(new Intent().putExtra("mMode", new RegisterActivity.RegisterArgs()));
        // A seven-character password fails the 8 to 20 length rule. The rest of the form is valid,
        // so each later check changes only one field.
        assertEquals("密码长度须为8到20位", fill("13900000103", "Abcdef1"));
        type(R.id.et_password, "abcdefg1");
        assertEquals("密码须同时包含大写字母、小写字母和数字", registerClick());
        type(R.id.et_password, "Abcdefg1");
        // Ten digits fail the mobile format check.
        type(R.id.et_mobile, "1390000010");
        assertEquals("手机号码格式不正确", registerClick());
        type(R.id.et_mobile, "13900000103");

        ValidCodeImageView image = register.findViewById(R.id.image_validcode);
        String shown = image.getValidcode();
        // A wrong image code clears the image code field and draws a new code.
        type(R.id.et_validcode, "????");
        assertEquals("图形验证码错误", registerClick());
        assertEquals("", ((EditText) register.findViewById(R.id.et_validcode)).getText().toString());
        assertFalse(shown.equals(image.getValidcode()));

        type(R.id.et_validcode, image.getValidcode());
        // All local checks now pass, so the refusal of 000000 comes from the server
        // asynchronously, which is why the test waits.
        type(R.id.et_mobilevalidcode, "000000");
        registerClick();
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyServerAnswer_showsTheFallbackError() throws Exception {
        // an empty reply: no error code
        TestServer.answering(204, "", () -> {
            // The block runs while the server answers 204 with an empty body. With no error code
            // in the reply, the screen shows its generic error toast.
            open(new Intent().putExtra("mMode", new RegisterActivity.RegisterArgs()));
            type(R.id.et_mobile, "13900000104");
            type(R.id.et_mobilevalidcode, "123456");
            type(R.id.et_password, "Abcdefg1");
            type(R.id.et_validcode, ((ValidCodeImageView) register.findViewById(R.id.image_validcode)).getValidcode());
            registerClick();
            waitFor(() -> "出现错误".equals(ShadowToast.getTextOfLatestToast()));
        });
    }
}
