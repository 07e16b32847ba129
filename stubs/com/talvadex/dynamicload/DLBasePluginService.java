/* Stand-in for the outer SDK (the host that loads this plug-in): only the members the plug-in calls. */
package com.talvadex.dynamicload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Here the plug-in's service runs as itself, so that is the service. */
public class DLBasePluginService extends Service {
    protected Service that = this;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
