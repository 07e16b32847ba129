/*
 * Opens activities and services of the plugin package "app.telvetix.sdk.gclogiclibrary" through
 * the DLPluginManager singleton, and reads that plugin's version name. Every public method builds
 * a DLIntent that targets the same package, adds any extras, and passes it to the plugin manager.
 * Each call is wrapped in try/catch, so a failure only prints a stack trace and the caller gets no
 * error back. The class holds no state apart from its lazily created single instance.
 */
package com.telvetix.sdk.lib.common.manager;

import android.app.Activity;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.talvadex.dynamicload.internal.DLPluginPackage;
import com.talvadex.sdk.SDKParams;
import com.telvetix.sdk.app.dlproxy.bridge.PluginService;

/**
 * 插件管理类
 */
public class GcAgentManager {
    private static GcAgentManager instance;

    private GcAgentManager() {

    }

    public static GcAgentManager getInstance() {
        if (instance == null) {
            synchronized (GcAgentManager.class) {
                if (instance == null) {
                    instance = new GcAgentManager();
                }
            }
        }

        return instance;
    }

    public void startPluginActivity(Activity activity, String activityName) {
        // Passes null so that no "sdk_extra_data" extra is added.
        startPluginActivity(activity,activityName,null);
    }

    public void startPluginActivity(Activity activity, String activityName,SDKParams sdkParams) {
        try {
            DLPluginManager dlPluginManager = DLPluginManager.getInstance();
            DLIntent dlIntent = new DLIntent("app.telvetix.sdk.gclogiclibrary",activityName);
            // The extra is added only when params are given, so the plugin activity sees the key
            // missing instead of holding null.
            if (sdkParams != null) {
                dlIntent.putExtra("sdk_extra_data",sdkParams);
            }

            dlPluginManager.startPluginActivity(activity,dlIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开登录页（LoginActivity）：pageType 选页面，token 给自动登录的几页（4、5、8）
     */
    public void startLoginActivity(Activity activity, String activityName, int pageType, String token) {
        try {
            DLIntent dlIntent = new DLIntent("app.telvetix.sdk.gclogiclibrary",activityName);
            dlIntent.putExtra("pageType",pageType);
            // The token is added as given, even when it is null.
            dlIntent.putExtra("token",token);
            DLPluginManager.getInstance().startPluginActivity(activity,dlIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开绑定手机页（LoginActivity 的 6、7 页）：bindType 1 联运绑定，2 网页绑定
     */
    public void startBindActivity(Activity activity, String activityName, int pageType, int bindType) {
        try {
            DLIntent dlIntent = new DLIntent("app.telvetix.sdk.gclogiclibrary",activityName);
            dlIntent.putExtra("pageType",pageType);
            dlIntent.putExtra("bindType",bindType);
            DLPluginManager.getInstance().startPluginActivity(activity,dlIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the plugin's PluginService class, using the given activity as the host context.
     */
    public void startService(Activity activity) {
        try {
            DLPluginManager dlPluginManager = DLPluginManager.getInstance();
            DLIntent dlIntent = new DLIntent("app.telvetix.sdk.gclogiclibrary",PluginService.class);
            dlPluginManager.startPluginService(activity,dlIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same intent as startService so that the same plugin service is stopped.
     */
    public void stopService(Activity activity) {
        try {
            DLPluginManager dlPluginManager = DLPluginManager.getInstance();
            DLIntent dlIntent = new DLIntent("app.telvetix.sdk.gclogiclibrary",PluginService.class);
            dlPluginManager.stopPluginService(activity,dlIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the loaded plugin package and returns its versionName.
     */
    public String getSDKVerison() {
        try {
            DLPluginPackage mDLPluginPackage = DLPluginManager.getInstance().getPackage("app.telvetix.sdk.gclogiclibrary");
            if (mDLPluginPackage != null) {
                return mDLPluginPackage.packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string, never null, when the package is not loaded or the lookup
        // throws.
        return "";
    }
}
