/*
 * Serializable bean for the logged-in user: openId, token and uid, plus the user's UserBaseInfo.
 * UserBaseInfo is Serializable too, so the whole object graph can be serialized as long as every
 * field keeps a serializable type.
 */
package com.telvetix.sdk.lib.common.model;

import java.io.Serializable;

/**
 * 登录用户
 */
public class User implements Serializable {

    private String openId;
    private String token;
    private String uid;
    private UserBaseInfo userBaseInfo;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public UserBaseInfo getUserBaseInfo() {
        return userBaseInfo;
    }

    public void setUserBaseInfo(UserBaseInfo userBaseInfo) {
        this.userBaseInfo = userBaseInfo;
    }
}
