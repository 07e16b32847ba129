/* Stand-in for the carrier one-key login SDK, which no registry serves (see PhoneNumberAuthHelper). */
package com.mobile.auth.gatewayauth;

/** Answer of the number pre-fetch. */
public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
