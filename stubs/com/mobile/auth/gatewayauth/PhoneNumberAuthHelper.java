/* Stand-in for the carrier one-key login SDK, which no registry serves: there is no carrier number service
 * here, so every environment check and token request answers that the service is not available. */
package com.mobile.auth.gatewayauth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the key, the listener and the page's configuration; shows no page. */
public class PhoneNumberAuthHelper {

    public static final int SERVICE_TYPE_LOGIN = 2;
    /** The code of every answer here. */
    public static final String CODE_UNAVAILABLE = "unavailable";

    private static PhoneNumberAuthHelper instance;

    private TokenResultListener listener;
    private String secretKey;
    private AuthRegisterXmlConfig xmlConfig;
    private AuthUIConfig uiConfig;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void checkEnvAvailable(int serviceType) {
        if (listener != null) {
            listener.onTokenFailed(unavailable());
        }
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preLoginListener) {
        preLoginListener.onTokenFailed("", unavailable());
    }

    public void getLoginToken(Context context, int timeout) {
        if (listener != null) {
            listener.onTokenFailed(unavailable());
        }
    }

    /** No page is ever shown here, so there is nothing to close. */
    public void quitLoginPage() {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfig = null;
    }

    /** Custom views are never added here; nothing to remove. */
    public void removeAuthRegisterViewConfig() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    private static String unavailable() {
        try {
            JSONObject ret = new JSONObject();
            ret.put("code", CODE_UNAVAILABLE);
            ret.put("msg", "本机号码认证服务在此不可用");
            return ret.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
