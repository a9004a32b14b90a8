/*
 * Carries the invitation code for invite-code registration through a getter and setter; the code
 * stays null until it is set.
 */
package com.soltafen.fuli.app.entities;

import java.io.Serializable;

/**
 * 邀请码注册参数
 */
public class WebRegisterDataParam implements Serializable {
    /**
     * 邀请码
     */
    private String invitecode;


    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }
}
