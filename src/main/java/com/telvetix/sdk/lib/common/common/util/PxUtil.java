/*
 * Converts dip to pixels by delegating to AppUtils.dp2px.
 */
package com.telvetix.sdk.lib.common.common.util;

import android.content.Context;

import com.telvetix.sdk.app.uitl.AppUtils;

public class PxUtil {

    /**
     * dip转px
     */
    public static int convertDIP2PX(Context context, int dip) {
        return AppUtils.dp2px(context, dip);
    }
}
