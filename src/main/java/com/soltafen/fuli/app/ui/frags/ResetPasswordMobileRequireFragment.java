/*
 * Runs the first step of a password reset. It checks the image captcha, mobile number, SMS code
 * and a new password with its confirmation, then hands the number and SMS code on by posting an
 * event instead of calling the presenter. The ShopClient presenter is used here to send the SMS
 * code, and its results arrive in onItemLoaded keyed by dataId; that method also handles a reset
 * result by posting a success event. A successful SMS send starts a 60-second countdown that keeps
 * the send-code text disabled until it reaches zero. The views, presenter and router are supplied
 * by the ResetPasswordMobileRequireFragment_ subclass.
 */
package com.soltafen.fuli.app.ui.frags;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.ShopClient;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseFragment;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.base.BaseResponse;
import com.soltafen.fuli.app.external.base.RepositoryLoader;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.views.ValidCodeImageView;
import com.soltafen.fuli.app.ui.acts.LoginActivity;
import com.soltafen.fuli.app.ui.items.StringPair;
import com.soltafen.fuli.app.utils.AppRouter;

/**
 * 重置密码页面
 */
public class ResetPasswordMobileRequireFragment extends BaseFragment implements RepositoryLoader.ItemCallback {

    /**
     * The view fields stay null until the subclass binds them in onViewChanged, and they return to
     * null in onDestroyView.
     */
    TextView sendCodeText;

    EditText mobileEdit;

    EditText mobileValidCodeEdit;

    EditText imageValidCodeEdit;

    EditText newPasswordEdit;

    EditText confirmPasswordEdit;

    ValidCodeImageView validCodeImage;


    /**
     * Set by the subclass before the base onCreate runs; attachPresenter needs presenter to be
     * non-null.
     */
    ShopClient presenter;
    AppRouter navigator;

    void attachPresenter() {
        presenter.setItemCallback(this);
    }

    /**
     * Draws the first captcha once the views are bound, so submitReset has a code to compare
     * against.
     */
    void initValidCode() {
        validCodeImage.refreshCode();
    }

    /**
     * The captcha is checked before any other field, so a wrong or empty entry draws a new captcha
     * and clears the input even when other fields are also wrong. The remaining checks stop at the
     * first failure, each with its own toast.
     */
    void submitReset() {
        String validcode = validCodeImage.getValidcode();
        // Case is ignored, so "ab3k" matches a captcha of "AB3K".
        if (!TextUtils.equals(imageValidCodeEdit.getText().toString().toUpperCase(), validcode.toUpperCase())) {
            showLongToastRes(R.string.fail_validcode);
            validCodeImage.refreshCode();
            imageValidCodeEdit.setText("");
            return;
        }

        String mobile = mobileEdit.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showLongToastRes(R.string.input_mobile);
            return;
        }

        if (!AppUtils.isMobileNumber(mobile)) {
            showLongToastRes(R.string.error_phoneformat);
            return;
        }

        String mobileValidCode = mobileValidCodeEdit.getText().toString();
        if (TextUtils.isEmpty(mobileValidCode)) {
            showLongToastRes(R.string.input_mobilevalidcode);
            return;
        }

        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();

        if (TextUtils.isEmpty(newPassword)) {
            showLongToastRes(R.string.input_newpassword);
            return;
        }

        // Same rules as on sign-up: 8 to 20 characters inclusive, then the strength check, and
        // only after that the comparison with the confirmation field.
        if (newPassword.length() < 8 || newPassword.length() > 20) {
            showLongToastRes(R.string.fail_passwordlength);
            return;
        }

        if (!isPasswordStrong(newPassword)) {
            showLongToastRes(R.string.fail_passwordstrong);
            return;
        }

        // The comparison is exact, including case.
        if (!TextUtils.equals(newPassword, confirmPassword)) {
            showLongToastRes(R.string.error_passwordnotmatch);
            return;
        }

