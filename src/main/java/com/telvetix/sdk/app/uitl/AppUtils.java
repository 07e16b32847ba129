/*
 * Converts between dp and pixels using the display density, and reads the screen width and height
 * in pixels from the default display.
 */
package com.telvetix.sdk.app.uitl;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AppUtils {
    public static int dp2px(Context context, float dpValue) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds positive values to nearest, e.g. 10 dp at
            // density 2.75 gives 27.5 + 0.5, so 28 px. If reading the density throws, the input is
            // returned truncated and unscaled.
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception ex) {
            return (int) dpValue;
        }
    }

    public static int px2dp(Context context, float pxValue) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            // Same rounding in reverse: 28 px at density 2.75 gives about 10.18 + 0.5, cast to 10
            // dp.
            return (int) (pxValue / scale + 0.5f);
        } catch (Exception ex) {
            return (int) pxValue;
        }
    }



    public static int getPhoneWidthPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Without a WindowManager the metrics keep their int default of 0, so 0 is returned.
        if (wm != null)
            wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getPhoneHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null)
            wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }


}
