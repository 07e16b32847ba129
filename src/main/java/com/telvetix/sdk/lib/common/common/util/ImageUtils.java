/*
 * Encodes a Bitmap as PNG bytes and can recycle it afterwards.
 */
package com.telvetix.sdk.lib.common.common.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    /**
     * @param needRecycle true：转换后回收bitmap
     * @return bitmap的PNG数据
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // The bytes are already in the stream, but the bitmap must not be drawn after it is
            // recycled.
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
