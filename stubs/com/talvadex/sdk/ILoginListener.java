/* Stand-in for the outer SDK (the host that loads this plug-in): only the members the plug-in calls. */
package com.talvadex.sdk;

public interface ILoginListener {
    void onSuccess(String data);

    void onFail(String message);
}
