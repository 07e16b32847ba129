/*
 * Keeps the plugin's open activities in one list inside a lazily created singleton. addActivity
 * skips null and duplicates, so each activity appears at most once; finishing all of them clears
 * the list in one step.
 */
package com.telvetix.sdk.lib.common.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件自己打开的Activity管理类：BaseActivity创建时登记，销毁时移除。
 */
public class AppManager {

    private static AppManager instance;
    private final List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束插件所有的Activity
     */
    public void finishAllActivity() {
        // A copy, since a finished activity may remove itself while this runs.
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Activities already finishing are left alone so finish() isn't called on them again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, so entries whose own removal hasn't happened yet don't stay
        // listed.
        activityStack.clear();
    }

    /**
     * 退出插件：只关闭插件的页面，游戏的进程由游戏自己处理
     */
    public void AppExit() {
        finishAllActivity();
    }
}
