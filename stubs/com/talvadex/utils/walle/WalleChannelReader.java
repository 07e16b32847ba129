/* Stand-in for the outer SDK (the host that loads this plug-in): only the members the plug-in calls. */
package com.talvadex.utils.walle;

/** No channel is written into this build's package. */
public class WalleChannelReader {
    public static String getChannel() {
        return null;
    }
}
