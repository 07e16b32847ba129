/*
 * Configures the com.tencent.stat statistics library through a lazily created singleton. init
 * binds everything to the given activity's Application, sends each report instantly, sets the app
 * key and install channel, tracks activity lifecycles and turns on instant Java crash reporting.
 */
package com.telvetix.sdk.lib.common.alianalytics;

import android.app.Activity;

import com.talvadex.utils.ChannelUtil;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

/**
 * 腾讯 MTA 统计
 */
public class GameCatMtaAnalytics {

    private static GameCatMtaAnalytics gamecatAnalytics;

    /**
     * The method is synchronized, so concurrent first calls still get one shared instance.
     */
    public static synchronized GameCatMtaAnalytics getInstance() {
        if (gamecatAnalytics == null) {
            synchronized (GameCatMtaAnalytics.class) {
                if (gamecatAnalytics == null) {
                    gamecatAnalytics = new GameCatMtaAnalytics();
                }
            }
        }
        return gamecatAnalytics;
    }

    public void init(Activity activity) {
        StatService.setContext(activity.getApplication());
        StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);

        StatConfig.setAppKey(activity.getApplication(), "YOUR_MTA_APP_KEY");
        StatConfig.setInstallChannel(ChannelUtil.getChannel());
        StatService.registerActivityLifecycleCallbacks(activity.getApplication());

        // crash 信息收集
        StatCrashReporter statCrashReporter = StatCrashReporter.getStatCrashReporter(activity.getApplication());
        statCrashReporter.setEnableInstantReporting(true);
        statCrashReporter.setJavaCrashHandlerStatus(true);
    }
}
