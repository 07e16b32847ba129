/*
 * Callback receiving the AccountType the user picked from a list.
 */
package com.telvetix.sdk.app.usercenter.callback;

import com.telvetix.sdk.lib.common.model.AccountType;

public interface SelectAccountListener {

    public void selectAccount(AccountType accountType);

}
