/*
 * Callbacks a captcha flow reports: validation result, cancel, error, readiness and window close.
 */
package com.telvetix.sdk.lib.captcha;

public interface CaptchaListener {
    void onValidate(String result, String randstr, String extra);
    void onCancel();
    void onError(String error);
    void onReady(boolean ret);

    void closeWindow();
}
