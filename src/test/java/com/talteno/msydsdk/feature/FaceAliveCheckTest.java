/*
 * Exercises the face liveness flow across the SDK's WebActivity and the MSLiveVerify library. The
 * parts covered are a page asking for faceAliveCheck through the androidjs bridge, the library's
 * permission screen and authorize call, the camera preview view and the hollow mask view. The
 * tests build Robolectric activities by hand from the recorded Intents. Where the library works
 * off the test thread, they poll with ScreenTests.waitFor.
 */
package com.talteno.msydsdk.feature;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;

import com.soltafen.fuli.app.ScreenTests;
import com.talteno.msydsdk.SdkTestServer;
import com.talteno.msydsdk.web.JsBridge;
import com.talteno.msydsdk.web.WebActivity;
import com.zenlenix.MSLiveVerify.LiveVerifyManager;
import com.zenlenix.MSLiveVerify.MSPermissionActivity;
import com.zenlenix.MSLiveVerify.verify.camera.CameraControl;
import com.zenlenix.MSLiveVerify.verify.ui.CameraTextureView;
import com.zenlenix.MSLiveVerify.verify.ui.HollowMask;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaceAliveCheckTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkTestServer.start();
    }

    @Test
    public void faceAliveCheckReachesLicenceCheckAndReportsRefusal() throws Exception {
        // All four permissions are granted before the SDK opens, so the flow gets past the
        // permission check and reaches the licence step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WebActivity web = SdkTestServer.openSdk(null);
        // WebActivity asks MSLiveVerify for permissions and a licence on a worker thread
        Intent[] started = new Intent[1];
        ScreenTests.waitFor(() -> (started[0] = shadowOf(web).getNextStartedActivity()) != null);
        Intent permissions = started[0];
        assertEquals(MSPermissionActivity.class.getName(), permissions.getComponent().getClassName());
        // Only create() is run on the permission screen, which is all this test drives of it.
        Robolectric.buildActivity(MSPermissionActivity.class, permissions).create();

        ShadowWebView webView = shadowOf(SdkTestServer.webView(web));
        JsBridge bridge = (JsBridge) webView.getJavascriptInterface("androidjs");
        // The same JSON a page posts through androidjs: toAppPage for faceAliveCheck, with
        // faceDone as the JS callback name and loan as the tradeType.
        bridge.send("{\"callMethod\":\"toAppPage\",\"parameters\":{\"pageName\":\"faceAliveCheck\",\"pageParams\":"
                + "{\"callback\":\"faceDone\",\"appId\":\"shop\",\"tradeType\":\"loan\"}}}");
        String expected = "javascript:faceDone({\"isCheckSuccess\":\"N\",\"status\":5,\"message\":\"认证失败，请检查是否已授予相关权限以及网络连接\"})";
        // The refusal comes back to the page as a javascript: URL calling faceDone with
        // isCheckSuccess N and status 5.
        ScreenTests.waitFor(() -> expected.equals(webView.getLastLoadedUrl()));
        // tradeType from the page params is expected to be stored in the qiandaiSp preferences
        // under key_of_trade_type.
        assertEquals("loan", web.getSharedPreferences("qiandaiSp", Context.MODE_PRIVATE).getString("key_of_trade_type", null));
    }

    @Test
    public void interruptedPermissionRequestIsAskedAgain() throws Exception {
        Intent request = new Intent(RuntimeEnvironment.getApplication(), MSPermissionActivity.class)
                .putExtra("key_request_permission", new String[]{Manifest.permission.CAMERA});
        // Answers the permission screen's request with empty arrays, which is how Android reports
        // a permission request that was interrupted.
        Robolectric.buildActivity(MSPermissionActivity.class, request).create().get()
                .onRequestPermissionsResult(0x55, new String[0], new int[0]);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // drops the system request the permission screen made above
        shadowOf(host).clearNextStartedActivities();
        boolean[] failed = new boolean[1];
        // After that interruption, authorize is expected to start a permission screen again rather
        // than go straight to onFailure.
        LiveVerifyManager.getInstance().authorize(host, new LiveVerifyManager.Callback() {
            public void onSuccess() {
            }

            public void onFailure() {
                failed[0] = true;
            }
        });
        Intent[] started = new Intent[1];
        // The wait ends on whichever comes first, so the assertNotNull tells a new request apart
        // from an early failure.
        ScreenTests.waitFor(() -> failed[0] || (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        // With the permissions now granted, creating the new permission screen lets authorize run
        // on, and the test expects it to end in onFailure.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Robolectric.buildActivity(MSPermissionActivity.class, started[0]).create();
        ScreenTests.waitFor(() -> failed[0]);
    }

    @Test
    public void failedPreviewReportsOneErrorAndClosesCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a front camera with Robolectric so the view has one to open.
        ShadowCamera.addCameraInfo(0, front);
        Camera probe = Camera.open(0);
        // a camera that offers no preview size, so preparing the preview fails after it opened
        shadowOf(probe.getParameters()).initSupportedPreviewSizes();
        // The probe is released so the view can open the same camera itself.
        probe.release();

        CameraTextureView view = new CameraTextureView(RuntimeEnvironment.getApplication());
        List<Boolean> errors = new ArrayList<>();
        view.setCameraStateChangedListener(new CameraTextureView.CameraStateListener() {
            public void onCameraStatus(boolean hasError) {
                errors.add(hasError);
            }

            public void onCameraReleased() {
            }
        });
        view.setPreviewCallback((data, camera) -> { });
        // The null texture and the 480 by 640 size stand for the surface that became ready; this
        // is the call that starts the camera.
        view.onSurfaceTextureAvailable(null, 480, 640);
        // Exactly one report, with hasError true; a second report or a false would change the
        // string.
        assertEquals("[true]", errors.toString());
        view.onSurfaceTextureDestroyed(null);
        // Destroying the surface must close the camera that was left open by the failed preview.
        assertFalse(CameraControl.getInstance().isCameraOpened());
    }

    /**
     * NATIVE graphics mode makes drawing produce real pixels that the test can read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void maskMadeInCodeDrawsItsHole() {
        HollowMask mask = new HollowMask(RuntimeEnvironment.getApplication());
        mask.setMask(new ColorDrawable(Color.BLACK));
        mask.setHollowWidth(20);
        mask.layout(0, 0, 100, 200);
        Bitmap drawn = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        mask.draw(new Canvas(drawn));
        // In a 100 by 200 view with a hollow width of 20, the corner pixel is expected to keep the
        // black mask and the point (50, 80) is expected to fall inside the transparent hole.
        assertEquals(Color.BLACK, drawn.getPixel(5, 5));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(50, 80));
    }
}
