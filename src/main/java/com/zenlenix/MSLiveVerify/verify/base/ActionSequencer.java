/*
 * Picks a random order of liveness actions for one detection round and turns detector enums into
 * the Chinese prompts and integer codes shown to the user. generateActions must run before
 * getActionCount or getAction, because the actions list stays null until then. The presenter calls
 * it when detection starts and again on every restart. The nested DetectionResult and FaceTip
 * classes each pair a message with a code: DetectionResult is built from the detector's failure
 * types and FaceTip from the face quality manager's error types.
 */
package com.zenlenix.MSLiveVerify.verify.base;

import com.megvii.livenessdetection.Detector;
import com.megvii.livenessdetection.FaceQualityManager;

import java.util.ArrayList;
import java.util.Collections;

class ActionSequencer implements VerifyContract {

    /**
     * Holds the chosen actions for the current round, in the order the user must perform them.
     * Each generateActions call replaces the whole list.
     */
    private ArrayList<Detector.DetectionType> actions;

    /**
     * 生成动作序列
     */
    public void generateActions() {
        // Shuffles the four candidate actions and keeps the first three, so a round asks for three
        // distinct actions and leaves one out. For example, a shuffle of MOUTH, POS_YAW, BLINK,
        // POS_PITCH yields MOUTH, POS_YAW, BLINK.
        ArrayList<Detector.DetectionType> actionList = new ArrayList<>();
        actionList.add(Detector.DetectionType.BLINK);
        actionList.add(Detector.DetectionType.MOUTH);
        //动作添加
        actionList.add(Detector.DetectionType.POS_PITCH);
        actionList.add(Detector.DetectionType.POS_YAW);
        Collections.shuffle(actionList); // 乱序一下

        // A new list is built rather than the old one cleared, so indices 0 to 2 of getAction
        // refer only to this round.
        actions = new ArrayList<>(3);
        for (int i = 0; i < 3; i++) {
            actions.add(actionList.get(i));
        }
    }

    public FaceTip toFaceTip(FaceQualityManager.FaceQualityErrorType status) {
        return FaceTip.fromFaceStatus(status);
    }

    /**
     * 返回动作对应的提示码
     */
    public int getActionCode(Detector.DetectionType curAction) {
        // Starts from 11, which is what any type without a case here returns. POS_PITCH, one of
        // the actions generateActions can pick, therefore maps to 11, while BLINK gives 14 and
        // POS_YAW gives 12.
        int code = 11;
        switch (curAction) {
            case POS_YAW: //左右摇头
                code = 12;
                break;
            case MOUTH://张嘴
                code = 13;
                break;
            case BLINK://眨眼
                code = 14;
                break;
            case POS_YAW_LEFT: //左转
                code = 15;
                break;
            case POS_YAW_RIGHT: //右转
                code = 16;
                break;
        }
        return code;
    }

    /**
     * Returns the Chinese prompt for an action, or null for any type without a case.
     */
    public String getActionName(Detector.DetectionType action) {
        String actionString = null;
        switch (action) {
            case BLINK: //眨眼
                actionString = "眨眼";
                break;
            case MOUTH: //张嘴
                actionString = "张嘴";
                break;
            case POS_YAW: //左右摇头
                actionString = "左右摇头";
                break;
            case POS_YAW_LEFT: //左转
                actionString = "左转";
                break;
            case POS_YAW_RIGHT: //右转
                actionString = "右转";
                break;
            case POS_PITCH: //缓慢点头
                actionString = "缓慢点头";
                break;
        }
        return actionString;
    }


    public int getActionCount() {
        return actions.size();
    }

    /**
     * order is the zero-based position in the round, from 0 to getActionCount() - 1; the presenter
     * passes its completed-action count here.
     */
    public Detector.DetectionType getAction(int order) {
        return actions.get(order);
    }

    public DetectionResult toDetectionResult(Detector.DetectionFailedType type) {
        return DetectionResult.fromDetectionError(type);
    }

