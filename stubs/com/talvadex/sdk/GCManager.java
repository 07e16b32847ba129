/* Stand-in for the outer SDK (the host that loads this plug-in): only the members the plug-in calls. */
package com.talvadex.sdk;

import android.app.Activity;

public class GCManager {
    private static final GCManager INSTANCE = new GCManager();
    private Activity activity;
    private GCConfig gcConfig;
    private GCInitListener initListener;

    public static GCManager getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public GCConfig getGCConfig() {
        return gcConfig;
    }

    public void setGCConfig(GCConfig gcConfig) {
        this.gcConfig = gcConfig;
    }

    public GCInitListener getInitListener() {
        return initListener;
    }

    public void setInitListener(GCInitListener initListener) {
        this.initListener = initListener;
    }

    public String getSDKVerison() {
        return "1.0";
    }

    /** The host routes a login request back into the plug-in's entry class, which it loads by name. */
    public void login(Activity activity) {
        try {
            Class.forName("com.telvetix.sdk.plugin.GCSDK").getMethod("login", Activity.class).invoke(null, activity);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
