package com.telvetix.sdk.lib.common.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 登录过的账号（账号下拉列表的一行）
 */
public class AccountType implements Serializable {

    // 账号类型，决定列表里的图标
    public static final int TYPE_PLAT_ACCOUNT = 0;
    public static final int TYPE_CUSTOM_ACCOUNT = 1;
    public static final int TYPE_MOBILE = 2;

    private String account;
    private String customAccount;
    private String mobile;
    private String uid;
    private String userName;
    private String token;
    private String gameName;
    private long time;

    /**
     * 列表显示的账号：手机号优先，其次自定义账号，最后平台账号（与 GameCatCurrentAccount 的取法相同）
     */
    public String getShowAccount() {
        if (!TextUtils.isEmpty(mobile)) {
            return mobile;
        }
        return TextUtils.isEmpty(customAccount) ? account : customAccount;
    }

    public int getType() {
        if (!TextUtils.isEmpty(mobile)) {
            return TYPE_MOBILE;
        }
        return TextUtils.isEmpty(customAccount) ? TYPE_PLAT_ACCOUNT : TYPE_CUSTOM_ACCOUNT;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
