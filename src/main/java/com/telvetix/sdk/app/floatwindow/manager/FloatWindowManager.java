/*
 * Singleton registry that holds at most one presenter per class key. Registering a new presenter
 * under a key that is already taken, or destroying a key, calls dismiss on the stored presenter
 * first, so its window is removed before the entry is dropped.
 */
package com.telvetix.sdk.app.floatwindow.manager;

import com.telvetix.sdk.app.floatwindow.interf.Persenter;

import java.util.HashMap;

public class FloatWindowManager {

    private static FloatWindowManager instance = new FloatWindowManager();

    private HashMap<Class, Persenter>  persenters = new HashMap<>();

    private FloatWindowManager() {

    }

    public static FloatWindowManager getInstance() {
        return instance;
    }

    /**
     * Returns null when nothing is registered under the key. The cast is unchecked and relies on
     * setPersenter's type pairing.
     */
    public <T extends Persenter> T getPersenter(Class<T> clz) {
        return (T) persenters.get(clz);
    }

    /**
     * If the same instance is registered again, it is dismissed and then stored again.
     */
    public <T extends Persenter> void setPersenter(Class<T> clz, T persenter) {
        if (persenters.containsKey(clz)) {
            persenters.get(clz).dismiss();
        }
        persenters.put(clz, persenter);
    }

    /**
     * Unknown keys are ignored.
     */
    public void destroy(Class clz) {
        if (persenters.containsKey(clz)) {
            persenters.get(clz).dismiss();
            persenters.remove(clz);
        }
    }
}
