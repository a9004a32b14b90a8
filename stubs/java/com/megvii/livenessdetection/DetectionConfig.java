// Stand-in for the Megvii liveness detection config (proprietary .aar not served by any registry).
package com.megvii.livenessdetection;

public class DetectionConfig {

    public static class Builder {
        public DetectionConfig build() {
            return new DetectionConfig();
        }
    }
}
