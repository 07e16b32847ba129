/* Stand-in for the outer SDK (the host that loads this plug-in): only the members the plug-in calls. */
package com.talvadex.dynamicload.internal;

import android.content.pm.PackageInfo;
import android.content.res.Resources;

public class DLPluginPackage {
    public PackageInfo packageInfo;
    public Resources resources;

    public DLPluginPackage(PackageInfo packageInfo, Resources resources) {
        this.packageInfo = packageInfo;
        this.resources = resources;
    }
}
