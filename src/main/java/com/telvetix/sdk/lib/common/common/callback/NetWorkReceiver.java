/*
 * Lazily created registry that passes a network type code to every registered listener. The
 * HashSet keeps each listener once and gives no call order.
 */
package com.telvetix.sdk.lib.common.common.callback;

import java.util.HashSet;
import java.util.Set;

public class NetWorkReceiver {

    private static NetWorkReceiver instance;

    private Set<NetWorkListener> listeners = new HashSet<>();

    private NetWorkReceiver() {

    }

    public static NetWorkReceiver getInstance() {
        if (instance == null) {
            instance = new NetWorkReceiver();
        }

        return instance;
    }

    public void addNetWorkListener(NetWorkListener listener) {
        listeners.add(listener);
    }

    public void removeNetWorkListener(NetWorkListener listener) {
        listeners.remove(listener);
    }

    public void removeAllNetWorkListener() {
        listeners.clear();
    }

    /**
     * Listeners must not add or remove listeners while this loop runs, because the HashSet
     * iterator then throws ConcurrentModificationException.
     */
    public void onNetWorkChanged(int netType) {
        for (NetWorkListener listener : listeners) {
            listener.onNetWorkChanged(netType);
        }
    }

    public interface NetWorkListener {

        void onNetWorkChanged(int netType);

    }

}
