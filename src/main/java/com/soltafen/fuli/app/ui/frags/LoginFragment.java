/*
 * Runs the login form, which has a mobile number, a password typed on an in-app keyboard, and an
 * image verification code. A tap on the login button checks that all three fields are filled. It
 * then logs in at once if READ_PHONE_STATE is held, or asks for it first and logs in from
 * onPermissionGranted. onLoginResponse handles the result: on success it posts a login event,
 * stores the OpenId, registers push alias and tags and tells the host activity; on failure it
 * shows the message and fetches a new code. New code images arrive through onItemLoaded once
 * attachService has registered this fragment with loginService.
 */
package com.soltafen.fuli.app.ui.frags;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.ShopClient;
import com.soltafen.fuli.app.entities.UserInfo;
import com.soltafen.fuli.app.entities.Varcode;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseFragment;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.base.BaseResponse;
import com.soltafen.fuli.app.external.base.RepositoryLoader;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.views.ValidCodeImageView;
import com.soltafen.fuli.app.ui.acts.WebViewActivity_;
import com.soltafen.fuli.app.ui.callback.EventCallback;
import com.soltafen.fuli.app.ui.items.ItemData;
import com.soltafen.fuli.app.utils.KeyboardHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.androidannotations.api.BackgroundExecutor;

public class LoginFragment extends BaseFragment implements RepositoryLoader.ItemCallback {

    EditText mobileInput;
    EditText passwordInput;
    EditText validCodeInput;
    ValidCodeImageView validCodeImage;
    Button loginButton;
    AppCompatTextView hintText;
    LinearLayoutCompat layoutTop;
    LinearLayoutCompat layoutBottom;
    /**
     * Performs login and fetches codes; fetched codes come back through onItemLoaded, not as
     * return values.
     */
    ShopClient loginService;

    /**
     * Null until bindKeyboard first runs, which is why hideKeyboard checks for null.
     */
    private KeyboardHelper keyboardHelper;
    /**
     * Set only when the host context implements EventCallback and cleared in onDetach; every use
     * checks for null.
     */
    EventCallback callback;

