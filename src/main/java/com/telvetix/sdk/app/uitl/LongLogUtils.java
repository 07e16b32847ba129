/*
 * Splits a long string into pieces of at most 4000 characters and logs each with a part suffix on
 * the tag, so each piece fits logcat's per-message limit.
 */
package com.telvetix.sdk.app.uitl;

import android.util.Log;

public class LongLogUtils {
    private static int LOG_MAXLENGTH = 4000;

    public static void d(String TAG, String content) {
        int strLength = content.length();
        int start = 0;
        int end = LOG_MAXLENGTH;
        if (end > strLength) {
            end = strLength;
        }
        // Full chunks go out as "Part i" and the rest as "Part End". E.g. 9000 chars: Part 0 is
        // 0-4000, Part 1 is 4000-8000, and Part End is 8000-9000.
        for (int i = 0; i < 1000000; i++) {
            //剩下的文本还是大于规定长度则继续重复截取并输出
            if (strLength > end) {
                Log.d(TAG + " Part " + i, content.substring(start, end));
                start = end;
                end = end + LOG_MAXLENGTH;
            } else {
                Log.d(TAG + " Part End", content.substring(start, strLength));
                break;
            }
        }
    }

}
