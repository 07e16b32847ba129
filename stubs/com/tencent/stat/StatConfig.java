/* Stand-in for Tencent MTA analytics, which no registry serves: it keeps what it is given and sends nothing. */
package com.tencent.stat;

import android.content.Context;

public class StatConfig {
    private static StatReportStrategy strategy;
    private static String appKey;
    private static String installChannel;
    private static String customUserId;

    public static void setStatSendStrategy(StatReportStrategy s) {
        strategy = s;
    }

    public static void setAppKey(Context context, String key) {
        appKey = key;
    }

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static void setCustomUserId(Context context, String userId) {
        customUserId = userId;
    }
}
