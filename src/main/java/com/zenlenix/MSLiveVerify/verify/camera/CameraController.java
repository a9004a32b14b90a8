/*
 * Wraps the legacy android.hardware.Camera for the liveness preview. Calls must come in order:
 * openCamera opens a camera by facing, preparePreview picks a preview size and orientation, the
 * preview callback and startPreview feed frames, and closeCamera releases it. cameraIndex,
 * previewSize and scaleType are saved on the way for getDisplayOrientation and getLayoutParams,
 * and methods that touch camera need it open.
 */
package com.zenlenix.MSLiveVerify.verify.camera;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.List;

/**
 * 相机操作（android.hardware.Camera）：打开、预览、关闭
 */
public class CameraController {

    /**
     * scaleType 属性：bestSize 保持预览比例，fitXY 铺满
     */
    private static final int SCALE_FIT_XY = 1;

    /**
     * Null while closed; isCameraOpened tests this field.
     */
    private Camera camera;
    /**
     * Index of the opened camera, kept so getDisplayOrientation can read its mounting angle.
     */
    private int cameraIndex;
    private Camera.Size previewSize;
    private int scaleType;

    /**
     * Package-private, so outside this package CameraControl.getInstance is the way to get one.
     */
    CameraController() {
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    /**
     * @param cameraId 摄像头朝向（Camera.CameraInfo.CAMERA_FACING_FRONT / BACK）
     */
    public void openCamera(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first camera with the requested facing wins; with none, the exception below is
        // thrown and camera stays unchanged. Camera.open itself throws if the camera cannot be
        // opened.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraId) {
                cameraIndex = i;
                camera = Camera.open(i);
                return;
            }
        }
        throw new RuntimeException("没有找到摄像头: " + cameraId);
    }

    /**
     * 选择最接近 640x480 的预览尺寸并设置预览方向
     */
    public void preparePreview(int scaleType, int rotation) {
        // Saved for getLayoutParams, which also needs previewSize and so must follow this call.
        this.scaleType = scaleType;
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        // Starts from the first supported size and keeps the one whose pixel count is closest to
        // 640x480 = 307200; ties keep the earlier size. With 1280x720 (off by 614400) and 640x360
        // (off by 76800), 640x360 wins, since aspect ratio is not compared.
        previewSize = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width * size.height - 640 * 480) < Math.abs(previewSize.width * previewSize.height - 640 * 480)) {
                previewSize = size;
            }
        }
        params.setPreviewSize(previewSize.width, previewSize.height);
        camera.setParameters(params);
        camera.setDisplayOrientation(rotation);
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        camera.setPreviewCallback(callback);
    }

    public void startPreview(SurfaceTexture surfaceTexture) throws IOException {
        camera.setPreviewTexture(surfaceTexture);
        camera.startPreview();
    }

    /**
     * 预览 View 的大小：宽为屏幕宽，高按预览比例（竖屏时预览宽高对调）；预览 View 放在 RelativeLayout（face_rl_root）中
     */
    public ViewGroup.LayoutParams getLayoutParams(boolean portrait) {
        // Only value 1 fills the parent; any other scaleType keeps the preview's aspect.
        if (scaleType == SCALE_FIT_XY) {
            return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Resources.getSystem gives the whole display's width, not the parent view's.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        // A 640x480 preview on a 1080-pixel-wide screen gets height 1440 in portrait and 810 in
        // landscape.
        float ratio = portrait ? (float) previewSize.width / previewSize.height : (float) previewSize.height / previewSize.width;
        return new RelativeLayout.LayoutParams(width, (int) (width * ratio));
    }

    public void closeCamera() {
        // The callback is cleared before stopping so no frame reaches it during release; nulling
        // camera afterwards makes isCameraOpened false.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public void setFocusMode(String mode) {
        Camera.Parameters params = camera.getParameters();
        // An unsupported mode is ignored, leaving the current focus mode.
        if (params.getSupportedFocusModes().contains(mode)) {
            params.setFocusMode(mode);
            camera.setParameters(params);
        }
    }

    public void setFaceDetectionListener(Camera.FaceDetectionListener listener) {
        camera.setFaceDetectionListener(listener);
    }

    /**
     * 预览画面相对屏幕的旋转角度
     */
    public int getDisplayOrientation(Activity activity) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, info);
        // getRotation returns 0 to 3 quarter turns, so this is 0, 90, 180 or 270 degrees.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera's image is mirrored, so the sum is subtracted from 360: mounting
            // 270 with rotation 0 gives 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: mounting 90 with the display turned 90 gives 0.
        return (info.orientation - degrees + 360) % 360;
    }
}
