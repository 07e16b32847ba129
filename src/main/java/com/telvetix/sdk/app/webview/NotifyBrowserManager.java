/*
 * Keeps one shared, lazily created registry of browser listeners and broadcasts two events to
 * them: a one-key bind result string and a page-close request. Listeners are held in registration
 * order, and each broadcast calls every registered listener in that order.
 */
package com.telvetix.sdk.app.webview;

import java.util.ArrayList;
import java.util.List;

public class NotifyBrowserManager {

    private static NotifyBrowserManager instance;
    /**
     * Duplicates are allowed, and remove takes out only the first matching entry.
     */
    private List<NotifyBrowserInter> notifyBrowserInterList = new ArrayList<>();

    interface NotifyBrowserInter {
        void syncOneKeyBindResult(String res);
        void closePage();
    }

    public void addNotifyBrowserInter(NotifyBrowserInter browserInter) {
        notifyBrowserInterList.add(browserInter);
    }

    public void removeBrowserInter(NotifyBrowserInter browserInter) {
        notifyBrowserInterList.remove(browserInter);
    }

    public void syncOneKeyBindResult(String res) {
        for (NotifyBrowserInter notify : notifyBrowserInterList) {
            notify.syncOneKeyBindResult(res);
        }
    }

    public void closePage() {
        for (NotifyBrowserInter notify : notifyBrowserInterList) {
            notify.closePage();
        }
    }

    public static NotifyBrowserManager getInstance() {
        if (instance == null) {
            instance = new NotifyBrowserManager();
        }
        return instance;
    }
}
