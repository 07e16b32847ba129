/*
 * Bean holding the one-click login settings: a secret key string and an on/off status flag, each
 * with a plain getter and setter.
 */
package com.telvetix.sdk.lib.common.model;

/**
 * 一键登录配置
 */
public class OneClickBean {

    private String secretKey;
    private boolean status;

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
