/*
 * Lets the user set a new password after a reset: two password fields drive a custom on-screen
 * keyboard, and the OK action validates them before asking the ShopClient to change the password
 * for the mobile pair held in mobileInfo. Touch and focus on either field point one shared
 * KeyboardHelper at that field and show it, so one keyboard instance serves both fields. The
 * asynchronous result arrives in onItemLoaded, which shows a toast and on success posts a
 * reset-success event on the event bus. A keyboard-hidden event from the same activity hides the
 * keyboard.
 */
package com.soltafen.fuli.app.ui.frags;

import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.ShopClient;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseFragment;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.base.BaseResponse;
import com.soltafen.fuli.app.external.base.RepositoryLoader;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.ui.items.ItemData;
import com.soltafen.fuli.app.ui.items.StringPair;
import com.soltafen.fuli.app.utils.KeyboardHelper;

/**
 * Receives the change-password result through ItemCallback once bindPresenter has registered it
 * with the presenter.
 */
public class ResetPasswordSetFragment extends BaseFragment implements RepositoryLoader.ItemCallback {
    /**
     * Filled from the "mobile" argument. submitReset reads key and value, so it must be set
     * before the OK button is used.
     */
    StringPair mobileInfo;

    EditText passwordInput;

    EditText passwordValidInput;

    ShopClient presenter;

    /**
     * Created lazily by the first touch or focus on either field and retargeted afterwards, so it
     * stays null until the user interacts; hideKeyboard checks for that.
     */
    private KeyboardHelper inputHelper;

    /**
     * Needs presenter to be assigned already, otherwise this dereference throws.
     */
    void bindPresenter() {
        presenter.setItemCallback(this);
    }

    /**
     * Dereferences both EditText fields at once, so they must be looked up before this runs.
     */
    void initInputListeners() {
        this.passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Creates the helper on first use, otherwise retargets it only when it points at
                // the other field, so openKeyboard below always finds a non-null helper bound to
                // this field.
                if (inputHelper == null) {
                    inputHelper = new KeyboardHelper(passwordInput);
                } else {
                    if (!inputHelper.getEditText().equals(passwordInput)) {
                        inputHelper.setEditText(passwordInput);
                    }
                }

                openKeyboard(passwordInput);
                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // normally, for example for focus and cursor placement.
                return false;
            }
        });
        this.passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (inputHelper == null) {
                        inputHelper = new KeyboardHelper(passwordInput);
                    } else {
                        if (!inputHelper.getEditText().equals(passwordInput)) {
                            inputHelper.setEditText(passwordInput);
                        }
                    }

                    openKeyboard(passwordInput);
                    // Gaining focus clears the field, so returning to a field discards what was
                    // typed there.
                    passwordInput.setText("");
                }
            }
        });
        this.passwordValidInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (inputHelper == null) {
                    inputHelper = new KeyboardHelper(passwordValidInput);
                } else {
                    if (!inputHelper.getEditText().equals(passwordValidInput)) {
                        inputHelper.setEditText(passwordValidInput);
                    }
                }

                openKeyboard(passwordValidInput);
                return false;
            }
        });
        this.passwordValidInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (inputHelper == null) {
                        inputHelper = new KeyboardHelper(passwordValidInput);
                    } else {
                        if (!inputHelper.getEditText().equals(passwordValidInput)) {
                            inputHelper.setEditText(passwordValidInput);
                        }
                    }

                    openKeyboard(passwordValidInput);
                    passwordValidInput.setText("");
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty password, then length,
     * then match; only when all pass is the request sent, and its outcome comes back through
     * onItemLoaded.
     */
    void submitReset() {
        String password = passwordInput.getText().toString();
        String confirmPassword = passwordValidInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showLongToastRes(R.string.input_newpassword);
            return;
        }
        // Accepts 6 to 25 characters inclusive: a 5-character password fails here, 6 and 25 pass,
        // 26 fails.
        if (password.length() < 6
                || password.length() > 25) {
            showLongToastRes(R.string.fail_passwordlength);
            return;
        }
        // Only the password is length-checked. The confirmation only has to equal it.
        if (!TextUtils.equals(password, confirmPassword)) {
            showLongToastRes(R.string.error_passwordnotmatch);
            return;
        }
        // Sends the new password with the key and value of mobileInfo; nothing is shown until the
        // result arrives.
        presenter.changePassword(password, mobileInfo.key, mobileInfo.value);
    }

    @Override
    public void onItemLoaded(int responseId, BaseModel model) {
        // Drops results that arrive after the activity is gone or finishing, so a closing screen
        // gets no toast or event.
        if (activity == null || activity.isFinishing())
            return;

        // Only response id 20009 is handled; any other id is ignored.
        if (responseId == 20009) {
            if (model == null) {
                // A null model switches the fragment to its load-failure state instead of showing
                // a toast.
                setLoadFailState();
                return;
            }

            // Unchecked cast: the model for this id is treated as a BaseResponse whose result is a
            // Boolean.
            BaseResponse<Boolean> response = (BaseResponse<Boolean>) model;
            if (response != null) {
                // A true result shows the success toast and posts the event; false shows the
                // response's msg text instead.
                if (response.result) {
                    showLongToastRes(R.string.success_resetpassword);


                    // Carries no value; listeners react to the Event_ResetPasswordSuccess type
                    // alone.
                    EventHolder<Void> event = new EventHolder<Void>();
                    event.setType(EventHolder.EventType.Event_ResetPasswordSuccess);
                    eventBus.post(event);
                } else {
                    showLongToast(response.msg);
                }
            } else {
                showLongToastRes(R.string.fail_resetpassword);
            }
        }
    }

    /**
     * Requires inputHelper to be non-null; every caller creates or retargets it just before
     * calling.
     */
    private void openKeyboard(EditText input) {
        // Hides any soft keyboard first so it does not cover or compete with the custom one.
        AppUtils.hideKeyboard(input, this.activity);

        // 临时置空输入类型以屏蔽系统输入法，再弹出自定义键盘
        int old = input.getInputType();
        input.setInputType(InputType.TYPE_NULL);
        // show is called only when the helper is not already showing, so repeated touches do not
        // show it again.
        if (!inputHelper.isShowing())
            inputHelper.show();
        // Restores the original input type so the field keeps its configured behavior once the
        // custom keyboard is up.
        input.setInputType(old);
    }

    private void hideKeyboard() {
        if (inputHelper != null) {
            inputHelper.hide();
        }
    }

    @Override
    protected void handleEvent(EventHolder event) {
        EventHolder.EventType type = event.getType();
        switch (type) {
            case Event_KeyboardHidden:
                // The event value is cast to ItemData; a value of another type here throws
                // ClassCastException.
                ItemData item = (ItemData) event.getValue();
                //确认是当前Activity发出的事件
                if (item != null
                        && item.type == this.activity.hashCode()) {
                    // Does nothing if no field was ever touched or focused, since the helper is
                    // then still null.
                    hideKeyboard();
                }
                break;
            default:
                break;
        }
    }
}
