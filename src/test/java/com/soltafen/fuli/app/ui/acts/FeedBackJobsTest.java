package com.soltafen.fuli.app.ui.acts;

import static com.soltafen.fuli.app.ScreenTests.nextStarted;
import static com.soltafen.fuli.app.ScreenTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.entities.UserContent;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.app.utils.AppRouter;
import com.soltafen.fuli.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** Job 9: the feedback form, opened by the router's inner://feedback; the contact comes from the mine tab's user. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackJobsTest {
    /**
     * These are the five picture slots in screen order; the array index is the slot number that
     * pick and image take.
     */
    static final int[] SLOTS = {R.id.imagecontainer_0, R.id.imagecontainer_1, R.id.imagecontainer_2, R.id.imagecontainer_3, R.id.imagecontainer_4};
    FeedBackActivity_ feedback;

    @Before
    public void openFeedback() throws Exception {
        TestServer.address();
        UserContent mine = new UserContent();
        // The masked number is what later appears in the contact field, which shows the screen
        // reads the contact from this cached user.
        mine.username = "138****8000";
        ObjectCache.getInstance().put("UserInfo", mine);
        // The router needs an activity to start from; nextStarted then supplies the intent it
        // started, so the screen is built from the real routing intent.
        new AppRouter().route(Robolectric.buildActivity(Activity.class).setup().get(), "inner://feedback", null);
        feedback = Robolectric.buildActivity(FeedBackActivity_.class, nextStarted()).setup().get();
    }

    /** The next intent the screen started with the action (the permission requests of its start skipped). */
    Intent started(String action) {
        Intent next = shadowOf(feedback).getNextStartedActivity();
        while (next != null && !action.equals(next.getAction())) next = shadowOf(feedback).getNextStartedActivity();
        return next;
    }

    /** A gallery's answer to the screen's query: one row with the picture's path. */
    static class PathCursor extends BaseCursor {
        final String path;
        PathCursor(String path) { this.path = path; }
        @Override public int getCount() { return 1; }
        @Override public boolean moveToFirst() { return true; }
        @Override public int getColumnIndex(String column) { return 0; }
        @Override public String getString(int column) { return path; }
        @Override public void close() { }
    }

    /** Taps the slot and picks a new picture from a gallery; returns the picture's bytes. */
    byte[] pick(int slot) throws Exception {
        File picture = new File(feedback.getCacheDir(), "picture" + slot + ".png");
        // The height grows with the slot, for example 40x31 for slot 1, so each picture's bytes
        // differ and each upload can be matched to its own picture.
        ImageIO.write(new BufferedImage(40, 30 + slot, BufferedImage.TYPE_INT_RGB), "png", picture);
        Uri uri = Uri.parse("content://gallery/pictures/" + slot);
        // The shadow resolver answers queries on this URI with the cursor, standing in for the
        // gallery's database.
        shadowOf(feedback.getContentResolver()).setCursor(uri, new PathCursor(picture.getPath()));
        feedback.findViewById(SLOTS[slot]).performClick();
        // started finds the picker intent the tap launched, and receiveResult delivers it to the
        // screen's onActivityResult with the picture's URI.
        shadowOf(feedback).receiveResult(started(Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(uri));
        return Files.readAllBytes(picture.toPath());
    }

    ImageView image(int slot) {
        return feedback.findViewById(SLOTS[slot]).findViewById(R.id.image_main);
    }

    String commit() {
        feedback.findViewById(R.id.btn_commit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void typeTextContactAndPictures_submitUploadsThePicturesAndCloses() throws Exception {
        // Storage is granted before any tap, so tapping a slot opens the picker instead of asking
        // for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        feedback.findViewById(R.id.button_1).performClick();
        assertTrue(feedback.findViewById(R.id.button_1).isSelected());
        EditText content = feedback.findViewById(R.id.edittext_content);
        // Selecting a type button puts that type's name in the content hint.
        assertEquals("服务问题", content.getHint().toString());
        content.setText("配送太慢了");
        // The counter counts characters, and the five characters typed give 5.
        assertEquals("已输入5字", ((TextView) feedback.findViewById(R.id.textview_count)).getText().toString());
        assertEquals("138****8000", ((EditText) feedback.findViewById(R.id.edittext_phone)).getText().toString());
        byte[][] pictures = {pick(0), pick(1)};
        assertTrue(image(1).getDrawable() != null);

        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The server prints where it kept each upload, so standard output is captured while
        // submitting; the finally block restores it even if the wait fails.
        System.setOut(new PrintStream(printed, true));
        try {
            commit();
            waitFor(() -> feedback.isFinishing());
        } finally {
            System.setOut(console);
        }
        // Group 1 is the server path printed after "kept at"; the matches come in upload order.
        Matcher kept = Pattern.compile("upload \\S+ kept at (\\S+)").matcher(printed.toString());
        for (byte[] picture : pictures) {
            // Each picture needs its own match, in pick order, and on failure the captured output
            // is shown.
            assertTrue(printed.toString(), kept.find());
            // Each stored file is fetched back from the server and compared byte for byte with the
            // picture that was picked.
            try (InputStream back = new URL(TestServer.address() + kept.group(1)).openStream()) {
                assertArrayEquals(picture, back.readAllBytes());
            }
        }
    }

    @Test
    public void requiredFieldsTypeToggleAndFivePictureSlots() throws Exception {
        assertEquals("请输入反馈内容", commit());
        ((EditText) feedback.findViewById(R.id.edittext_content)).setText("  ");
        // Content of only spaces counts as empty, so the check runs on trimmed text.
        assertEquals("请输入反馈内容", commit());
        ((EditText) feedback.findViewById(R.id.edittext_content)).setText("好");
        ((EditText) feedback.findViewById(R.id.edittext_phone)).setText(" ");
        // A blank phone fails only once the content is filled, so content is checked before phone.
        assertEquals("请输入手机号码", commit());
        assertFalse(feedback.isFinishing());

        feedback.findViewById(R.id.button_0).performClick();
        // A second tap on the same type button clears its selection.
        feedback.findViewById(R.id.button_0).performClick();
        assertFalse(feedback.findViewById(R.id.button_0).isSelected());

        feedback.findViewById(SLOTS[0]).performClick();
        // Without storage permission, tapping a slot asks for it with request code 2002 and opens
        // no picker.
        assertEquals(2002, shadowOf(feedback).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(feedback).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        for (int slot = 0; slot < 5; slot++) pick(slot);
        feedback.findViewById(SLOTS[4]).performClick();
        // With all five slots filled, tapping the last slot starts no picker, so started finds
        // nothing.
        assertNull(started(Intent.ACTION_PICK));

        // Deleting slot 0 shifts the other pictures down. Slot 3 still holds a picture with its
        // delete icon, and slot 4 goes back to the upload placeholder without one.
        feedback.findViewById(SLOTS[0]).findViewById(R.id.image_delete).performClick();
        assertEquals(View.VISIBLE, feedback.findViewById(SLOTS[3]).findViewById(R.id.image_delete).getVisibility());
        assertEquals(View.GONE, feedback.findViewById(SLOTS[4]).findViewById(R.id.image_delete).getVisibility());
        assertEquals(R.mipmap.uploadimage_feedback, shadowOf(image(4).getDrawable()).getCreatedFromResId());
    }
}
