/*
 * Liveness-check screen built on BaseFaceVerifyActivity: the base class calls the overridden hooks
 * here, which update the prompt, step counter, warning icon and per-action countdown and play
 * sounds. start launches it for a result; the close button finishes with RESULT_CANCELED, while
 * finishWithResult returns RESULT_OK with the text in the "result" extra. A failure with code -10
 * or lower offers a retry-or-quit dialog instead of finishing at once. soundPlayer is created in
 * initData and released in onDestroy.
 */
package com.zenlenix.MSLiveVerify.verify;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.MSLiveVerify.ResourceIds;
import com.zenlenix.MSLiveVerify.verify.base.BaseFaceVerifyActivity;
import com.zenlenix.MSLiveVerify.verify.ui.ConfirmDialogFragment;
import com.zenlenix.MSLiveVerify.verify.ui.SoundPlayer;

/**
 * 活体检测页面：动作提示、语音、超时倒计时，结果通过 "result" 返回
 */
public class FaceVerifyActivity extends BaseFaceVerifyActivity {

    /**
     * Intent extra keys shared by start and the getters that read them back.
     */
    private static final String KEY_MESSAGE = "key_message";
    private static final String KEY_ALLOW_TIME_COUNT = "key_allow_time_count";
    /**
     * 每个动作的超时时间（秒）
     */
    private static final int ACTION_TIMEOUT = 10;

    /**
     * Creation time in milliseconds, so each activity instance has its own id for getSessionId.
     */
    private final String sessionId = String.valueOf(System.currentTimeMillis());

    private TextView promptView;
    private TextView stepView;
    private ImageView warnView;
    private View timeoutLayout;
    private TextView timeoutView;
    private SoundPlayer soundPlayer;
    /**
     * Set at each action step; onProgress measures the countdown from it.
     */
    private long actionStartTime;

    /**
     * The result reaches the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode, String message, int allowTimeCount) {
        Intent intent = new Intent(activity, FaceVerifyActivity.class);
        intent.putExtra(KEY_MESSAGE, message);
        intent.putExtra(KEY_ALLOW_TIME_COUNT, allowTimeCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.layout.common_face_verify;
    }

    @Override
    protected int getPreviewViewId() {
        return ResourceIds.id.face_tv_camera;
    }

    @Override
    protected String getSessionId() {
        return sessionId;
    }

    @Override
    protected int getAllowRepeatTimes() {
        // Without the extra, five repeats are allowed.
        return getIntent().getIntExtra(KEY_ALLOW_TIME_COUNT, 5);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        promptView = (TextView) findViewById(ResourceIds.id.face_tv_prompt);
        stepView = (TextView) findViewById(ResourceIds.id.face_tv_step);
        warnView = (ImageView) findViewById(ResourceIds.id.face_iv_warn);
        timeoutLayout = findViewById(ResourceIds.id.face_ll_detection_step_timeout);
        timeoutView = (TextView) findViewById(ResourceIds.id.face_tv_detection_step_timeout);
        findViewById(ResourceIds.id.face_iv_timeout).startAnimation(AnimationUtils.loadAnimation(this, ResourceIds.anim.timeout_rotate));
        findViewById(ResourceIds.id.face_tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//取消，返回 RESULT_CANCELED
            }
        });
        // The step and finish callbacks use the player, so they rely on initData having run first.
        soundPlayer = new SoundPlayer(this);
    }

    @Override
    public void onProgress(long timestamp) {
        // Whole seconds left: 3.5 s into a step gives 10 - 3 = 7, shown as 7s; after 12 s the -2
        // is clamped to 0s. timestamp must be on the same millisecond clock as
        // System.currentTimeMillis.
        long left = ACTION_TIMEOUT - (timestamp - actionStartTime) / 1000;
        timeoutView.setText(Math.max(left, 0) + "s");
    }

    @Override
    public void showTip(String tip, int code) {
        // Any tip shows the warning icon, which onActionStep and onDetectStart hide again.
        warnView.setVisibility(View.VISIBLE);
        promptView.setText(tip);
    }

    @Override
    public void onActionStep(String action, int actionCode, int order) {
        warnView.setVisibility(View.INVISIBLE);
        timeoutLayout.setVisibility(View.VISIBLE);
        // Restarting the clock here gives every action its own ten-second countdown.
        actionStartTime = System.currentTimeMillis();
        promptView.setText(action);
        // order counts from 0, so order 0 shows 1/3.
        stepView.setText((order + 1) + "/3");
        // Codes 12, 15 and 16 share the yaw sound, 13 and 14 have their own, and any other code
        // keeps the pitch-down sound.
        int sound = ResourceIds.raw.meglive_pitch_down;
        if (actionCode == 12 || actionCode == 15 || actionCode == 16) {
            sound = ResourceIds.raw.meglive_yaw;
        } else if (actionCode == 13) {
            sound = ResourceIds.raw.meglive_mouth_open;
        } else if (actionCode == 14) {
            sound = ResourceIds.raw.meglive_eye_blink;
        }
        // The first action plays only its own sound.
        if (order == 0) {
            soundPlayer.playRawResource(sound);
        } else {
            // 先播放“很好”，再播放下一个动作
            soundPlayer.playRawResource(ResourceIds.raw.meglive_well_done);
            soundPlayer.loopRawResource(sound);
        }
    }

    @Override
    public void onActionChanged(String action, String delta, int code) {
        // Handled as a finished check with the same text, delta and code.
        onVerifyFinished(action, delta, code);
    }

    @Override
    public void onRetry() {
        // Clears the step display so a retried check starts from a blank prompt and hidden
        // countdown.
        promptView.setText("");
        stepView.setText("");
        timeoutLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDetectStart() {
        warnView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onVerifyFinished(String resultMsg, final String resultExtraMessage, int code) {
        // Only code 0 plays the success sound; every other code plays the failure sound.
        soundPlayer.playRawResource(code == 0 ? ResourceIds.raw.meglive_success : ResourceIds.raw.meglive_failed);
        // 检测失败且未超过次数(-11 ~ -17)时可以重试
        if (code <= -10) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(resultMsg, "重试", "退出");
            dialog.setClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        retryDetection();
                    } else {
                        finishWithResult(resultExtraMessage);
                    }
                }
            });
            // Returning here keeps the activity open until the user picks a button.
            dialog.show(getFragmentManager(), "confirm");
            return;
        }
        finishWithResult(resultExtraMessage);
    }

    private void finishWithResult(String result) {
        // The caller reads the delta from the "result" extra; quitting from the failure dialog
        // also returns RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPlayer.release();
    }
}
