/*
 * Callback receiving the AccountType the user chose to delete.
 */
package com.telvetix.sdk.app.usercenter.callback;

import com.telvetix.sdk.lib.common.model.AccountType;

public interface DeleteDialogListener {

    public void deleteAccount(AccountType accountType);

}
