/*
 * Holds three independent boolean flags (custom, mobile and other status), each false until its
 * setter runs. Nothing checks them against each other, and the class is serialisable so it can sit
 * inside SwitchBean.
 */
package com.telvetix.sdk.lib.common.model;

import java.io.Serializable;

/**
 * 用户注册开关
 */
public class RegisterSwitchBean implements Serializable {
    private boolean customStatus;

    private boolean mobileStatus;

    private boolean otherStatus;

    public boolean isCustomStatus() {
        return customStatus;
    }

    public void setCustomStatus(boolean customStatus) {
        this.customStatus = customStatus;
    }

    public boolean isMobileStatus() {
        return mobileStatus;
    }

    public void setMobileStatus(boolean mobileStatus) {
        this.mobileStatus = mobileStatus;
    }

    public boolean isOtherStatus() {
        return otherStatus;
    }

    public void setOtherStatus(boolean otherStatus) {
        this.otherStatus = otherStatus;
    }
}
