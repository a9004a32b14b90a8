/*
 * Base activity that wires a camera preview to the liveness presenter. initViews finds the preview
 * view and then starts detection; a successful detector setup calls back onCameraReady, which
 * registers this activity for preview frames. Each frame goes to the presenter's processFrame.
 * When the presenter reports a finished detection, a success first saves the images through verify
 * and then reports, while a failure reports at once. Subclasses supply the preview view id,
 * session id, retry limit and the onVerifyFinished handler, which receives the presenter's result
 * JSON as a string.
 */
package com.zenlenix.MSLiveVerify.verify.base;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;

import com.zenlenix.MSLiveVerify.common.BaseMvpActivity;
import com.zenlenix.MSLiveVerify.common.MvpContract;
import com.zenlenix.MSLiveVerify.verify.util.WindowHelper;
import com.zenlenix.MSLiveVerify.verify.ui.CameraTextureView;

import java.util.Map;

/**
 * 活体检测页面基类
 */
public abstract class BaseFaceVerifyActivity extends BaseMvpActivity implements Camera.PreviewCallback, VerifyContract, VerifyContract.VerifyView, CameraTextureView.CameraStateListener {

    protected CameraTextureView cameraView;

    @Override
    protected MvpContract.BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // cameraView must be set before startDetection, because the presenter calls onCameraReady
        // during that call and onCameraReady dereferences cameraView.
        cameraView = (CameraTextureView) findViewById(getPreviewViewId());
        initFaceVerify();
        initData(savedInstanceState);
    }

    protected VerifyContract.Presenter newPresenter() {
        // The activity serves as both the context and the view. The session id fills the
        // constructor argument that the presenter stores as delta.
        return new FaceVerifyPresenter(this, this, getSessionId(), getAllowRepeatTimes());
    }

    private void initFaceVerify() {
        startFaceVerify();
    }

    private void startFaceVerify() {
        WindowHelper.setup(this);
        ((VerifyContract.Presenter) getPresenter()).startDetection();
    }

    @Override
    public void onCameraReady() {
        cameraView.setCameraStateChangedListener(this);
        cameraView.setPreviewCallback(this);
    }

    @Override
    public void onCameraError() {
        Log.e("BaseFaceVerifyActivity", "onStartFail: ");
    }

    @Override
    public void onDetectFinish(String message, int code, String delta, Map<String, byte[]> images) {
        // Code 0 means every action passed, so the images are saved before reporting. Any other
        // code already has its result JSON written by the presenter.
        if (code == 0) {
            Log.d("BaseFaceVerifyActivity", "onDetectFinish: ");
            ((VerifyContract.Presenter) getPresenter()).verify(getSessionId(), delta, images, new PresenterContracts.ResultCallback() {
                @Override
                public void onResult(String message, int code, Map<String, String> imagePaths) {
                    // The result JSON is read only inside verify's callback, by which point
                    // setResult has stored the image paths and code.
                    onVerifyFinished(message, ((VerifyContract.Presenter) getPresenter()).getResultJson().toString(), code);
                }
            });
        } else {
            Log.d("BaseFaceVerifyActivity", "onDetectFinish: ");
            onVerifyFinished(message, ((VerifyContract.Presenter) getPresenter()).getResultJson().toString(), code);
        }
    }

    @Override
    public void onPreviewFrame(byte[] frame, Camera camera) {
        ((VerifyContract.Presenter) getPresenter()).processFrame(frame, camera.getParameters().getPreviewSize(), cameraView.getDisplayOrientation(this));
    }

    /**
     * The camera is opened on every resume and released on every stop, so it is not held while the
     * page is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cameraView.openCamera(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        cameraView.releaseCamera();
    }

    public int getCompletedActions() {
        return ((VerifyContract.Presenter) getPresenter()).getCompletedActions();
    }

    protected void retryDetection() {
        ((VerifyContract.Presenter) getPresenter()).restart();
    }

    @Override
    public void onCameraStatus(boolean error) {
        // Only the error case is reported, as code -6. That code is above -10, so it is never
        // turned into the retry-limit code.
        if (error) ((VerifyContract.Presenter) getPresenter()).onError("相机打开失败，相机硬件异常或者没有授予权限", -6);
    }

    @Override
    public void onCameraReleased() {
        // nothing to do
    }

    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 获取预览View
     */
    protected abstract int getPreviewViewId();

    protected abstract String getSessionId();

    /**
     * 获取活体失败最大重试次数
     */
    protected abstract int getAllowRepeatTimes();

    /***
     * 验证完成后回调
     *
     * @param resultMsg          错误描述
     * @param resultExtraMessage 结果拓展信息
     * @param code               错误码
     */
    protected abstract void onVerifyFinished(String resultMsg, String resultExtraMessage, int code);
}
