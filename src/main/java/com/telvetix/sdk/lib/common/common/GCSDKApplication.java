/*
 * Supplies one lazily created shared instance that exposes proxy hooks for application create,
 * base-context attach, configuration change and terminate. The hooks here have empty bodies.
 */
package com.telvetix.sdk.lib.common.common;

import android.content.Context;
import android.content.res.Configuration;

public class GCSDKApplication {
    private static GCSDKApplication mInstance;

    private GCSDKApplication() {
    }

    public static GCSDKApplication getInstance() {
        if (mInstance == null) {
            mInstance = new GCSDKApplication();
        }
        return mInstance;
    }

    public void onProxyCreate() {

    }

    public void onProxyAttachBaseContext(Context base) {

    }

    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    public void onProxyTerminate() {

    }
}
