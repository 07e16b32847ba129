/*
 * Holds one lazily created instance whose init builds a TeaConfig from the context, app name,
 * channel and aid and passes it to TeaAgent.init.
 */
package com.telvetix.sdk.app.dlproxy.bridge;

import android.content.Context;
import android.util.Log;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;

public class TouTiaoManager {

    private static TouTiaoManager instance;

    private TouTiaoManager() {
    }

    /**
     * The first call creates the instance; later calls return that same one.
     */
    public static TouTiaoManager getInstance() {
        if (instance == null) {
            instance = new TouTiaoManager();
        }
        return instance;
    }

    /**
     * init dataSdk
     *
     * @param appName 应用名
     * @param channel 渠道
     * @param aid aid
     */
    public void init(Context context, String appName, String channel, int aid) {
        // Logs the three values at error level before initialising.
        Log.e("TouTiaoManager", "appName:" + appName + ",channel:" + channel + ",aid:" + aid);
        TeaAgent.init(TeaConfigBuilder.create(context)
                .setAppName(appName)
                .setChannel(channel)
                .setAid(aid)
                .createTeaConfig());
    }
}
