/*
 * Helpers the screen tests share, all driving Robolectric's paused main looper from the test
 * thread. waitFor is the core: it alternates looper idling with real sleeps so background work and
 * results posted to the main thread both progress, and nextStarted and smsCode build on it.
 * freshRouter, logIn and endCountdowns prepare or tidy app state around a test.
 */
package com.soltafen.fuli.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.soltafen.fuli.app.api.AsyncShopClient;
import com.soltafen.fuli.app.entities.UserInfo;
import com.soltafen.fuli.app.entities.Varcode;
import com.soltafen.fuli.app.external.base.BaseResponse;
import com.soltafen.fuli.app.external.util.AppUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the screens' tests share: waiting for the app's background work, started screens, the demo user's login. */
public class ScreenTests {

    /** Runs the main looper (and its clock) until the condition holds; background threads run meanwhile. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The 30-second limit is real time; the looper's clock advances 50 ms per round, apart
        // from it.
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            // Idling first lets tasks posted from background threads run before the condition is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            // The real sleep gives background threads time between rounds.
            Thread.sleep(20);
        }
        // fail throws AssertionError, so the test stops here.
        fail("condition not reached");
    }

    /** The next activity the app started (intents without a component, such as permission requests, skipped). */
    public static Intent nextStarted() throws InterruptedException {
        // A one-element array carries the result out of the lambda, which can only capture
        // effectively final locals.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents with no component are drained and dropped, so later calls never see them.
            while (next != null && next.getComponent() == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            started[0] = next;
            return next != null;
        });
        return started[0];
    }

    /** Drops the app's router singleton, so the next screen builds it on this test's application (its login and prefs). */
    public static void freshRouter() throws ReflectiveOperationException {
        // Reflection on the private static field named instance; set with a null target works
        // because the field is static, and a renamed field makes getDeclaredField throw
        // NoSuchFieldException.
        java.lang.reflect.Field instance = com.soltafen.fuli.app.utils.AsyncAppRouter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Logs the demo user in through the captcha, as LoginFragment does, and stores the openId. */
    public static String logIn() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        AsyncShopClient shop = AsyncShopClient.create(context);
        // fetchVarcode answers through this callback, which queues each model for the test thread
        // to take.
        shop.setItemCallback((code, model) -> results.add(model));
        shop.fetchVarcode();
        // poll waits up to 20 seconds and returns null on timeout.
        Varcode varcode = (Varcode) results.poll(20, TimeUnit.SECONDS);
        // login returns its response directly, unlike fetchVarcode.
        BaseResponse<UserInfo> response = shop.login("13800138000", "abc123", varcode.varcode);
        assertEquals("0", response.code);
        // The openId is both saved under the key OpenId and returned.
        AppUtils.saveSecurePrefFile(context, "OpenId", response.result.openId);
        return response.result.openId;
    }

    /** Asks for an SMS code (a screen's send button, say) and reads the code from what stubs/server printed. */
    public static String smsCode(Runnable send, String phone) throws InterruptedException {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once, so the next round's check sees
        // it.
        System.setOut(new PrintStream(printed, true));
        // phone is inserted as regex text, so it should be plain digits; the matcher starts on an
        // empty string and is reset to the whole capture on every check.
        Matcher code = Pattern.compile("SMS code (\\d+) sent to " + phone).matcher("");
        try {
            send.run();
            waitFor(() -> code.reset(printed.toString()).find());
        } finally {
            // Restored even when the wait fails; anything printed meanwhile stays in the buffer
            // and never reaches the console.
            System.setOut(console);
        }
        // group(1) reads the digits from the last successful find.
        return code.group(1);
    }

    /** Detaches the screen's fragments, which ends their minute-long send-code countdowns (each holds a background thread). */
    public static void endCountdowns(FragmentActivity screen) {
        // A null screen is a no-op.
        if (screen != null) {
            FragmentManager fragments = screen.getSupportFragmentManager();
            for (Fragment fragment : fragments.getFragments()) {
                // commitNowAllowingStateLoss detaches each fragment at once, even after the
                // activity has saved its state.
                fragments.beginTransaction().detach(fragment).commitNowAllowingStateLoss();
            }
        }
    }
}
