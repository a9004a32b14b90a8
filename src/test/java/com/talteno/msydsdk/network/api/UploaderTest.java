/*
 * Runs Uploader end to end against the shared test server. Five small files starting with the JPEG
 * marker bytes are set as a PayInfo's images, and the outcome is captured from UploadCallback. The
 * callbacks may arrive on another thread, so a latch released in onFinish makes the test wait
 * before reading the recorded result. A token of sign-1 is expected to succeed, and an empty token
 * to be refused.
 */
package com.talteno.msydsdk.network.api;

import android.content.Context;

import com.talteno.msydsdk.MsydApplication;
import com.talteno.msydsdk.SdkTestServer;
import com.talteno.msydsdk.bean.PayInfo;
import com.talteno.msydsdk.login.TokenManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UploaderTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkTestServer.start();
    }

    /**
     * Each call re-inits the app, sets the token and rewrites the same five cache files, so the
     * helper can be called repeatedly in one test.
     */
    private String upload(String token) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MsydApplication.init(context);
        TokenManager.getInstance().setToken(token);
        File[] images = new File[5];
        for (int i = 0; i < images.length; i++) {
            images[i] = new File(context.getCacheDir(), "image" + i);
            // Three bytes each: the JPEG start marker 0xFF 0xD8 followed by the index, so no two
            // files are identical.
            Files.write(images[i].toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) i});
        }
        PayInfo payInfo = new PayInfo();
        payInfo.delta = "delta-1";
        payInfo.image_best = images[0].getPath();
        payInfo.image_env = images[1].getPath();
        payInfo.image_action1 = images[2].getPath();
        payInfo.image_action2 = images[3].getPath();
        payInfo.image_action3 = images[4].getPath();

        // The one-slot array carries the result out of the anonymous callback. The test relies on
        // onFinish coming after onSuccess, onFailure or onEmpty.
        final String[] result = new String[1];
        final CountDownLatch finished = new CountDownLatch(1);
        Uploader.upload(context, new UploadRequest(payInfo), payInfo, new UploadCallback() {
            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onFailure(ApiResponse response) {
                result[0] = response.getCode() + " " + response.getMessage();
            }

            @Override
            public void onEmpty() {
                result[0] = "empty";
            }

            @Override
            public void onFinish() {
                finished.countDown();
            }
        });
        // Fails the test after 20 seconds instead of hanging if onFinish never comes.
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void uploadsImagesAndMapsFailureToMessage() throws Exception {
        assertEquals("success", upload("sign-1"));
        // With an empty token, the server is expected to answer M00002, and the failure callback
        // passes on its message.
        assertEquals("M00002 缺少必要参数", upload(""));
    }
}
