/*
 * One saved account as the login drop-down shows it: UserBaseInfo plus the token, game name and
 * time stored with it. The shown text and the type follow the same order: mobile first, then
 * custom account, then platform account. This keeps the icon in step with the displayed value.
 */
package com.telvetix.sdk.lib.common.model;

import android.text.TextUtils;

/**
 * 登录过的账号（账号下拉列表的一行）
 */
public class AccountType extends UserBaseInfo {

    // 账号类型，决定列表里的图标
    public static final int TYPE_PLAT_ACCOUNT = 0;
    public static final int TYPE_CUSTOM_ACCOUNT = 1;
    public static final int TYPE_MOBILE = 2;

    private String token;
    private String gameName;
    private long time;

    /**
     * 列表显示的账号：手机号优先，其次自定义账号，最后平台账号（与 GameCatCurrentAccount 的取法相同）
     */
    public String getShowAccount() {
        if (!TextUtils.isEmpty(getMobile())) {
            return getMobile();
        }
        return TextUtils.isEmpty(getCustomAccount()) ? getPlatAccount() : getCustomAccount();
    }

    /**
     * Example: an empty mobile and a custom account "abc" gives TYPE_CUSTOM_ACCOUNT, and
     * getShowAccount returns "abc".
     */
    public int getType() {
        if (!TextUtils.isEmpty(getMobile())) {
            return TYPE_MOBILE;
        }
        return TextUtils.isEmpty(getCustomAccount()) ? TYPE_PLAT_ACCOUNT : TYPE_CUSTOM_ACCOUNT;
    }

    /**
     * 记录的主键：平台账号
     */
    public String getAccount() {
        return getPlatAccount();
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
