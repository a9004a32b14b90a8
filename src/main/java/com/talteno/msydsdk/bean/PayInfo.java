package com.talteno.msydsdk.bean;

/**
 * 活体上传信息：delta 和各图片文件路径
 */
public class PayInfo {
    public String delta;
    public String image_best;
    public String image_env;
    public String image_action1;
    public String image_action2;
    public String image_action3;
}
