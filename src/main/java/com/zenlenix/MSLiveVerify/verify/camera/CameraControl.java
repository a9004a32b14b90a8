/*
 * Holds one lazily created CameraController for the whole process, so every caller shares the same
 * camera and preview state.
 */
package com.zenlenix.MSLiveVerify.verify.camera;

/**
 * 相机单例：全应用共用一个 CameraController
 */
public class CameraControl {

    private static CameraController instance;

    public static synchronized CameraController getInstance() {
        if (instance == null) {
            instance = new CameraController();
        }
        return instance;
    }
}
