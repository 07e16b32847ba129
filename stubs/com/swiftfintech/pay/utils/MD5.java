/* Stand-in for the SwiftPass pay SDK, which no registry serves: only the members the plug-in calls. */
package com.swiftfintech.pay.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /** The MD5 of the text's UTF-8 bytes, as lower-case hex. */
    public static String md5s(String text) {
        return getMessageDigest(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The MD5 of the bytes, as lower-case hex. */
    public static String getMessageDigest(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
