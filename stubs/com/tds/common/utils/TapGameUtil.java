/* Stand-in for TapTap's common utilities, which no registry serves: there is no TapTap client here. */
package com.tds.common.utils;

import android.app.Activity;

public class TapGameUtil {

    /** Would open the game's update in the TapTap client, or its web page; false: no TapTap client here. */
    public static boolean updateGameAndFailToWebInTapTap(Activity activity, String appId) {
        return false;
    }
}
