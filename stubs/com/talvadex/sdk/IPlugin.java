/* Stand-in for the outer SDK (the host that loads this plug-in): only the members the plug-in calls. */
package com.talvadex.sdk;

public interface IPlugin {
    void login();

    void setLoginListener(GameCatSDKListener listener);

    void setLogoutListener(OnLogoutListener listener);

    void setExitListener(OnExitListener listener);

    void exit();
}
