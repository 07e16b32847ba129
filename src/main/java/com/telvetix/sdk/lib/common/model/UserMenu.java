/*
 * Holds user-menu data: two booleans, a poster link, a message link and an optional FloatShowMsg,
 * all set and read through plain accessors. It does not implement Serializable, and neither does
 * the FloatShowMsg it holds.
 */
package com.telvetix.sdk.lib.common.model;

/**
 * 用户菜单信息
 */
public class UserMenu {

    private boolean hasFirstQQLogin;
    private boolean hasShowBindPhone;
    private String posterLink;
    private String messageLink;

    private FloatShowMsg floatShowMsg;

    /**
     * Returns the stored FloatShowMsg, or null when none was set. Its own getMessageUrl may
     * rewrite the link by environment, while messageLink here is always returned as stored.
     */
    public FloatShowMsg getFloatShowMsg() {
        return floatShowMsg;
    }

    public void setFloatShowMsg(FloatShowMsg floatShowMsg) {
        this.floatShowMsg = floatShowMsg;
    }

    public boolean isHasFirstQQLogin() {
        return hasFirstQQLogin;
    }

    public void setHasFirstQQLogin(boolean hasFirstQQLogin) {
        this.hasFirstQQLogin = hasFirstQQLogin;
    }

    public boolean isHasShowBindPhone() {
        return hasShowBindPhone;
    }

    public void setHasShowBindPhone(boolean hasShowBindPhone) {
        this.hasShowBindPhone = hasShowBindPhone;
    }

    public String getPosterLink() {
        return posterLink;
    }

    public void setPosterLink(String posterLink) {
        this.posterLink = posterLink;
    }

    public String getMessageLink() {
        return messageLink;
    }

    public void setMessageLink(String messageLink) {
        this.messageLink = messageLink;
    }
}
