/*
 * Serializable holder whose platform field each new instance sets to ANDROID.
 */
package com.soltafen.fuli.app.entities;

import java.io.Serializable;

/**
 * 平台信息
 */
public class Platform implements Serializable {
    public String platform;

    public Platform() {
        platform = "ANDROID";
    }
}
