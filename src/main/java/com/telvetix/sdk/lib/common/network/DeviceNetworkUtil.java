package com.telvetix.sdk.lib.common.network;

import android.content.Context;

/**
 * Facts about the app and device sent with analytics.
 */
public class DeviceNetworkUtil {

    /**
     * The app's label as the launcher shows it.
     */
    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
