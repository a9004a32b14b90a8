/*
 * Hosts the camera preview inside a TextureView and drives the camera through the controller
 * returned by CameraControl.getInstance(). The surface listener callbacks gate everything:
 * onSurfaceTextureAvailable sets surfaceReady and, if a preview callback was stored beforehand,
 * calls openCamera, while onSurfaceTextureDestroyed releases the camera and clears the flag.
 * openCamera and releaseCamera toggle visibility and report outcomes to an optional
 * CameraStateListener. Whether the camera counts as open is asked of the controller each time, not
 * tracked in this view.
 */
package com.zenlenix.MSLiveVerify.verify.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenlenix.MSLiveVerify.ResourceIds;
import com.zenlenix.MSLiveVerify.verify.camera.CameraControl;
import com.zenlenix.MSLiveVerify.verify.camera.CameraController;

/**
 * Shows a camera preview on its own SurfaceTexture and opens the camera once that surface exists.
 * A single error marks the view as failed for good: later opens report the error again, and
 * a camera left open by the failed attempt is still closed on release.
 */
public class CameraTextureView extends TextureView
        implements Camera.PictureCallback, Camera.ShutterCallback, TextureView.SurfaceTextureListener {

    private static final String TAG = "CameraTextureView";

    private CameraController cameraManager;

    private CameraStateListener cameraStateListener;

    /**
     * Used only for the automatic open from onSurfaceTextureAvailable; a direct openCamera call
     * uses its own argument instead.
     */
    private Camera.PreviewCallback previewCallback;

    /**
     * Defaults to the front-facing camera when the layout gives no cameraId; setCameraId only
     * affects later opens.
     */
    private int cameraId;

    private boolean isPortrait;

    private PictureListener pendingListener;

    /**
     * Passed unchanged to preparePreview, which decides what each value means.
     */
    private int scaleType;

    /**
     * True between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; openCamera refuses to
     * run outside that window.
     */
    private boolean surfaceReady;
    /**
     * Set only in openCamera's catch block and never cleared in this class.
     */
    private boolean hasError = false;

    public CameraTextureView(Context context) {
        this(context, null);
    }

    public CameraTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        initCameraManager();
        registerSurfaceListener();
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, ResourceIds.styleable.CameraTextureView);
        try {
            // orientation 0 means portrait
            isPortrait = attributes.getInt(ResourceIds.styleable.CameraTextureView_orientation, 0) == 0;
            cameraId = attributes.getInt(ResourceIds.styleable.CameraTextureView_cameraId, Camera.CameraInfo.CAMERA_FACING_FRONT);
            scaleType = attributes.getInt(ResourceIds.styleable.CameraTextureView_scaleType, 0);
        } finally {
            // Recycling in finally returns the TypedArray even if one of the reads throws.
            attributes.recycle();
        }
    }

    private void registerSurfaceListener() {
        this.setSurfaceTextureListener(this);
    }

    public void setPreviewCallback(Camera.PreviewCallback cb) {
        this.previewCallback = cb;
    }

    private void initCameraManager() {
        cameraManager = CameraControl.getInstance();

        surfaceReady = false;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int id) {
        this.cameraId = id;
    }

    public void openCamera(Camera.PreviewCallback cb) {
        // Visibility becomes VISIBLE before any check, so the view shows even when the open is
        // refused.
        setVisibility(VISIBLE);
        Log.d(TAG, "openCamera: 准备打开相机");

        // Order matters: with no surface it returns after only a log, and only once a surface
        // exists is a stored error reported to the listener as onCameraStatus(true).
        if (!isSurfaceReady() || handleOpenError()) return;
        if(cameraManager.isCameraOpened()){
            Log.d(TAG, "openCamera: camera is opening 相机已经打开");
            return;
        }
        try {
            cameraManager.openCamera(cameraId);

            // Rotation is 90 degrees in portrait and 0 otherwise; an orientation attribute of 0
            // gives isPortrait true and so 90.
            cameraManager.preparePreview(scaleType, isPortrait ? 90 : 0);

            cameraManager.setPreviewCallback(cb);

            // Preview goes to this view's own SurfaceTexture, which exists because the surface
            // check above passed.
            cameraManager.startPreview(getSurfaceTexture());

            // The view is resized to the layout params the controller computes for the current
            // orientation, after the preview has started.
            setLayoutParams(cameraManager.getLayoutParams(isPortrait));

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Setting the flag before handleOpenError makes that call report onCameraStatus(true)
            // now, and every later openCamera stops at the check above.
            hasError = true;
            handleOpenError();
            return;
        }
        // Reached only when every step succeeded, so false here means the open worked.
        if (null != cameraStateListener) cameraStateListener.onCameraStatus(false);
        Log.d(TAG, "openCamera: 相机打开完成");
    }

    /**
     * Returns the error flag and, whenever it is set, notifies the listener again on each call.
     */
    private boolean handleOpenError() {
        if (hasError) {
            if (null != cameraStateListener) {
                cameraStateListener.onCameraStatus(true);
            }
            Log.e(TAG, "openCamera: error");
        }
        return hasError;
    }


    public CameraStateListener getCameraStateChangedListener() {
        return cameraStateListener;
    }

    public void setCameraStateChangedListener(CameraStateListener cameraStateChangedListener) {
        this.cameraStateListener = cameraStateChangedListener;
    }

    public void setFocusMode(String mode) {
        cameraManager.setFocusMode(mode);
    }

    public boolean isSurfaceReady() {
        if (!surfaceReady) {
            Log.e(TAG, "checkSurfaceState: surface null 无法打开相机");
        }
        return surfaceReady;
    }

    public void releaseCamera() {
        // The view is hidden even when there is nothing to close.
        setVisibility(INVISIBLE);
        Log.d(TAG, "realseCamera: 准备关闭相机");
        if (!cameraManager.isCameraOpened()) {
            Log.d(TAG, "realseCamera: 相机已关闭");
            return;
        }
        cameraManager.closeCamera();
        // onCameraReleased fires only when a camera was actually closed, not when the call was a
        // no-op.
        if (null != cameraStateListener)
            cameraStateListener.onCameraReleased();
        Log.d(TAG, "realseCamera: 相机成功关闭");
    }

    public void setFaceDetection(Camera.FaceDetectionListener listener) {
        cameraManager.setFaceDetectionListener(listener);
    }

    public int getDisplayOrientation(Activity context) {
        return cameraManager.getDisplayOrientation(context);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureAvailable: ");
        surfaceReady = true;
        // A callback stored through setPreviewCallback before the surface existed starts the
        // camera automatically here.
        if (previewCallback != null) {
            openCamera(previewCallback);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureSizeChanged: ");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d(TAG, "onSurfaceTextureDestroyed: ");
        // The camera is closed while surfaceReady is still true; the flag is cleared afterwards.
        releaseCamera();
        surfaceReady = false;
        // Returning true tells the TextureView it may release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public interface PictureListener {
        void onPhotoTaken(byte[] data);
    }

    public interface CameraStateListener {
        void onCameraStatus(boolean hasError);

        void onCameraReleased();
    }

    @Override
    public void onShutter() {

    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The legacy Camera API stops the preview after a picture is taken, so it is restarted
        // before the result is handed on.
        camera.startPreview();
        PictureListener listener = pendingListener;
        // The slot is cleared before the callback runs, so each pending listener receives at most
        // one photo.
        pendingListener = null;
        if (listener != null)
            listener.onPhotoTaken(data);
    }
}
