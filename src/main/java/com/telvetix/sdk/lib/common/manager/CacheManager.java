/*
 * Lazily created singleton that wipes web state between users. clearCache removes the library's
 * WebLruCache and WebView's database files. clearCookie removes all WebView cookies, using the
 * CookieManager remove-and-flush API from Lollipop on and CookieSyncManager before it.
 */
package com.telvetix.sdk.lib.common.manager;

import android.app.Activity;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.telvetix.sdk.lib.common.common.util.WebLruCache;

/**
 * 网页缓存和Cookie的清理
 */
public class CacheManager {

    private static CacheManager instance;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * 清除网页缓存
     */
    public void clearCache(Activity activity) {
        WebLruCache.getInstance().cleanAll();
        // deleteDatabase returns false when a file is absent, so these calls also work on devices
        // that never created these files.
        activity.deleteDatabase("webview.db");
        activity.deleteDatabase("webviewCache.db");
    }

    /**
     * 清除网页的Cookie，网页下次打开时带上新用户的Cookie
     */
    public void clearCookie(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Removal with a null callback runs asynchronously. flush then writes the cookie store
            // to disk.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            // Before Lollipop, CookieSyncManager has to be created before getInstance, and sync
            // pushes the removal to storage.
            CookieSyncManager.createInstance(activity);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }
}
