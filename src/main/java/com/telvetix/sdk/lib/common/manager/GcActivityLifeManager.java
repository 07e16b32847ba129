/*
 * Keeps one shared list of lifecycle listeners and forwards pause, resume and destroy events to
 * it. Callers register listeners on the single instance and then call the three event methods,
 * which call each listener in the order it was registered.
 */
package com.telvetix.sdk.lib.common.manager;

import com.talvadex.sdk.lifecycle.OnCycleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 生命周期管理类
 */
public class GcActivityLifeManager {
    private static GcActivityLifeManager instance;
    /**
     * The ArrayList keeps registration order and accepts duplicates, so a listener registered
     * twice is called twice for each event.
     */
    private List<OnCycleListener> cycleListeners = new ArrayList<>();

    private GcActivityLifeManager() {

    }

    public static GcActivityLifeManager getInstance() {
        if (instance == null) {
            synchronized (GcActivityLifeManager.class) {
                if (instance == null) {
                    instance = new GcActivityLifeManager();
                }
            }
        }

        return instance;
    }

    public void registerOnCycleListener(OnCycleListener cycleListener) {
        cycleListeners.add(cycleListener);
    }

    public void unRegisterOnCycleListener(OnCycleListener cycleListener) {
        // List.remove drops only the first matching entry, so a listener registered twice needs
        // two unregister calls.
        cycleListeners.remove(cycleListener);
    }

    public void onPause() {
        // Listeners should not register or unregister from inside a callback: changing the
        // ArrayList while this for-each loop runs makes its iterator throw
        // ConcurrentModificationException.
        for (OnCycleListener onCycleListener : cycleListeners) {
            onCycleListener.onPause();
        }
    }

    public void onDestroy() {
        for (OnCycleListener onCycleListener : cycleListeners) {
            onCycleListener.onDestroy();
        }
    }

    public void onResume() {
        for (OnCycleListener onCycleListener : cycleListeners) {
            onCycleListener.onResume();
        }
    }
}