        // The set-password step takes the mobile number and the SMS code on to the reset.
        StringPair mobileInfo = new StringPair();
        mobileInfo.key = mobile;
        mobileInfo.value = mobileValidCode;
        EventHolder<StringPair> eventHolder = new EventHolder<>();
        eventHolder.setType(EventHolder.EventType.Event_ResetPasswordSet);
        eventHolder.setValue(mobileInfo);
        eventBus.post(eventHolder);
    }

    void requestValidCode() {
        String mobile = mobileEdit.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showLongToastRes(R.string.input_mobile);
            return;
        }

        if (!AppUtils.isMobileNumber(mobile)) {
            showLongToastRes(R.string.error_phoneformat);
        } else {
            // The text is disabled before the request so further taps cannot send again while one
            // is in flight. onItemLoaded re-enables it on failure, and the countdown re-enables it
            // on success.
            sendCodeText.setEnabled(false);
            presenter.sendVarcode(mobile);
        }
    }

    void refreshValidCode() {
        validCodeImage.refreshCode();
    }

    void goToLogin() {
        openLoginPage(LoginActivity.OpenMode.LoginMode.Login);
    }

    void goToRegister() {
        openLoginPage(LoginActivity.OpenMode.LoginMode.Register);
    }

    /**
     * 打开登录/注册页面
     */
    private void openLoginPage(LoginActivity.OpenMode.LoginMode loginMode) {
        LoginActivity.OpenMode mode = new LoginActivity.OpenMode();
        mode.setMode(loginMode);
        navigator.route(activity, "inner://login", mode);
    }

    @Override
    public void onItemLoaded(int dataId, BaseModel data) {
        // Results can arrive after the activity is gone; returning here keeps toasts and events
        // from firing on a finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        //重置密码结果
        if (dataId == 20009) {
            if (data != null) {
                BaseResponse<Boolean> loaderData = (BaseResponse<Boolean>) data;
                if (loaderData != null) {
                    // On true, the code shows the success toast and posts
                    // Event_ResetPasswordSuccess for other listeners; on false, it shows the
                    // server message.
                    if (loaderData.result) {
                        showLongToastRes(R.string.success_resetpassword);

                        EventHolder eventHolder = new EventHolder();
                        eventHolder.setType(EventHolder.EventType.Event_ResetPasswordSuccess);
                        eventBus.post(eventHolder);
                    } else {
                        showLongToast(loaderData.msg);
                    }
                } else {
                    showLongToastRes(R.string.fail_resetpassword);
                }
            } else {
                setLoadFailState();
            }
        }

        //发送短信验证码结果
        if (dataId == 20002) {
            if (data != null) {
                BaseResponse loaderData = (BaseResponse) data;
                if (loaderData != null) {
                    // On success the send-code text stays disabled from requestValidCode and the
                    // countdown takes over; on failure it is re-enabled so the user can retry.
                    if ((boolean) loaderData.result) {
                        showLongToastRes(R.string.success_sendvalidcode);
                        startCountdown();
                    } else {
                        sendCodeText.setEnabled(true);
                        showLongToastRes(R.string.fail_sendvalidcode);
                    }
                }
            } else {
                // A null response means the load failed; the text is re-enabled so the user can
                // retry.
                sendCodeText.setEnabled(true);
                setLoadFailState();
            }
        }
    }

    /**
     * 短信验证码开始倒计时
     */
    public void startCountdown() {
        // Runs on a background thread through ResetPasswordMobileRequireFragment_. It counts from
        // 60 down to 0: 61 updates over about 60 seconds. The loop stops early once isDetached() returns
        // true.
        try {
            int i = 60;
            while (!isDetached()) {
                updateCountdown(i);
                //为0时跳出循环
                if (i == 0) {
                    break;
                }
                Thread.sleep(1000);
                i--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新短信验证码倒计时
     */
    public void updateCountdown(int count) {
        // Posted to the UI thread from the background loop once a second, so it re-checks that the
        // activity and fragment are still alive before touching views.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (isDetached()) {
            return;
        }

        // Zero re-enables the text with its original label. Any other count is shown in seconds;
        // for example, 30 shows "30秒".
        if (count == 0) {
            sendCodeText.setEnabled(true);
            sendCodeText.setText(R.string.validcoderequiring);
        } else {
            sendCodeText.setText(count + "秒");
        }
    }

    /**
     * 是否满足强密码条件
     */
    private boolean isPasswordStrong(String psw) {
        // A strong password needs at least one lowercase letter, one uppercase letter and one
        // digit; other characters are ignored. "Passw0rd" passes, while "password1" fails.
        char[] chars = psw.toCharArray();

        //数字键,大小写字母个数
        int charCount = 0;
        int capitalCount = 0;
        int digitalCount = 0;

        for (char achar : chars) {
            if (achar >= 'a' && achar <= 'z')//a-z
                charCount++;
            else if (achar >= 'A' && achar <= 'Z')//A-Z
                capitalCount++;
            else if (achar >= '0' && achar <= '9')//0-9
                digitalCount++;
        }

        if (capitalCount > 0 && charCount > 0 && digitalCount > 0) {
            return true;
        } else {
            return false;
        }
    }
}
