/*
 * Lazily created singleton that wraps Toutiao analytics. init reads the game's GCConfig and
 * activity from GCManager and passes the application context, game ID, channel and Toutiao app id
 * to TouTiaoManager. The event methods send to TeaAgent directly. GCManager must already hold an
 * activity and a config when init is called.
 */
package com.telvetix.sdk.app.uitl;

import android.text.TextUtils;

import com.ss.android.common.applog.TeaAgent;
import com.talvadex.sdk.GCConfig;
import com.talvadex.sdk.GCManager;
import com.talvadex.utils.ChannelUtil;
import com.telvetix.sdk.app.dlproxy.bridge.TouTiaoManager;

/**
 * 头条统计：初始化和注册、登录事件
 */
public class TouTiaoUtil {

    private static TouTiaoUtil instance;

    private TouTiaoUtil() {
    }

    public static TouTiaoUtil getInstance() {
        // The single instance is created on the first getInstance call and then reused.
        if (instance == null) {
            instance = new TouTiaoUtil();
        }
        return instance;
    }

    /**
     * 用游戏的配置初始化，参数与GCSDK.init相同
     */
    public void init() {
        GCConfig config = GCManager.getInstance().getGCConfig();
        // Dereferences both the activity and the config from GCManager, so both must be set first.
        TouTiaoManager.getInstance().init(GCManager.getInstance().getActivity().getApplicationContext(),
                config.getGameId(), getChannel(), config.getToutiaoAppId());
    }

    /**
     * 包的渠道号，没有时为 "gamecat"
     */
    public static String getChannel() {
        String channel = ChannelUtil.getPkgChannleId();
        // A null or empty package channel becomes "gamecat".
        return TextUtils.isEmpty(channel) ? "gamecat" : channel;
    }

    /**
     * @param method 注册方式
     */
    public void onEventRegister(String method) {
        // Sent as a "register" event with the registration method as its value.
        TeaAgent.onEvent("register", method);
    }

    public void onEventLogin(String accountId) {
        // Sent as a "login" event carrying the account ID.
        TeaAgent.onEvent("login", accountId);
    }
}
