/*
 * Runs one liveness session. It initialises the detector, feeds it preview frames and checks
 * occlusion and face quality; once the face is acceptable, it steps the user through the
 * sequencer's three actions. The detector reports back through onFrameDetected, onDetectionSuccess
 * and onDetectionFailed. Each success advances the action index, and the last one hands the
 * detector's delta and images to the view. Every outcome is written to resultJson, which the view
 * reads as the final result, and failures coded -10 or lower become code -3 once the retry count
 * reaches the allowed limit.
 */
package com.zenlenix.MSLiveVerify.verify.base;

import android.content.Context;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.ArrayMap;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.megvii.livenessdetection.DetectionConfig;
import com.megvii.livenessdetection.DetectionFrame;
import com.megvii.livenessdetection.Detector;
import com.megvii.livenessdetection.FaceQualityManager;
import com.megvii.livenessdetection.bean.FaceIDDataStruct;
import com.megvii.livenessdetection.bean.FaceInfo;
import com.zenlenix.MSLiveVerify.R;
import com.zenlenix.MSLiveVerify.common.util.AccelerometerMonitor;
import com.zenlenix.MSLiveVerify.common.util.DeviceUtils;
import com.zenlenix.MSLiveVerify.common.util.ExecutorHelper;
import com.zenlenix.MSLiveVerify.common.util.FileManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class FaceVerifyPresenter extends VerifyContract.Presenter implements Detector.DetectionListener, VerifyContract {

    //活体检测参数配置
    private FaceQualityManager faceQualityChecker;
    /**
     * Counts frames since the last tip. Tips appear only after more than 10 frames, which
     * throttles repeated hints.
     */
    private int frameCount;
    /**
     * Number of actions passed in this round, which is also the index of the action currently
     * asked for.
     */
    private int completedActions;

    private JSONObject resultJson;

    //动作提示、动作次数、动作验证
    private ActionSequencer actionSequence;
    /**
     * Set when the first acceptable frame starts the actions, so later good frames do not start
     * them again; restart clears it.
     */
    private boolean started;

    private AccelerometerMonitor orientationChecker;
    private com.megvii.livenessdetection.Detector detector;

    private ExecutorHelper executor;
    private int retryCount;
    private int allowRepeatTimes;
    private boolean pageVisible;


    public FaceVerifyPresenter(Context context, VerifyView view, String delta, int allowRepeatTimes) {
        super(context, view, delta);
        // initState builds the default failure JSON, so getResultJson has a value before any
        // detection outcome.
        initState(context);
        this.allowRepeatTimes = allowRepeatTimes;
    }

    private void initState(Context context) {
        orientationChecker = new AccelerometerMonitor(context);
        frameCount = completedActions = 0;
        started = false;
        retryCount = 0;
        pageVisible = true;
        buildDefaultResult();
        faceQualityChecker = new FaceQualityManager(0.5f, 0.5f);

        executor = ExecutorHelper.getInstance();
        actionSequence = new ActionSequencer();
    }


    @Override
    public void startDetection() {
        // The listener and the actions are set only when the detector model loaded; otherwise the
        // view has already received onCameraError.
        if (initDetector(getContext())) {
            detector.setDetectionListener(this);
            shuffleActions();
        }
    }

    /**
     * 处理视频帧
     */
    public void detectFrame(byte[] frame, Camera.Size size, boolean discontinuous, int orientation, RectF faceRect) {
        // The rotation passed to the detector is 360 minus the display orientation, so 90 becomes
        // 270 and 0 becomes 360.
        detector.doDetection(frame, size.width, size.height, 360 - orientation);
    }

    @Override
    public void verify(final String sessionId, final String delta, final Map images, final PresenterContracts.ResultCallback callback) {
        // Saving runs through executor.execute, and the result step is handed to executor.post
        // afterwards, so the callback runs only after every image has been attempted.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String faceDir = FileManager.getFaceDir(getContext());
                Iterator<Map.Entry<String, byte[]>> iterator = images.entrySet().iterator();

                Map<String, String> imagePaths = new ArrayMap<>();
                boolean success = true;
                while (iterator.hasNext()) {
                    Map.Entry<String, byte[]> entry = iterator.next();
                    // The file name is the image key followed by the session id, so each session's
                    // files get distinct names.
                    File image = FileManager.saveFile(entry.getValue(), faceDir, entry.getKey() + sessionId);
                    // A failed save keeps its key with a null path and clears success. One failure
                    // therefore gives code -2, while the other paths are still reported.
                    imagePaths.put(entry.getKey(), image != null ? image.getPath() : null);
                    success &= image != null;
                }
                final boolean finalSuccess = success;
                executor.post(new Runnable() {
                    @Override
                    public void run() {
                        String result = "验证成功";
                        int code = 0;
                        if (!finalSuccess) {
                            result = "验证成功,但图片保存失败";
                            code = -2;
                        }
                        setResult(result, delta, imagePaths, getRetryCount(), code);
                        callback.onResult(result, code, imagePaths);
                    }
                });
            }
        });
    }

    @Override
    public JSONObject getResultJson() {
        return resultJson;
    }

    /**
     * Preset to code -1, so a result read before any outcome reports failure.
     */
    private JSONObject buildDefaultResult() {
        resultJson = new JSONObject();
        try {
            resultJson.put("code", -1);
            resultJson.put("result", "活体检测失败");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return resultJson;
    }

    @Override
    public void restart() {
        // Clears the round's counters and the started flag so the next good frame calls
        // beginActions again. retryCount goes up here, before the next failure, so the limit check
        // sees the new count.
        frameCount = completedActions = 0;
        started = false;
        buildDefaultResult();
        retryCount++;
        detector.reset();
        shuffleActions();
        ((VerifyView) getView()).onRetry();
    }

    public int getRetryCount() {
        return retryCount;
    }

    private boolean initDetector(Context context) {
        DetectionConfig config = new DetectionConfig.Builder().build();
        detector = new Detector(context, config);
        // The model is read from a raw resource. The result of init decides which camera callback
        // the view gets, and onCameraReady is what attaches the activity's frame callbacks.
        if (!detector.init(context, DeviceUtils.readRawResource(context, R.raw.meg_live_model), "")) {
            ((VerifyView) getView()).onCameraError();
            return false;
        } else ((VerifyView) getView()).onCameraReady();
        return true;
    }

    private void shuffleActions() {
        actionSequence.generateActions();
    }

    @Override
    public void processFrame(byte[] frame, Camera.Size size, int orientation) {
        detectFrame(frame, size, true, orientation, null);
    }

    private boolean isHoldingUpright() {
        return orientationChecker.isTilted();
    }

    private void handleDetection(DetectionFrame result) {
        // Example: with an eye occlusion above 0.5, the tip appears on the eleventh frame after
        // the last tip, frameCount drops to 0, and that frame skips the quality check.
        frameCount++;
        // 判断 Action 过程中人脸遮挡情况
        if (result != null) {
            FaceInfo faceInfo = result.getFaceInfo();
            if (faceInfo != null && (faceInfo.eyeLeftOcclusion > 0.5 || faceInfo.eyeRightOcclusion > 0.5) && frameCount > 10) {
                frameCount = 0;
                ((VerifyView) getView()).showTip("请勿用手遮挡眼睛", 1);
                return;
            }
            if (faceInfo != null && faceInfo.mouthOcclusion > 0.5 && frameCount > 10) {
                frameCount = 0;
                ((VerifyView) getView()).showTip("请勿用手遮挡嘴巴", 2);
                return;
            }
        }
        // start faceQualityCheck
        List<FaceQualityManager.FaceQualityErrorType> faceQuality = faceQualityChecker.feedFrame(result);
        handleQualityResults(faceQuality);
    }

    public void handleQualityResults(List<FaceQualityManager.FaceQualityErrorType> faceQuality) {
        // A null or empty error list means the face is acceptable. After the first call
        // beginActions returns at once, so later good frames only continue the current round.
        if ((faceQuality == null) || (faceQuality.size() == 0)) {
            beginActions();
            return;
        }
        // Only the first reported problem is turned into a tip.
        FaceQualityManager.FaceQualityErrorType status = faceQuality.get(0);
        ActionSequencer.FaceTip faceTip = actionSequence.toFaceTip(status);
        // Quality tips share the frameCount throttle with the occlusion hints, so together they
        // show at most one hint per eleven frames.
        if (frameCount > 10 && getView() != null) {
            frameCount = 0;
            ((VerifyView) getView()).showTip(faceTip.getTip(), faceTip.getCode());
        }
    }

    @Override
    protected void onDetach() {
        // Releases the accelerometer listener and, if it was created, the detector.
        orientationChecker.unregister();
        if (detector != null) {
            detector.release();
        }
    }

    private Detector.DetectionType advanceAction() {
        // Example: with three actions, the first success makes the count 1 and asks for action
        // index 1 with order 1. The third success makes it 3, which ends the round with the
        // detector's delta and images.
        completedActions++;
        if (completedActions >= actionSequence.getActionCount()) {
            FaceIDDataStruct result = detector.getFaceIDDataStruct();
            ((VerifyView) getView()).onDetectFinish("验证成功", 0, result.delta, result.images);
        } else {
            Detector.DetectionType next = actionSequence.getAction(completedActions);
            String msg = actionSequence.getActionName(next);
            int code = actionSequence.getActionCode(next);
            ((VerifyView) getView()).onActionStep(msg, code, completedActions);
        }
        // onDetectionSuccess passes this value back to the detector: DONE after the last action,
        // otherwise the action just requested.
        return completedActions >= actionSequence.getActionCount() ? Detector.DetectionType.DONE : actionSequence.getAction(completedActions);
    }

    @Override
    public int getCompletedActions() {
        return completedActions;
    }

    private void beginActions() {
        if (started) return;
        started = true;
        ((VerifyView) getView()).onDetectStart();
        completedActions = 0;
        // Resetting the detector here starts its action tracking from the first action, which the
        // view is shown with order 0.
        detector.reset();
        Detector.DetectionType firstAction = actionSequence.getAction(0);
        detector.changeDetectionType(firstAction);
        ((VerifyView) getView()).onActionStep(actionSequence.getActionName(firstAction), actionSequence.getActionCode(firstAction), 0);
    }

    @Override
    public Detector.DetectionType onDetectionSuccess(DetectionFrame result) {
        Log.d("BaseFaceVerifyPresenter", "onDetectionSuccess: ");
        return advanceAction();
    }

    @Override
    public void onDetectionFailed(Detector.DetectionFailedType type) {
        Log.d("BaseFaceVerifyPresenter", "onDetectionFailed: ");
        ActionSequencer.DetectionResult result = actionSequence.toDetectionResult(type);
        // Example: with allowRepeatTimes 2 and two restarts done, a TIMEOUT (-11) becomes -3. A
        // default failure (-1) never does.
        if (result.getCode() <= -10 && getRetryCount() >= allowRepeatTimes) {
            result.setCode(-3);
            result.setMessage("失败次数超过最大允许次数");
        }
        setResult(result.getMessage(), null, null, getRetryCount(), result.getCode());
        ((VerifyView) getView()).onDetectFinish(result.getMessage(), result.getCode(), null, null);
    }

    @Override
    public void onFrameDetected(long timestamp, DetectionFrame result) {
        VerifyView view = (VerifyView) getView();
        // Frames are analysed only when the accelerometer check passes. Otherwise the upright hint
        // is sent on every frame, without the frameCount throttle.
        if (isHoldingUpright() && view != null) {
            handleDetection(result);
            view.onProgress(timestamp);
        } else if (view != null) {
            view.showTip("请竖直握紧手机", 10);
        }
    }

    /**
     * 生成检测结果 JSON，失败次数达到上限时改为 -3
     */
    private void setResult(String message, String delta, Map<String, String> imagePaths, int repeatTimes, int code) {
        resultJson = new JSONObject();
        try {
            // Applies the same limit rule as onDetectionFailed, so errors routed through onError
            // with codes of -10 or lower are also converted.
            if (code <= -10 && repeatTimes >= allowRepeatTimes) {
                code = -3;
                message = "失败次数超过最大允许次数";
            }
            resultJson.put("code", code);
            resultJson.put("result", message);

            // Only the five fixed image keys are copied; a key missing from the map is put with a
            // null value.
            if (imagePaths != null) {
                resultJson.put("image_best", imagePaths.get("image_best"));
                resultJson.put("image_env", imagePaths.get("image_env"));
                resultJson.put("image_action1", imagePaths.get("image_action1"));
                resultJson.put("image_action2", imagePaths.get("image_action2"));
                resultJson.put("image_action3", imagePaths.get("image_action3"));
            }
            resultJson.put("delta", delta);
            resultJson.put("allowRepeatTimes", allowRepeatTimes);
            resultJson.put("repeatTimes", repeatTimes);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first onStart only clears pageVisible. A later onStart means the page was left and
        // shown again, which is reported as -4.
        if (!pageVisible)
            onError("用户切换离开活体检测页面导致检测过程中断", -4);
        pageVisible = false;
    }

    @Override
    public void onError(String msg, int code) {
        // Errors raised here go to onActionChanged with the JSON string, not to onDetectFinish.
        setResult(msg, null, null, getRetryCount(), code);
        ((VerifyView) getView()).onActionChanged(msg, resultJson.toString(), code);
    }

}
