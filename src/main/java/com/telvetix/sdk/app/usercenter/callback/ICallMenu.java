/*
 * Callback receiving the UserMenu entry the user picked.
 */
package com.telvetix.sdk.app.usercenter.callback;

import com.telvetix.sdk.lib.common.model.UserMenu;

public interface ICallMenu {
    void callback(UserMenu menu);
}
