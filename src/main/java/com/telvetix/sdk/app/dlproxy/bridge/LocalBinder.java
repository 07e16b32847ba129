/*
 * Abstract Binder that also implements IPlugin and gives login, the three listener setters and
 * exit empty bodies. A subclass overrides only the calls it supports, and any method it leaves
 * alone does nothing when called.
 */
package com.telvetix.sdk.app.dlproxy.bridge;

import android.os.Binder;

import com.talvadex.sdk.GameCatSDKListener;
import com.talvadex.sdk.IPlugin;
import com.talvadex.sdk.OnExitListener;
import com.talvadex.sdk.OnLogoutListener;

public abstract class LocalBinder extends Binder implements IPlugin {

    /**
     * 登录
     */
    public void login() {
    }

    /**
     * 设置监听
     *
     * @param onGameCatSDKListener GameCatSDKListener
     */
    public void setLoginListener(GameCatSDKListener onGameCatSDKListener) {
    }

    /**
     * 设置注销
     *
     * @param onLogoutListener OnLogoutListener
     */
    public void setLogoutListener(OnLogoutListener onLogoutListener) {
    }

    public void setExitListener(OnExitListener onExitListener) {
    }

    public void exit() {
    }

}
