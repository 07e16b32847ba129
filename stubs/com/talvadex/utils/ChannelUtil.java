/* Stand-in for the outer SDK (the host that loads this plug-in): only the members the plug-in calls. */
package com.talvadex.utils;

/** The host reads the channels the same way the plug-in's own ChannelUtil does. */
public class ChannelUtil {
    public static String getPkgChannleId() {
        return com.telvetix.sdk.lib.common.common.util.ChannelUtil.getPkgChannleId();
    }

    public static String getChannel() {
        return com.telvetix.sdk.lib.common.common.util.ChannelUtil.getChannel();
    }
}
