/* Stand-in for the outer SDK (the host that loads this plug-in): only the members the plug-in calls. */
package com.talvadex.sdk;

import android.content.Context;

import java.io.File;

public class SoManager {
    private static final SoManager INSTANCE = new SoManager();

    public static SoManager getInstance() {
        return INSTANCE;
    }

    /** The folder that a hot-update download goes into. */
    public File getUpdateSoFile() {
        return GCManager.getInstance().getActivity().getDir("gc_so_update", Context.MODE_PRIVATE);
    }
}
