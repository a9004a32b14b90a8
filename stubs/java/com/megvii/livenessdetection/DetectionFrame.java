// Stand-in for a Megvii liveness frame result (proprietary .aar not served by any registry).
package com.megvii.livenessdetection;

import com.megvii.livenessdetection.bean.FaceInfo;

public class DetectionFrame {

    private final FaceInfo faceInfo;

    public DetectionFrame(FaceInfo faceInfo) {
        this.faceInfo = faceInfo;
    }

    /** null when no face was found in the frame. */
    public FaceInfo getFaceInfo() {
        return faceInfo;
    }
}
