/*
 * Copies text to the clipboard by passing it to PhoneUtils.copyTextToBoard, with the activity as
 * the first argument.
 */
package com.telvetix.sdk.lib.common.common;

import android.app.Activity;

import com.telvetix.sdk.lib.common.common.util.PhoneUtils;

public class ClipboardManagerUtil {

    /**
     * 复制文本到剪贴板
     */
    public static void copy(String text, Activity activity) {
        PhoneUtils.copyTextToBoard(activity, text);
    }
}