    /**
     * Pairs a user-facing failure message with a result code. The presenter overwrites both when
     * the retry limit is reached.
     */
    public static class DetectionResult {

        String message;


        int code;

        public DetectionResult(String message, int code) {
            this.message = message;
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        /**
         * 返回用户验证错误人脸动作码、错误提示
         */
        public static DetectionResult fromDetectionError(Detector.DetectionFailedType type) {
            // Timeout, continuity, action, mask and face-loss failures use codes -11 to -17, all
            // at or below -10, which is the range the presenter counts against the retry limit.
            // Any unlisted type falls back to -1, which stays outside that check.
            switch (type) {
                case ACTIONBLEND: // 动作融合错误
                    return new DetectionResult("活体检测动作错误", -13);
                case NOTVIDEO: // 连续性错误
                    return new DetectionResult("活体检测连续性检测失败", -12);
                case TIMEOUT: // 超时
                    return new DetectionResult("活体检测超时失败", -11);
                case MASK: // 检测到可能携带面具进行攻击
                    return new DetectionResult("检测到可能携带面具进行攻击", -14);
                case FACELOSTNOTCONTINUOUS: //人脸时不时丢失，考虑环境因素影响或攻击:
                    return new DetectionResult("人脸时不时丢失，考虑环境因素影响或攻击", -15);
                case FACENOTCONTINUOUS: //由于人脸动作过快导致的非连续而无法准确判断
                    return new DetectionResult("由于人脸动作过快导致的非连续而无法准确判断", -16);
                case TOOMANYFACELOST: //人脸从拍摄区域消失时间过长
                    return new DetectionResult("人脸从拍摄区域消失时间过长", -17);
                default:
                    return new DetectionResult("活体检测失败", -1);
            }
        }
    }

    /**
     * Pairs a face-quality hint with the tip code that the presenter passes to the view's showTip.
     */
    public static class FaceTip {

        String tip;

        int code;

        public FaceTip(String tip, int code) {
            this.tip = tip;
            this.code = code;
        }

        public String getTip() {
            return tip;
        }

        public int getCode() {
            return code;
        }

        /**
         * 根据人脸质量问题返回提示
         */
        public static FaceTip fromFaceStatus(FaceQualityManager.FaceQualityErrorType status) {
            // A face that is not found, deviated or incomplete gets the same hint, with code 3.
            // Any status not listed gets an empty hint, also with code 3.
            if (status == FaceQualityManager.FaceQualityErrorType.FACE_NOT_FOUND)
                return new FaceTip("请让我看到您的正脸", 3);
            else if (status == FaceQualityManager.FaceQualityErrorType.FACE_POS_DEVIATED)
                return new FaceTip("请让我看到您的正脸", 3);
            else if (status == FaceQualityManager.FaceQualityErrorType.FACE_NONINTEGRITY)
                return new FaceTip("请让我看到您的正脸", 3);
            else if (status == FaceQualityManager.FaceQualityErrorType.FACE_TOO_DARK)
                return new FaceTip("请让光线再亮点", 4);
            else if (status == FaceQualityManager.FaceQualityErrorType.FACE_TOO_BRIGHT)
                return new FaceTip("请让光线再暗点", 5);
            else if (status == FaceQualityManager.FaceQualityErrorType.FACE_TOO_SMALL)
                return new FaceTip("请再靠近一些", 6);
            else if (status == FaceQualityManager.FaceQualityErrorType.FACE_TOO_LARGE) {
                return new FaceTip("请再离远一些", 7);
            } else if (status == FaceQualityManager.FaceQualityErrorType.FACE_TOO_BLURRY)
                return new FaceTip("请避免侧光和背光", 8);
            else if (status == FaceQualityManager.FaceQualityErrorType.FACE_OUT_OF_RECT)
                return new FaceTip("请保持脸在人脸框中", 9);
            else
                return new FaceTip("", 3);
        }
    }
}
