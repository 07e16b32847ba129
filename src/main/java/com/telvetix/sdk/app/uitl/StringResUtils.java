/*
 * Reads a string by id from the resources of the named plugin package held by DLPluginManager.
 */
package com.telvetix.sdk.app.uitl;

import com.talvadex.dynamicload.internal.DLPluginManager;

public class StringResUtils {

    public static String getString(int id) {
        return DLPluginManager.getInstance().getPackage("app.telvetix.sdk.gclogiclibrary").resources.getString(id);
    }
}
