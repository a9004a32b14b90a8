// Stand-in for the Megvii face info bean (proprietary .aar not served by any registry).
package com.megvii.livenessdetection.bean;

public class FaceInfo {
    public float eyeLeftOcclusion;
    public float eyeRightOcclusion;
    public float mouthOcclusion;
}
