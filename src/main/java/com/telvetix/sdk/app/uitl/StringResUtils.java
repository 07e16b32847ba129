package com.telvetix.sdk.app.uitl;

import com.talvadex.dynamicload.internal.DLPluginManager;

public class StringResUtils {

    public static String getString(int id) {
        DLPluginManager dlPluginManager = DLPluginManager.getInstance();
        return dlPluginManager.getPackage("app.telvetix.sdk.gclogiclibrary").resources.getString(id);
    }
}
