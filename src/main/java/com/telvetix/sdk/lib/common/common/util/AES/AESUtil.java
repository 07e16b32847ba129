/*
 * Decrypts server data in three steps: Base64-decode the text, decrypt it with AES in ECB mode and
 * PKCS5 padding using the key's UTF-8 bytes, and return the result as UTF-8 text.
 */
package com.telvetix.sdk.lib.common.common.util.AES;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务端下发的 data 字段：AES（游戏的 16 位 AES 密钥，ECB，PKCS5 填充）加密后的 Base64 文本
 */
public class AESUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 解密服务端数据，密钥或数据不对时抛出异常（调用处统一按数据格式错误处理）
     */
    public static String decryptAES(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key must encode to 16, 24 or 32 bytes. Any other length throws, and the error
            // reaches the caller as the IllegalArgumentException below.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("AES decrypt failed", e);
        }
    }
}
