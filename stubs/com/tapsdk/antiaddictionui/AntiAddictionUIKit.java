/* Stand-in for TapTap's anti-addiction SDK, which no registry serves: there is no TapTap identity or play-time
 * service here, so no player is ever started, no token is issued and no play time is counted. */
package com.tapsdk.antiaddictionui;

import android.app.Activity;

import com.tapsdk.antiaddiction.Config;

public class AntiAddictionUIKit {

    private static Config config;
    private static AntiAddictionUICallback callback;

    public static void init(Activity activity, Config kitConfig, AntiAddictionUICallback uiCallback) {
        config = kitConfig;
        callback = uiCallback;
    }

    /** The started player's token: none, since no player can be started here. */
    public static String currentToken() {
        return "";
    }

    /** Would check the player's identity with TapTap; that service is not here. */
    public static void startup(Activity activity, String userIdentifier) {
    }

    public static void enterGame() {
    }

    public static void leaveGame() {
    }

    public static void exit() {
    }
}
