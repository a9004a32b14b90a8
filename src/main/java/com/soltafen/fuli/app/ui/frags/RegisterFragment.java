/*
 * Runs the sign-up screen. It checks the mobile number, SMS code, password and image captcha the
 * user typed, asks the ShopClient presenter to send an SMS code or to register, and handles the
 * results in onItemLoaded. The presenter reports back through the ItemCallback set in
 * attachPresenter, and each result is keyed by a numeric dataId. A successful SMS send disables
 * the send-code text and starts a 60-second countdown that later re-enables it. A successful
 * registration marks the user as logged in, stores the returned openId and routes onward; the
 * views, presenter and router are supplied by the RegisterFragment_ subclass.
 */
package com.soltafen.fuli.app.ui.frags;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.ShopClient;
import com.soltafen.fuli.app.entities.UserInfo;
import com.soltafen.fuli.app.external.base.BaseFragment;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.base.BaseResponse;
import com.soltafen.fuli.app.external.base.RepositoryLoader;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.app.external.util.StringUtils;
import com.soltafen.fuli.app.external.views.ValidCodeImageView;
import com.soltafen.fuli.app.utils.AppRouter;

/**
 * 注册页面
 */
public class RegisterFragment extends BaseFragment implements RepositoryLoader.ItemCallback {

    /**
     * The view fields stay null until RegisterFragment_ binds them in onViewChanged, and they
     * return to null in onDestroyView.
     */
    TextView accountOwnedText;

    TextView loginNowText;

    TextView mobileValidCodeText;

    EditText mobileEdit;

    EditText mobileValidCodeEdit;

    EditText passwordEdit;

    EditText validCodeEdit;

    LinearLayout loginLayout;

    ValidCodeImageView validCodeImage;


    /**
     * Both are set by RegisterFragment_ before the base onCreate runs; attachPresenter needs
     * presenter to be non-null.
     */
    ShopClient presenter;
    AppRouter navigator;

    private String url; //初始化页面的url
    /**
     * Read from the fragment arguments and passed unchanged to presenter.register; it is null when
     * there are no arguments or no such key.
     */
    private String inviteCode;

    /**
     * Runs after the views are bound. It turns off clicks on accountOwnedText, makes the SMS-code
     * text tappable, and draws the first captcha so that register has a code to compare against.
     */
    void setupViews() {
        accountOwnedText.setClickable(false);
        mobileValidCodeText.setEnabled(true);
        validCodeImage.refreshCode();

        if(getArguments() != null){
            url = getArguments().getString("url");
            inviteCode = getArguments().getString("inviteCode");
        }
    }

    void attachPresenter() {
        presenter.setItemCallback(this);
    }

    void goToLogin() {
        navigator.route(activity, "inner://login", null);
    }

