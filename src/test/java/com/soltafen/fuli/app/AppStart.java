/*
 * Robolectric test that runs the app against a local stub server and walks its first screens. It
 * starts the server, passes its address through the store.server system property, then builds the
 * launcher activity and waits for the next activity it starts, repeating for up to five screens.
 * Each screen's visible text is printed and a drawn PNG saved, leaving a record of what the user
 * would see.
 */
package com.soltafen.fuli.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltafen.fuli.server.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of the start command (README): starts stubs/server, points store.server at it,
 * opens the manifest's launcher activity and follows the screens it starts, printing each one's
 * name and visible text and saving a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The port comes from the port system property, 8640 by default; reading it back from the
        // server's address gives the port actually bound.
        int port = StoreServer.start(Integer.getInteger("port", 8640)).getAddress().getPort();
        // Set before any activity is built, so the app reads the stub's address.
        System.setProperty("store.server", "http://127.0.0.1:" + port);
        Application app = RuntimeEnvironment.getApplication();
        // Null when the manifest has no launcher activity, and then the loop never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // Stops after five screens, or once a screen starts no further activity.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, resume and becoming visible.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Cleared so the wait loop below only takes an activity this screen starts.
            intent = null;
            // Up to 100 rounds, each advancing the main looper's clock 100 ms and sleeping 50 ms
            // of real time for background threads; intents without a component, such as permission
            // requests, are consumed and skipped.
            for (int tick = 0; tick < 100 && intent == null; tick++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                Intent next = shadowOf(app).getNextStartedActivity();
                intent = next != null && next.getComponent() != null ? next : null;
            }
            View root = activity.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            collectText(root, text);
            System.out.println("== screen " + screen + ": " + type.getSimpleName() + "\n" + text);
            // A view not yet laid out has size 0, which createBitmap rejects, so each side is at
            // least 1.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            // Native graphics mode lets draw produce real pixels.
            root.draw(new Canvas(bitmap));
            // Files are named by screen number, a dash and the activity's simple name.
            try (FileOutputStream out = new FileOutputStream(new File(dir, screen + "-" + type.getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void collectText(View view, StringBuilder text) {
        // isShown is false when the view or any ancestor is hidden, so a hidden group's children
        // are skipped too.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each non-empty text goes on its own line, indented two spaces, in depth-first view
            // order.
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
