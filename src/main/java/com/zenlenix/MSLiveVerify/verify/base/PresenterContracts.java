/*
 * Declares the base presenter and view contracts for the liveness screen. The base presenter keeps
 * a delta string and must start detection, save verified images and expose a result JSON. The base
 * view receives camera and detection outcomes, and ResultCallback carries the outcome of verify.
 */
package com.zenlenix.MSLiveVerify.verify.base;

import android.content.Context;

import com.zenlenix.MSLiveVerify.common.MvpContract;

import java.util.Map;

import org.json.JSONObject;

interface PresenterContracts {

    abstract class BasePresenter<V extends BaseView> extends MvpContract.BasePresenter<V> {

        protected String delta;

        public BasePresenter(Context context, V view, String delta) {
            super(context, view);
            setDelta(delta);
        }

        protected void setDelta(String delta) {
            this.delta = delta;
        }

        /**
         * 开始活体检测
         */
        public abstract void startDetection();

        /**
         * 进行验证
         */
        public abstract void verify(String sessionId, String delta, Map<String, byte[]> images, ResultCallback callback);

        public abstract JSONObject getResultJson();
    }

    interface BaseView<P extends BasePresenter> extends MvpContract.BaseView<P> {
        void onCameraReady();

        void onCameraError();

        void onDetectStart();

        void onDetectFinish(String msg, int code, String data, Map<String, byte[]> images);
    }

    /**
     * Receives the outcome of verify: a message, a code, and a saved file path for each image key,
     * which may be null when that save failed.
     */
    interface ResultCallback {
        public void onResult(String message, int code, Map<String, String> imagePaths);
    }
}
