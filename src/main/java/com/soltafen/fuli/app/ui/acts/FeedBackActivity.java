/*
 * Runs the feedback screen. The user picks one of four feedback types, enters a message and a
 * phone number, attaches up to five gallery images, and submits. The generated subclass binds the
 * view fields and then calls initViews, which wires the listeners and builds the five image slots.
 * Picked images are kept in pictures in slot order, and refreshImages redraws the slots after
 * every add or delete. Submitting checks both text fields, shows a loading dialog and runs
 * uploadPictures, which reports through updateProgress and ends in dismissAndFinish.
 */
package com.soltafen.fuli.app.ui.acts;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.AppDataLoader;
import com.soltafen.fuli.app.entities.UserContent;
import com.soltafen.fuli.app.external.base.BaseActivity;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.BitmapDecoder;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.app.ui.dialog.LoadingDialog;
import com.soltafen.fuli.app.ui.items.IconEntry;
import com.soltafen.fuli.app.ui.items.ImageHolder;
import com.soltafen.fuli.app.ui.views.RadiusButton;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity {
    LinearLayout backLayout;
    TextView titleView;
    TextView countView;

    RadiusButton toBuyButton;
    RadiusButton serverButton;
    RadiusButton suggestionButton;
    RadiusButton otherButton;

    EditText contentEdit;
    EditText phoneEdit;

    FrameLayout imageContainer0;
    FrameLayout imageContainer1;
    FrameLayout imageContainer2;
    FrameLayout imageContainer3;
    FrameLayout imageContainer4;

    AppDataLoader uploader;

    /**
     * This runs from initFromBundle before super.onCreate, when no views exist yet. It must only
     * set up non-view state; initViews reads cache later.
     */
    void initCache() {
        cache = ObjectCache.getInstance();
    }

    /**
     * Runs once every view field is bound. Each type button carries its hint text as a tag, so
     * onTypeSelected can swap the content hint directly, and the first type's text is the starting
     * hint. typeButtons and the image slots are built here because onTypeSelected, refreshImages
     * and onDestroy depend on them.
     */
    void initViews() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        titleView.setText(R.string.feedback);

        toBuyButton.setTag(getString(R.string.feedback_tobuy_text));
        serverButton.setTag(getString(R.string.feedback_server_text));
        suggestionButton.setTag(getString(R.string.feedback_suggestion_text));
        otherButton.setTag(getString(R.string.feedback_other_text));

        contentEdit.setHint(toBuyButton.getTag().toString());

        View.OnClickListener listener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                onTypeSelected(v);
            }
        };
        toBuyButton.setOnClickListener(listener);
        serverButton.setOnClickListener(listener);
        suggestionButton.setOnClickListener(listener);
        otherButton.setOnClickListener(listener);

        typeButtons = new RadiusButton[] { toBuyButton, serverButton, suggestionButton, otherButton };

        updateCount(contentEdit);
        initImageSlots();
        refreshImages();

        // When a UserInfo entry is cached, its username pre-fills the phone field; otherwise the
        // field stays empty.
        UserContent userContent = (UserContent) cache.get("UserInfo");
        if (userContent != null) {
            phoneEdit.setText(userContent.username);
        }
    }

    LoadingDialog uploadDialog;

    /**
     * The length is passed as a string argument to the feedback_count format, so 12 typed
     * characters supply "12".
     */
    void updateCount(TextView contentView) {
        countView.setText(String.format(getString(R.string.feedback_count), "" + contentView.getText().length()));
    }

    /**
     * Both fields are trimmed first, so input made only of spaces is rejected with a toast and
     * nothing is sent. The dialog is shown before uploadPictures so its progress messages have
     * somewhere to appear.
     */
    void validateAndSubmit() {
        if (contentEdit.getText().toString().trim().length() == 0) {
            showLongToastRes(R.string.feedback_inputcontent);
            return;
        }

        if (phoneEdit.getText().toString().trim().length() == 0) {
            showLongToastRes(R.string.input_mobile);
            return;
        }

        getLoadingDialog().show();
        uploadPictures();
    }

    /**
     * Created lazily and then reused, so updateProgress and dismissAndFinish always act on the
     * same dialog.
     */
    private LoadingDialog getLoadingDialog() {
        if (uploadDialog == null) {
            uploadDialog = createConfirmDialog(null, getString(R.string.feedback_uploadtitle));
        }
        return uploadDialog;
    }

    /**
     * Uploads each picked file by its stored path and shows the file number and total, for example
     * 2 and 3 for the second of three files. A failed upload is only printed, so the loop goes on
     * to the next file and the screen still finishes. The one-second sleep blocks the calling
     * thread, which the generated subclass runs in the background.
     */
    void uploadPictures() {
        if (pictures != null) {
            String format = getString(R.string.feedback_uploadfile);
            for (int i = 0; i < pictures.size(); i++) {
                updateProgress(String.format(format, i+1, pictures.size()));

                IconEntry productEntry = pictures.get(i);
                int sampleSize = BitmapDecoder.sampleSizeForFileLength(productEntry.label, 1024 * 1024 * 5L);
                Bitmap bitmap = BitmapDecoder.decodeSampled(productEntry.label, sampleSize);
                bitmap.recycle();
                try {
                    uploader.uploadFile(productEntry.label);
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        updateProgress(getString(R.string.feedback_commit));
        uploader.isEnabled();
        updateProgress(getString(R.string.feedback_uploaddone));
        dismissAndFinish();
    }

    void updateProgress(String progress) {
        getLoadingDialog().setMessage(progress);
    }

    void dismissAndFinish() {
        getLoadingDialog().dismiss();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BackgroundExecutor.cancelAll("FeedBackActivity", true);

        for (RadiusButton typeButton : typeButtons) {
            typeButton.setOnClickListener(null);
        }
        typeButtons = null;

        imageSlots.clear();
        imageSlots = null;

        pictures.clear();
        pictures = null;
    }

    RadiusButton[] typeButtons;

    /**
     * Works as a toggle group: the clicked button becomes selected and sets the hint from its tag,
     * and every other button is cleared. Clicking the button that is already selected clears it
     * too, which leaves no type selected and the hint unchanged.
     */
    void onTypeSelected(View v) {
        for (RadiusButton typeButton : typeButtons) {
            if (typeButton.equals(v) && !typeButton.isSelected()) {
                contentEdit.setHint(typeButton.getTag().toString());
                typeButton.setSelected(true);
            } else {
                typeButton.setSelected(false);
            }
        }
    }

    ObjectCache cache;

    /**
     * The five containers are wrapped in display order, so slot i always shows pictures.get(i).
     * All slots share one square size, and each gets a click listener for picking and a delete
     * listener.
     */
    private void initImageSlots() {
        imageSlots = new ArrayList<ImageHolder>();

        ImageHolder holder = new ImageHolder();
        holder.bindView(imageContainer0);
        imageSlots.add(holder);

        holder = new ImageHolder();
        holder.bindView(imageContainer1);
        imageSlots.add(holder);

        holder = new ImageHolder();
        holder.bindView(imageContainer2);
        imageSlots.add(holder);

        holder = new ImageHolder();
        holder.bindView(imageContainer3);
        imageSlots.add(holder);

        holder = new ImageHolder();
        holder.bindView(imageContainer4);
        imageSlots.add(holder);

        // Square slot size: screen width minus paddings and margins, shared by all slots
        imageSize = (int) ((AppUtils.getScreenWidth(this) - density * 16 - (imageSlots.size() - 1) * 4 * 2 * density) / imageSlots.size());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
        params.weight = 1;
        params.topMargin = 4;
        params.bottomMargin = 4;
        params.leftMargin = 4;
        params.rightMargin = 4;

        for (int i = 0; i < imageSlots.size(); i++) {
            final ImageHolder slot = imageSlots.get(i);
            final int slotIndex = i;
            slot.container.setLayoutParams(params);
            slot.container.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    onSlotClicked(slot);
                }
            });
            slot.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Removing by slot index matches the list because a delete icon appears only
                    // on slots below pictures.size(). Later pictures shift down one slot when
                    // refreshImages redraws.
                    IconEntry removed = pictures.remove(slotIndex);
                    removed.icon = null;
                    refreshImages();
                }
            });
        }
    }

    /**
     * A slot holding a picture shows its thumbnail and a delete icon, the slot just after the last
     * picture shows the add placeholder, and later slots are blank. With two pictures, slots 0 and
     * 1 show images, slot 2 the placeholder, and slots 3 and 4 nothing. With five pictures no
     * placeholder appears.
     */
    private void refreshImages() {
        if (pictures != null) {
            for (int i = 0; i < imageSlots.size(); i++) {
                ImageHolder slot = imageSlots.get(i);

                if (i == pictures.size()) {
                    slot.mainImage.setImageResource(R.mipmap.uploadimage_feedback);
                    slot.setDeleteVisible(false);
                } else if (i > pictures.size()) {
                    slot.mainImage.setImageDrawable(null);
                    slot.setDeleteVisible(false);
                } else if (i < pictures.size()) {
                    IconEntry iconEntry = pictures.get(i);
                    slot.mainImage.setImageDrawable(iconEntry.icon);
                    slot.setDeleteVisible(true);
                }
            }
        }
    }

    /**
     * Only the placeholder slot, whose index equals pictures.size(), opens the picker. Without
     * read-storage permission, a permission request is made instead, and the user must tap again
     * after granting it.
     */
    void onSlotClicked(ImageHolder slot) {
        int position = imageSlots.indexOf(slot);

        boolean permission = AppUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission) {
            if (position == pictures.size()) {
                // Click Upload Image
                startActivityForResult(AppUtils.createPickImageIntent(), 2);
            }
        } else {
            AppUtils.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, 2002);
        }
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        showLongToastRes(R.string.permission_success_storage);
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        showLongToastRes(R.string.permission_deny_storage);
    }

    private final int maxImages = 4;

    /**
     * Resolves the picked URI to a file path through the MediaStore DATA column and decodes a
     * thumbnail sampled to the slot size. The path is kept in label for the later upload. A
     * cancelled pick, missing data or an empty cursor adds nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 matches the picker started in onSlotClicked.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                ContentResolver contentResolver = getContentResolver();
                Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String filePath = cursor.getString(columnIndex);
                    cursor.close();

                    int sampleSize = BitmapDecoder.calculateSampleSize(filePath, imageSize, imageSize);

                    Bitmap bitmap = BitmapDecoder.decodeSampled(filePath, sampleSize);
                    IconEntry picture = new IconEntry();
                    picture.label = filePath;
                    picture.icon = new BitmapDrawable(null, bitmap);
                    pictures.add(picture);
                    refreshImages();
                }
            }
        }
    }

    List<IconEntry> pictures = new ArrayList<IconEntry>();

    int imageSize = 0;

    List<ImageHolder> imageSlots;
}
