// Stand-in for the Megvii liveness detector (proprietary .aar with native code, not served by any
// registry). It needs a model to start and reports every frame it is fed, finding no face in it:
// it lets the screen run but never passes a liveness check.
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.livenessdetection.bean.FaceIDDataStruct;

public class Detector {

    public enum DetectionType {
        BLINK, MOUTH, POS_PITCH, POS_YAW, POS_YAW_LEFT, POS_YAW_RIGHT, DONE
    }

    public enum DetectionFailedType {
        ACTIONBLEND, NOTVIDEO, TIMEOUT, MASK, FACELOSTNOTCONTINUOUS, FACENOTCONTINUOUS, TOOMANYFACELOST
    }

    public interface DetectionListener {
        DetectionType onDetectionSuccess(DetectionFrame frame);

        void onDetectionFailed(DetectionFailedType type);

        void onFrameDetected(long timestamp, DetectionFrame frame);
    }

    private DetectionListener listener;
    private boolean ready;

    public Detector(Context context, DetectionConfig config) {
    }

    public boolean init(Context context, byte[] model, String apiKey) {
        ready = model != null && model.length > 0;
        return ready;
    }

    public void setDetectionListener(DetectionListener listener) {
        this.listener = listener;
    }

    public boolean doDetection(byte[] frame, int width, int height, int rotation) {
        if (!ready || listener == null || frame == null) {
            return false;
        }
        // Width, height, rotation and the frame's bytes are never read; the Megvii detector
        // analyses the image, where this reports a face-less frame at once.
        listener.onFrameDetected(System.currentTimeMillis(), new DetectionFrame(null));
        return true;
    }

    /** No face is ever found, so the action asked for is never checked. */
    public void changeDetectionType(DetectionType type) {
    }

    public void reset() {
    }

    public void release() {
        ready = false;
        listener = null;
    }

    public FaceIDDataStruct getFaceIDDataStruct() {
        return new FaceIDDataStruct();
    }
}
