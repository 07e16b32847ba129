/* Stand-in for the carrier one-key login SDK, which no registry serves (see PhoneNumberAuthHelper). */
package com.mobile.auth.gatewayauth;

/** Answers of the environment check and of the token request: TokenRet JSON text. */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
