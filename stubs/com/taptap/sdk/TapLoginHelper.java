/* Stand-in for TapTap's login SDK, which no registry serves: there is no TapTap client or account service
 * here, so every login attempt answers with an error saying that the service is not available. */
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;

/** Keeps the client id and the login callback; nobody is ever logged in. */
public class TapLoginHelper {

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken accessToken);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    /** The logged-in TapTap user. */
    public static class Profile {
        private String openid;

        public String getOpenid() {
            return openid;
        }
    }

    private static String clientId;
    private static TapLoginResultCallback callback;

    public static void init(Context context, String tapClientId) {
        clientId = tapClientId;
    }

    public static void registerLoginCallback(TapLoginResultCallback loginCallback) {
        callback = loginCallback;
    }

    public static void startTapLogin(Activity activity, String[] permissions) {
        if (callback != null) {
            callback.onLoginError(new AccountGlobalError("TapTap 登录服务在此不可用"));
        }
    }

    /** Nobody is logged in here: nothing to end. */
    public static void logout() {
    }

    /** The logged-in user: null, nobody is logged in here. */
    public static Profile getCurrentProfile() {
        return null;
    }
}
