/*
 * Lazily created singleton that reports register, login and exit events to Tencent MTA's
 * StatService, with the app key and channel as event properties. initWithKeyAndChannelId captures
 * the application context, the app key from Config and the channel. track sends only while that
 * context is set. exitSdk sends the exit event and then clears the context, so nothing more is
 * sent until init runs again.
 */
package com.telvetix.sdk.app.uitl;

import android.content.Context;

import com.talvadex.sdk.GCManager;
import com.talvadex.utils.ChannelUtil;
import com.tencent.stat.StatService;
import com.telvetix.sdk.lib.common.config.Config;

import java.util.Properties;

/**
 * 注册、登录、退出的统计：以游戏的appKey和渠道号交给MTA统计
 */
public class TrackingUtil {

    private static TrackingUtil instance;
    /**
     * Non-null only between init and exitSdk; track uses it as its on/off switch.
     */
    private Context mContext;
    private String mAppKey;
    private String mChannelId;

    private TrackingUtil() {
    }

    public static TrackingUtil getInstance() {
        if (instance == null) {
            instance = new TrackingUtil();
        }
        return instance;
    }

    public void initWithKeyAndChannelId(Context context) {
        mContext = context.getApplicationContext();
        mAppKey = Config.getAppKey();
        mChannelId = ChannelUtil.getChannel();
    }

    /**
     * 用游戏的Activity初始化
     */
    public void initWithKeyAndChannelId() {
        // GCManager must already hold the game's activity, since its application context is taken
        // from it.
        initWithKeyAndChannelId(GCManager.getInstance().getActivity());
    }

    public void setRegisterWithAccountID(String accountId) {
        track("register", accountId);
    }

    public void setLoginSuccessBusiness(String accountId) {
        track("login", accountId);
    }

    public void exitSdk() {
        track("exit", null);
        // Cleared only after the exit event is sent, so exit itself is still tracked.
        mContext = null;
    }

    private void track(String event, String accountId) {
        // Nothing is sent before init, nor after exitSdk.
        if (mContext == null) {
            return;
        }
        Properties properties = new Properties();
        // String.valueOf turns a null key or channel into the text "null", because Properties
        // cannot hold null values.
        properties.setProperty("appKey", String.valueOf(mAppKey));
        properties.setProperty("channelId", String.valueOf(mChannelId));
        // The exit event carries no account, so the property is left out.
        if (accountId != null) {
            properties.setProperty("accountId", accountId);
        }
        StatService.trackCustomKVEvent(mContext, event, properties);
    }
}
