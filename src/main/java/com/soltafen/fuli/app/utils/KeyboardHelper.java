/*
 * Drives an on-screen keyboard view in the EditText's Activity and writes its key presses into
 * that EditText. The constructor loads four key layouts, finds R.id.keyboard_view and attaches
 * keyListener. show() turns off the system soft input and makes the view visible, and hide() makes
 * it gone. keyboardIndex picks the layout and is shared by the switch key, show() and hide(), and
 * the EditText's selection start decides where each edit lands.
 */
package com.soltafen.fuli.app.utils;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.soltafen.fuli.app.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyboardHelper {
    private EditText editText;
    List<Keyboard> keyboards = new ArrayList<>();
    private int keyboardIndex = 0;
    private Activity activity;
    private KeyboardView keyboardView;

    boolean shown = false;

    public KeyboardHelper(final EditText editText) {
        this.editText = editText;
        // The EditText's context must itself be an Activity; any other Context makes this cast
        // throw ClassCastException.
        this.activity = (Activity) this.editText.getContext();

        keyboards.add(new Keyboard(activity, R.xml.keyboard_small));//小写
        keyboards.add(new Keyboard(activity, R.xml.keyboard_big));//大写
        keyboards.add(new Keyboard(activity, R.xml.keyboard_number));//123456
        keyboards.add(new Keyboard(activity, R.xml.keyboard_symbol));//符号

        // The Activity's layout must contain R.id.keyboard_view; if it does not, setEnabled below
        // throws NullPointerException.
        keyboardView = activity.findViewById(R.id.keyboard_view);
        setKeyboard(getCurrentKeyboard());
        // 给键盘view添加点击响应
        keyboardView.setEnabled(true);

        keyboardView.setOnKeyboardActionListener(keyListener);
    }

    private Keyboard getCurrentKeyboard() {
        // The modulo lets keyboardIndex keep growing: with four layouts, index 5 selects the
        // second layout.
        return keyboards.get(keyboardIndex % keyboards.size());
    }

    private void setKeyboard(Keyboard keyboard) {
        if (keyboardView != null && keyboard != null) {
            keyboardView.setKeyboard(keyboard);
        }
    }

    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {
            updatePreview(primaryCode);
        }

        private void updatePreview(int primaryCode) {
            // No key preview pops up for the hide, delete and switch codes, or for period, space
            // and comma.
            if (Arrays.asList(-3, -5, -1, (int) '.', (int) ' ', (int) ',').contains(primaryCode)) {
                keyboardView.setPreviewEnabled(false);
            } else {
                keyboardView.setPreviewEnabled(true);
            }
        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            updatePreview(primaryCode);
            Log.i("KeyBoard", "primaryCode=" + primaryCode);
            Editable editable = editText.getText();
            // Edits use the selection start only, so a selected range is not replaced or removed
            // as a whole.
            int start = editText.getSelectionStart();
            if (primaryCode == -3) {
                hide();
            } else if (primaryCode == -5) {//delete
                if (editable != null && editable.length() > 0) {
                    // Deletes the one character before the cursor; at position 0 nothing happens.
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            } else if (primaryCode == -1) {//切换键盘
                keyboardIndex++;
                setKeyboard(getCurrentKeyboard());
            } else if (primaryCode == 57419) {
                if (start > 0) {
                    editText.setSelection(start - 1);
                }
            } else if (primaryCode == 57421) {
                if (start < editText.length()) {
                    editText.setSelection(start + 1);
                }
            } else {
                // Any other code is inserted at the cursor as the single char it maps to.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };

    /**
     * 禁止自带的软键盘
     */
    private void disableSoftInput(Activity activity, EditText editText) {
        // Both steps are used together. The window mode keeps the system keyboard hidden when the
        // window gets focus, and the reflective call keeps it from opening when the EditText is
        // focused.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        try {
            String setSoftInputOnFocus = "setSoftInputOnFocus";
            // Above API 16 the method is setShowSoftInputOnFocus, otherwise setSoftInputOnFocus.
            // getMethod finds public methods only.
            if (Build.VERSION.SDK_INT > 16) {
                setSoftInputOnFocus = "setShowSoftInputOnFocus";
            } else {
                setSoftInputOnFocus = "setSoftInputOnFocus";
            }
            Method method = EditText.class.getMethod(setSoftInputOnFocus, boolean.class);
            method.setAccessible(false);
            method.invoke(editText, false);
        } catch (Exception e) {
            // A failed lookup or call is only printed, and show() still goes on to make the custom
            // keyboard visible.
            e.printStackTrace();
        }

    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public EditText getEditText() {
        return this.editText;
    }

    /**
     * Does nothing more when the view is already visible, so the layout is set again only when the
     * view goes from hidden to visible.
     */
    public void show() {
        disableSoftInput(activity, editText);
        int visibility = keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
            shown = true;
            setKeyboard(getCurrentKeyboard());
        }

    }

    public void hide() {
        if (keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.setVisibility(View.GONE);
            shown = false;
            // Resetting the index makes the next show() start from the first, lowercase, layout.
            keyboardIndex = 0;
        }
    }

    /**
     * Reflects only show() and hide(); visibility changes made elsewhere on the view are not
     * tracked.
     */
    public boolean isShowing() {
        return shown;
    }

}
