/* Stand-in for the outer SDK (the host that loads this plug-in): only the members the plug-in calls. */
package com.talvadex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The host's key-value store, kept in SharedPreferences under the name sAppCachePath. */
public class AppCacheSharedPreferences {
    public static String sAppCachePath = "gc_app_cache";
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences store() {
        return context.getSharedPreferences(sAppCachePath, Context.MODE_PRIVATE);
    }

    public static void clearCacheByName(String name) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static String getCacheString(String key) {
        return store().getString(key, "");
    }

    public static void putCacheString(String key, String value) {
        store().edit().putString(key, value).commit();
    }

    public static boolean getCacheBoolean(String key, boolean defaultValue) {
        return store().getBoolean(key, defaultValue);
    }

    public static void putCacheBoolean(String key, boolean value) {
        store().edit().putBoolean(key, value).commit();
    }

    public static int getCacheInteger(String key, int defaultValue) {
        return store().getInt(key, defaultValue);
    }

    public static void putCacheInteger(String key, int value) {
        store().edit().putInt(key, value).commit();
    }
}
