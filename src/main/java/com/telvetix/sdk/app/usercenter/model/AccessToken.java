/*
 * Plain bean with one field, set and read only through its setter and getter.
 */
package com.telvetix.sdk.app.usercenter.model;

/**
 * QQ 登录页（web_accessToken）交回的 QQ access token
 */
public class AccessToken {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
