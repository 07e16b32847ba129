/*
 * Holds up to 20 web content strings by key in one shared in-memory cache, dropping the least
 * recently used entry when full.
 */
package com.telvetix.sdk.lib.common.common.util;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

/**
 * web缓存页
 */
public class WebLruCache {




    private LruCache<String, String> mWebCache;

    private static volatile WebLruCache mInstance;

    public static WebLruCache getInstance() {
        if (mInstance == null) {
            mInstance = new WebLruCache();
        }
        return mInstance;
    }

    private WebLruCache() {
        // Default sizeOf counts each entry as 1, so 20 means entries.
        mWebCache = new LruCache<>(20);
    }


    public String getWebLruCache(String key) {
        if (TextUtils.isEmpty(key)) {
            // Null or empty keys give ""; unknown keys give null.
            return "";
        } else {
            return mWebCache.get(key);
        }
    }

    public void addWebLruCache(String key, String webContent) {
        // A null key or value throws here.
        mWebCache.put(key, webContent);
    }


    public void cleanAll() {
        mWebCache.evictAll();
    }

    public void removeKey(String Key) {
        // Null keys would throw in remove.
        if (!TextUtils.isEmpty(Key)) {
            mWebCache.remove(Key);
        }
    }





}
