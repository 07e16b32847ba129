/* Stand-in for the outer SDK (the host that loads this plug-in): only the members the plug-in calls. */
package com.talvadex.dynamicload.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.talvadex.sdk.GCManager;

/** Starts the plug-in's activities and its service by class name, with the intent's extras. */
public class DLPluginManager {
    private static final DLPluginManager INSTANCE = new DLPluginManager();

    public static DLPluginManager getInstance() {
        return INSTANCE;
    }

    public void startPluginActivity(Context context, DLIntent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startPluginService(Context context, DLIntent intent) {
        context.startService(intent);
    }

    public void stopPluginService(Context context, DLIntent intent) {
        context.stopService(intent);
    }

    /** The plug-in is loaded into the game's own package here. */
    public DLPluginPackage getPackage(String packageName) {
        Context context = GCManager.getInstance().getActivity();
        try {
            return new DLPluginPackage(context.getPackageManager().getPackageInfo(context.getPackageName(), 0), context.getResources());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
