/* Stand-in for the Hume channel SDK, which no registry serves: no channel is written into this build's package. */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
