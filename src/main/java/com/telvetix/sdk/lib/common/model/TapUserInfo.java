/*
 * Bean for a TapTap anti-addiction user. It holds a status code, adult and play-time flags and an
 * openId, each with a plain setter.
 */
package com.telvetix.sdk.lib.common.model;

/**
 * TapTap 防沉迷用户信息
 */
public class TapUserInfo {

    private int status;
    private boolean adult;
    private boolean playTime;
    private String openId;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setPlayTime(boolean playTime) {
        this.playTime = playTime;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
