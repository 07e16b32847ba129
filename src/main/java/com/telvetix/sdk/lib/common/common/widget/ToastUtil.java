package com.telvetix.sdk.lib.common.common.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastUtil {

    /**
     * @param isLong true：长时间显示
     */
    public static void makeText(Context context, String message, boolean isLong) {
        showToast(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    /**
     * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public static void showToast(Context context, String message, int duration) {
        // Callbacks may arrive after the page has left its activity.
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, duration).show();
    }
}