    void setupViews() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    if (hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                        login(mobileInput.getText().toString(), passwordInput.getText().toString(), validCodeInput.getText().toString());
                    } else {
                        // Request code 4000 is the one that onPermissionGranted and
                        // onPermissionDenied match on; they ignore any other code.
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                                4000);
                    }
                }
            }
        });

        mobileInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // When focus moves to the mobile or code field, the in-app keyboard closes,
                    // because it serves only the password field.
                    hideKeyboard();
                }

            }
        });
        validCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideKeyboard();
                }
            }
        });
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the EditText still handles it as
                // usual while the in-app keyboard is brought up.
                bindKeyboard(passwordInput);
                return false;
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bindKeyboard(passwordInput);
                    // The password field is emptied each time it gains focus, so a password is
                    // always typed in full.
                    passwordInput.setText("");
                }
            }
        });

        hintText.setText("可通过拨打客服电话4000000000来注册。");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume hides the in-app keyboard, and setLoadingState then fetches a fresh code
        // and clears the password.
        hideKeyboard();
        setLoadingState();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EventCallback) {
            callback = (EventCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
        // Cancels background tasks registered under the id LoginFragment and interrupts any that
        // are running, so none finish after the fragment has left its activity.
        BackgroundExecutor.cancelAll("LoginFragment", true);
    }

    protected void login(String loginName, String loginPwd, String varCode) {
        // Waits for loginService and passes the response on unchanged; a null response is reported
        // as a failed login.
        BaseResponse<UserInfo> response = loginService.login(loginName, loginPwd, varCode);
        onLoginResponse(response);
    }

    protected void onLoginResponse(BaseResponse<UserInfo> response) {
        if (response == null) {
            showLongToastRes(R.string.fail_login);
        } else if (response.code.equals("0")) {
            showLongToastRes(R.string.success_login);
            EventHolder<UserInfo> eh = new EventHolder<>();
            eh.setType(EventHolder.EventType.Event_LoginSuccess);
            eventBus.post(eh);
            if (response.result != null) {
                AppUtils.saveSecurePrefFile(activity, "OpenId", response.result.openId);
            }

            Set tags = null;
            if (response.result != null) {
                if (response.result.membergroup != null) {
                    // Example: "[vip, gold, vip]" loses its brackets and spaces to become
                    // "vip,gold,vip" and splits into three strings. The HashSet then keeps two
                    // tags, vip and gold.
                    String[] groups = response.result.membergroup.replace("[", "").replace("]", "").replace(" ", "").split(",");
                    tags = new HashSet<>();
                    tags.addAll(Arrays.asList(groups));
                }
                // The alias and tags go to JPush with sequence numbers 1 and 2. The alias is set
                // whenever a result exists, but tags only when the parsed set is non-empty.
                JPushInterface.setAlias(activity, 1, response.result.membercode);
                if (tags != null && tags.size() > 0) {
                    JPushInterface.setTags(activity, 2, tags);
                }
            }

            // The host is told last, after the event has been posted, the OpenId stored and push
            // registration done.
            if (callback != null) {
                callback.onLoginSuccess();
            }

        } else {
            if (response != null) {
                showLongToast(response.msg);
            } else {
                showLongToastRes(R.string.fail_login);
            }
            // A failed attempt fetches a new code and empties the code field, so the next try
            // needs the new code.
            loginService.fetchVarcode();
            validCodeInput.setText("");
        }
    }

    @Override
    protected void setLoadingState() {
        loginService.fetchVarcode();

        passwordInput.setText("");
    }

    private void bindKeyboard(EditText input) {
        // Hides the system keyboard for this input and sets its type to TYPE_NULL while the in-app
        // keyboard is shown. It then restores the saved type so the field keeps its original input
        // handling.
        AppUtils.hideKeyboard(input, activity);
        int inputType = input.getInputType();
        input.setInputType(InputType.TYPE_NULL);
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardHelper(input);
        }
        // show() is skipped when the keyboard is already up, so repeated touches and focus changes
        // do not show it twice.
        if (!keyboardHelper.isShowing()) {
            keyboardHelper.show();
        }
        input.setInputType(inputType);
    }

    private void hideKeyboard() {
        if (keyboardHelper != null && keyboardHelper.isShowing()) {
            keyboardHelper.hide();
        }
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        if (requestCode == 4000) {
            // The fields are read again when permission is granted, so any edits made while the
            // permission dialog was open are what gets sent.
            login(mobileInput.getText().toString(), passwordInput.getText().toString(),
                    validCodeInput.getText().toString());
        }
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        if (requestCode == 4000) {
            showLongToastRes(R.string.permission_deny_readphonestate);
        }
    }

    @Override
    protected void handleEvent(EventHolder event) {
        EventHolder.EventType type = event.getType();

        switch (type) {
            case Event_KeyboardHidden: {

                ItemData itemData = (ItemData) event.getValue();
                if (itemData != null) {
                    // Only events whose ItemData.type equals the hash code of this fragment's
                    // activity hide the keyboard; events meant for other screens are ignored.
                    if (itemData.type == LoginFragment.this.activity.hashCode()) {
                        hideKeyboard();
                    }
                }

                break;
            }
        }
    }

    void attachService() {
        // Until this runs, loginService has no callback to this fragment, so fetched codes do not
        // reach onItemLoaded.
        loginService.setItemCallback(this);
    }

    private boolean validateInput() {
        // Fields are checked in the order mobile, password, code, and only the first empty one
        // gets a toast. An entry made only of spaces counts as filled.
        if (TextUtils.isEmpty(mobileInput.getText().toString())) {
            showLongToastRes(R.string.input_mobile_tip);
            return false;
        }

        if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            showLongToastRes(R.string.input_password);
            return false;
        }

        if (TextUtils.isEmpty(validCodeInput.getText().toString())) {
            showLongToastRes(R.string.input_validcode);
            return false;
        }

        return true;
    }

    void jumpToRegister() {
        // This fragment only posts these events on eventBus; the jump is left to whichever handler
        // receives them.
        EventHolder eventHolder = new EventHolder();
        eventHolder.setType(EventHolder.EventType.Event_JumpToRegister);
        eventBus.post(eventHolder);
    }

    void jumpToResetPassword() {
        EventHolder eventHolder = new EventHolder();
        eventHolder.setType(EventHolder.EventType.Event_JumpToResetPassword);
        eventBus.post(eventHolder);
    }

    void refreshValidCode() {
        loginService.fetchVarcode();
    }

    void callService() {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + "4000000000");
        intent.setData(data);
        startActivity(intent);
    }

    void openInviteCodePage() {
        // Opens the invite-code registration page in WebViewActivity_ with a fixed title.
        WebViewActivity_.intentFromSupport(this)
                .url("http://app.example/mobilewechat/wechat/gotoInvitecodePage.do")
                .title("邀请码注册")
                .start();
        // Finishes getActivity() after starting the page, and only when it is present.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onItemLoaded(int tag, BaseModel baseModel) {
        // Results that arrive after the activity is gone or finishing are dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        switch (tag) {
            // validation code result
            case 20012:
                Varcode varcode = ((Varcode) baseModel);
                // Only a non-empty varcode replaces the image, so a null or empty one leaves the
                // previous code on screen. Results with other tags are ignored.
                if (varcode != null && !TextUtils.isEmpty(varcode.varcode)) {
                    validCodeImage.setValidcode(varcode.varcode);
                }
                break;

            default:
                break;
        }
    }
}
