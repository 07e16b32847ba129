/* Stand-in for the outer SDK (the host that loads this plug-in): only the members the plug-in calls. */
package com.talvadex.dynamicload.internal;

import android.content.Intent;

/** An intent aimed at a class of the plug-in's package. */
public class DLIntent extends Intent {
    public DLIntent(String pluginPackage, String className) {
        setClassName(pluginPackage, className);
    }

    public DLIntent(String pluginPackage, Class<?> cls) {
        this(pluginPackage, cls.getName());
    }
}