    /**
     * The code is sent only when the number is non-empty and passes AppUtils.isMobileNumber; each
     * failure shows one toast and sends nothing.
     */
    void requestValidCode() {
        String mobile = mobileEdit.getText().toString();
        if (!TextUtils.isEmpty(mobile)) {
            if (!AppUtils.isMobileNumber(mobile)) {
                showLongToastRes(R.string.error_phoneformat);
            } else {
                presenter.sendVarcode(mobile);
            }
        } else {
            showLongToastRes(R.string.input_mobile);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: mobile
     * present and well formed, SMS code present, password present, 8 to 20 characters, strong,
     * captcha present, captcha matching. The presenter is called only when every check passes.
     */
    void register() {
        String mobile = mobileEdit.getText().toString();
        if (!TextUtils.isEmpty(mobile)) {
            if (!AppUtils.isMobileNumber(mobile)) {
                showLongToastRes(R.string.error_phoneformat);
                return;
            }
        } else {
            showLongToastRes(R.string.input_mobile);
            return;
        }

        String mobileValidCode = mobileValidCodeEdit.getText().toString();
        if (TextUtils.isEmpty(mobileValidCode)) {
            showLongToastRes(R.string.input_mobilevalidcode);
            return;
        }

        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showLongToastRes(R.string.input_password);
            return;
        }

        // Both bounds are inclusive, so 8 and 20 characters pass while 7 or 21 fail; length counts
        // UTF-16 chars.
        if (password.length() < 8 || password.length() > 20) {
            showLongToastRes(R.string.fail_passwordlength);
            return;
        }

        if (!isPasswordStrong(password)) {
            showLongToastRes(R.string.fail_passwordstrong);
            return;
        }

        String imageCode = validCodeEdit.getText().toString();
        if (TextUtils.isEmpty(imageCode)) {
            showLongToastRes(R.string.input_validcode);
            return;
        }

        // The comparison ignores case, so typing "ab3k" matches a captcha of "AB3K". A mismatch
        // draws a new captcha and clears the input, so the old text cannot be retried.
        String validcode = validCodeImage.getValidcode();
        if (!TextUtils.equals(imageCode.toUpperCase(), validcode.toUpperCase())) {
            showLongToastRes(R.string.fail_validcode);
            validCodeImage.refreshCode();
            validCodeEdit.setText("");
            return;
        }

        presenter.register(password, mobile, mobileValidCode, inviteCode);
    }

    void refreshValidCode(View view) {
        ValidCodeImageView imageView = (ValidCodeImageView) view;
        if (imageView != null) {
            imageView.refreshCode();
        }
    }


    @Override
    public void onItemLoaded(int dataId, BaseModel data) {
        // Results can arrive after the activity is gone; returning here keeps toasts and routes
        // from running on a finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        //发送短信验证码结果
        if (dataId == 20002) {
            BaseResponse loaderData = (BaseResponse) data;
            if (loaderData != null) {
                // For this dataId, result holds a boolean: true gives the success toast and starts
                // the countdown, false gives only the failure toast.
                showLongToastRes((boolean) loaderData.result ? R.string.success_sendvalidcode : R.string.fail_sendvalidcode);

                if ((boolean) loaderData.result) {
                    //改变UI和并开启短信验证码倒计时
                    mobileValidCodeText.setEnabled(false);
                    startCountdown();
                }

            } else {
                // A null response means the load itself failed, rather than the server rejecting
                // the request.
                setLoadFailState();
            }
        }


        //注册结果
        if (dataId == 20003) {
            BaseResponse<UserInfo> loaderData = (BaseResponse) data;
            if (loaderData != null) {
                //错误码0表示成功
                if ("0".equals(loaderData.code)) {
                    showLongToastRes(R.string.success_regiter);
                    // Registration succeeded but no user came back, so the user is sent to the
                    // login screen instead of being logged in.
                    if (loaderData.result == null) {
                        showLongToast("出现错误011");
                        navigator.route(getContext(), "inner://login", null);
                        return;
                    } else {
                        // The in-memory flag and the stored OpenId together record the new
                        // session.
                        ObjectCache.getInstance().put("LoginStatus", true);
                        //保存登录信息
                        AppUtils.saveSecurePrefFile(activity, "OpenId", loaderData.result.openId);
                    }

                    if (!StringUtils.isBlank(url)) {
                        navigator.route(getContext(), url, null);   //跳转到初始页面
                    } else {
                        if(loaderData.result != null) {
                            navigator.route(getContext(), "inner://mine", null);
                        }
                    }

                } else {
                    // The error text falls back in order: the server message, then the raw code,
                    // then a generic message.
                    if (!StringUtils.isBlank(loaderData.msg)) {
                        showLongToast(loaderData.msg);
                    } else {
                        if (!StringUtils.isBlank(loaderData.code)) {
                            showLongToast(loaderData.code);
                        } else
                            showLongToast("出现错误");
                    }
                }
            } else {
                setLoadFailState();
            }
        }
    }

    /**
     * 短信验证码开始倒计时
     */
    public void startCountdown() {
        // Runs on a background thread through RegisterFragment_, so sleeping does not block the
        // UI. It counts from 60 down to 0: 61 updates over about 60 seconds. The loop stops early
        // once isDetached() returns true.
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
        // Called once a second from the background loop and posted to the UI thread by the
        // subclass, so it re-checks that the activity and fragment are still alive before touching
        // views.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (isDetached()) {
            return;
        }

        // Zero ends the countdown, making the text tappable again with its original label. Any
        // other count is shown in seconds; for example, 45 shows "45秒".
        if (count == 0) {
            mobileValidCodeText.setEnabled(true);
            mobileValidCodeText.setText(R.string.validcoderequiring);
        } else {
            mobileValidCodeText.setText(count + "秒");
        }
    }

    /**
     * 是否满足强密码条件
     */
    private boolean isPasswordStrong(String psw) {
        // A strong password needs at least one lowercase letter, one uppercase letter and one
        // digit; other characters are allowed but are not counted. "abcdEF12" passes, while
        // "abcdefg1" fails because it has no capital.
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
