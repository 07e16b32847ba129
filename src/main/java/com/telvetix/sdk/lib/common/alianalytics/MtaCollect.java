/*
 * Sends custom key-value events to the statistics library, always through the Application of
 * GCManager's current activity. The one-argument overload records an SDKOperation event with game
 * id, app name and operation type, tagging the cached user id when present; the map overload sends
 * any non-empty key with the map's entries as string properties.
 */
package com.telvetix.sdk.lib.common.alianalytics;

import android.content.Context;
import android.text.TextUtils;

import com.talvadex.sdk.GCManager;
import com.talvadex.utils.AppCacheSharedPreferences;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.network.DeviceNetworkUtil;

import java.util.HashMap;
import java.util.Properties;

public class MtaCollect {

	private static MtaCollect collect;
	public static Context mContext;

	public static MtaCollect getInstance(){
		if(collect==null){
			collect = new MtaCollect();
		}
		return collect;
	}

	/**
	 * 基础轨迹
	 */
	public void catEvent(String typeValue){
        String userId = AppCacheSharedPreferences.getCacheString("userId");
        // An empty or missing cached id leaves the custom user id as it was.
        if (!TextUtils.isEmpty(userId)) {
            StatConfig.setCustomUserId(GCManager.getInstance().getActivity().getApplication(), userId);
        }

        Properties prop = new Properties();
        prop.setProperty("gameId", Config.getGameId());
        prop.setProperty("gameName", DeviceNetworkUtil.getAppName(GCManager.getInstance().getActivity().getApplication()));
        prop.setProperty("operationType", typeValue);
        StatService.trackCustomKVEvent(GCManager.getInstance().getActivity().getApplication(), "SDKOperation", prop);
	}
	
	/**
	 * 特殊轨迹
	 */
	public void catEvent(String key,HashMap data){
		// A null or empty key sends nothing.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		Properties prop = new Properties();
		if (data!=null) {
			for (Object dataKey : data.keySet()) {
				// String.valueOf turns a null key or value into the text null, so an entry of
				// level to 3 becomes level=3.
				prop.setProperty(String.valueOf(dataKey), String.valueOf(data.get(dataKey)));
			}
		}
        StatService.trackCustomKVEvent(GCManager.getInstance().getActivity().getApplication(), key, prop);
	}
	
}
