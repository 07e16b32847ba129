/*
 * Two callbacks with no arguments, one for success and one for failure.
 */
package com.telvetix.sdk.app.permission;

public interface PermissionListener {
    void onSuccess();

    void onFail();

}
