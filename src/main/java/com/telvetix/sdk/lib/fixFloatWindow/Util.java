package com.telvetix.sdk.lib.fixFloatWindow;

import android.content.Context;

import com.telvetix.sdk.app.uitl.AppUtils;

/**
 * Screen size in pixels for the current orientation.
 */
public class Util {

    public static int getScreenWidth(Context context) {
        return AppUtils.getPhoneWidthPixels(context);
    }

    public static int getScreenHeight(Context context) {
        return AppUtils.getPhoneHeightPixels(context);
    }
}
