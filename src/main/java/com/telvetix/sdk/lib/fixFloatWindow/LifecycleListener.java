/*
 * Callback contract with three notifications: back to desktop, shown, and hidden.
 */
package com.telvetix.sdk.lib.fixFloatWindow;

public interface LifecycleListener {

    void onBackToDesktop();

    void onShow();

    void onHide();
}
