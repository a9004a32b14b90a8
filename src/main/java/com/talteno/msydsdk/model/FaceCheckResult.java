/*
 * Plain holder for the liveness page's result, with public fields set directly;
 * LiveVerifyManager.uploadInfo reads only delta and the image fields.
 */
package com.talteno.msydsdk.model;

/**
 * 活体检测页面返回的结果（"result"）
 */
public class FaceCheckResult {
    public int code;
    public String result;
    public String image_best;
    public String image_env;
    public String image_action1;
    public String image_action2;
    public String image_action3;
    public String delta;
    public int allowRepeatTimes;
    public int repeatTimes;
}
