/*
 * Serializable bean of a user's identities: platform account, custom account, mobile, uid and user
 * name. AccountTypeDao keys saved rows on the platform account. AccountType derives the shown
 * account and its type from mobile, custom account and platform account, in that order.
 */
package com.telvetix.sdk.lib.common.model;

import java.io.Serializable;

/**
 * 用户基本信息
 */
public class UserBaseInfo implements Serializable {

    private String platAccount;
    private String customAccount;
    private String mobile;
    private String uid;
    private String userName;

    public String getPlatAccount() {
        return platAccount;
    }

    public void setPlatAccount(String platAccount) {
        this.platAccount = platAccount;
    }

    public String getCustomAccount() {
        return customAccount;
    }

    public void setCustomAccount(String customAccount) {
        this.customAccount = customAccount;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
