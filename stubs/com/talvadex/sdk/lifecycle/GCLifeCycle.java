/* Stand-in for the outer SDK (the host that loads this plug-in): only the members the plug-in calls. */
package com.talvadex.sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Forwards the game activity's pause, resume and destroy to its listeners. */
public class GCLifeCycle implements Application.ActivityLifecycleCallbacks {
    private static GCLifeCycle instance;
    private final Activity activity;
    private final List<OnCycleListener> listeners = new ArrayList<>();

    private GCLifeCycle(Activity activity) {
        this.activity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public static synchronized GCLifeCycle getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            if (instance != null) {
                instance.activity.getApplication().unregisterActivityLifecycleCallbacks(instance);
            }
            instance = new GCLifeCycle(activity);
        }
        return instance;
    }

    public void addListener(OnCycleListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityPaused(Activity a) {
        if (a == activity) {
            for (OnCycleListener l : new ArrayList<>(listeners)) {
                l.onPause();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity a) {
        if (a == activity) {
            for (OnCycleListener l : new ArrayList<>(listeners)) {
                l.onResume();
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (a == activity) {
            for (OnCycleListener l : new ArrayList<>(listeners)) {
                l.onDestroy();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
