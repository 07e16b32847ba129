/* Stand-in for TapTap's login SDK, which no registry serves (see TapLoginHelper). */
package com.taptap.sdk;

/** Why a TapTap login failed. */
public class AccountGlobalError {
    private final String message;

    public AccountGlobalError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
