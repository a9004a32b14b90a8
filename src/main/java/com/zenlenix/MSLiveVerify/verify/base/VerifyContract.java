/*
 * Extends the base contracts with the liveness-specific presenter and view. The presenter must
 * accept preview frames, report the completed-action count, take errors raised from outside it,
 * and restart. The view adds progress updates, tips, per-action steps, error reports and a retry
 * notice.
 */
package com.zenlenix.MSLiveVerify.verify.base;

import android.content.Context;
import android.hardware.Camera;

import com.zenlenix.MSLiveVerify.common.MvpContract;

import java.util.Map;

interface VerifyContract {

    abstract class Presenter extends PresenterContracts.BasePresenter {

        public Presenter(Context context, VerifyView view, String delta) {
            super(context, view, delta);
        }

        /**
         * Supplies a fallback view whose callbacks all do nothing.
         */
        @Override
        protected MvpContract.BaseView createView() {
            return createDefaultView();
        }

        protected VerifyView createDefaultView() {
            return new VerifyView() {
                @Override
                public void onProgress(long timestamp) {
                }

                @Override
                public void showTip(String tip, int code) {
                }

                @Override
                public void onActionStep(String action, int actionCode, int order) {
                }

                @Override
                public void onDetectFinish(String message, int code, String delta, Map<String, byte[]> images) {
                }

                @Override
                public void onActionChanged(String action, String delta, int code) {
                }

                @Override
                public void onDetectStart() {
                }

                @Override
                public void onRetry() {
                }

                @Override
                public void onCameraReady() {
                }

                @Override
                public void onCameraError() {
                }
            };
        }

        /**
         * orientation is the display orientation in degrees; the presenter turns it into the
         * detector's rotation.
         */
        public abstract void processFrame(byte[] frame, Camera.Size previewSize, int orientation);

        public abstract int getCompletedActions();

        public abstract void onError(String msg, int code);

        /**
         * 重新开始活体检测
         */
        public abstract void restart();
    }

    interface VerifyView extends PresenterContracts.BaseView<Presenter> {

        void onProgress(long timestamp);

        void showTip(String tip, int code);

        void onActionStep(String action, int actionCode, int order);

        /**
         * Used for errors passed through onError, with the result JSON string in the delta
         * parameter.
         */
        void onActionChanged(String action, String delta, int code);

        void onRetry();

    }
}
