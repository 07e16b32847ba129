/*
 * A Dialog with the library's DialogStyle whose whole content is the View passed in at
 * construction.
 */
package com.telvetix.sdk.lib.common.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.telvetix.sdk.gclogiclibrary.R;

/**
 * 显示给定View的对话框
 */
public class DialogUtil extends Dialog {

    public DialogUtil(Context context, View view) {
        super(context, R.style.DialogStyle);
        setContentView(view);
    }
}
