/*
 * Opens one pending pop-up page after login. The notice (advert) URL held in UserInfoConfig takes
 * precedence over the activity URL. The chosen URL and its page type are packed into SDKParams and
 * sent to the plugin SplashActivity, which is started from GCManager's current activity.
 */
package com.telvetix.sdk.lib.common.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.SDKParams;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;

/**
 * 弹出的网页：登录后等待显示的公告页(advert)和活动页，由SplashActivity显示
 */
public class PopUpWebManager {

    private static final String SPLASH_ACTIVITY = "com.telvetix.sdk.app.splash.activity.SplashActivity";
    /**
     * Page type codes sent under "pageType": 2 for the notice page, 3 for the activity page.
     */
    private static final int PAGE_TYPE_ADVER = 2;
    private static final int PAGE_TYPE_ACTIVITY = 3;

    private static PopUpWebManager instance;

    private PopUpWebManager() {
    }

    public static PopUpWebManager getInstance() {
        if (instance == null) {
            instance = new PopUpWebManager();
        }
        return instance;
    }

    /**
     * 显示等待中的公告页，没有时显示活动页，都没有时不显示
     */
    public void showWindow() {
        String adverUrl = UserInfoConfig.getInstance().getAdverUrl();
        String activityUrl = UserInfoConfig.getInstance().getActivityUrl();
        // Only one page opens per call. When both URLs are set, this call does not show the
        // activity page.
        if (!TextUtils.isEmpty(adverUrl)) {
            show(PAGE_TYPE_ADVER, adverUrl);
        } else if (!TextUtils.isEmpty(activityUrl)) {
            show(PAGE_TYPE_ACTIVITY, activityUrl);
        }
    }

    /**
     * Both values travel as one SDKParams extra under "sdk_extra_data". The package string and
     * class name identify the plugin activity for DLPluginManager.
     */
    private void show(int pageType, String url) {
        Activity activity = GCManager.getInstance().getActivity();
        SDKParams params = new SDKParams();
        params.put("pageType", pageType);
        params.put("url", url);
        DLIntent intent = new DLIntent("app.telvetix.sdk.gclogiclibrary", SPLASH_ACTIVITY);
        intent.putExtra("sdk_extra_data", params);
        DLPluginManager.getInstance().startPluginActivity(activity, intent);
    }
}
