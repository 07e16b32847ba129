/*
 * Two static string helpers. One builds random passwords from letters and digits using a
 * SecureRandom. The other checks that a string is an http or https address that matches Android's
 * web URL pattern.
 */
package com.telvetix.sdk.lib.common.common.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.security.SecureRandom;
import java.util.Locale;

public class StringUtils {

    private static final String PASSWORD_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @param length 密码长度
     * @return 字母和数字组成的随机密码
     */
    public static String getRandomPassword(int length) {
        StringBuilder password = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 letters and digits. A length of 0
            // gives an empty string.
            password.append(PASSWORD_CHARS.charAt(RANDOM.nextInt(PASSWORD_CHARS.length())));
        }
        return password.toString();
    }

    /**
     * @return 是可以打开的http或https网址
     */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String value = url.trim();
        String lower = value.toLowerCase(Locale.US);
        return (lower.startsWith("http://") || lower.startsWith("https://"))
                && Patterns.WEB_URL.matcher(value).matches();
    }
}
