package com.talteno.msydsdk.network.api;

/**
 * No-op upload hooks; Uploader calls onStart, a result hook, then onFinish.
 */
public class UploadCallback {
    public void onStart() {
    }
    public void onFailure(ApiResponse response) {
    }
    public void onSuccess() {
    }
    public void onEmpty() {
    }
    public void onFinish() {
    }
}
