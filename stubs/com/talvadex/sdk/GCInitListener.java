/* Stand-in for the outer SDK (the host that loads this plug-in): only the members the plug-in calls. */
package com.talvadex.sdk;

public interface GCInitListener {
    void onInitSuccess();

    void onInitFail();

    void onLoginSuccess(String openId);

    void onLoginFail(String message);

    void onLogout();

    void onExit();
}
