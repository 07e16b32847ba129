/* Stand-in for the outer SDK (the host that loads this plug-in): only the members the plug-in calls. */
package com.talvadex.utils;

import android.app.Activity;
import android.content.Context;

import java.io.File;

public class GCUtils {
    /** Deletes what the folder holds, the folder itself staying. */
    public static void delAllFile(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                delAllFile(f);
            }
            f.delete();
        }
    }

    public static boolean isSameActivity(Activity a, Activity b) {
        return a != null && b != null && a.getClass() == b.getClass();
    }

    /** A folder of the plug-in's under the app's files; made when create is true. */
    public static String getPluginsPath(Context context, String name, boolean create) {
        File dir = new File(context.getFilesDir(), name);
        if (create) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
