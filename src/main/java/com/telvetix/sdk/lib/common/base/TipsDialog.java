/*
 * Shows a short tip popup with a success, failure or warning icon and a message, through one
 * lazily created shared instance. showDialog inflates the layout and has initView fill the icon
 * and text. It then shows the dialog, which closes itself after two seconds or when the user taps
 * its container.
 */
package com.telvetix.sdk.lib.common.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.telvetix.sdk.gclogiclibrary.R;

import com.telvetix.sdk.app.uitl.ThemeUtil;
import com.telvetix.sdk.lib.common.common.widget.DialogUtil;

public class TipsDialog {

    /**
     * Type codes passed to showDialog and matched in initView: 0 success, 1 failure, 2 warning,
     * each one more than the one before.
     */
    public static final int TIPS_SUCCEED = 0;
    public static final int TIPS_FAIL = TIPS_SUCCEED + 1;
    public static final int TIPS_WARNING = TIPS_FAIL + 1;

    private TipsDialog() {

    }

    private static TipsDialog instance;

    public static TipsDialog getInstance() {
        if (instance == null) {
            instance = new TipsDialog();
        }

        return instance;
    }

    public void showDialog(Context context, int type, String message) {
        if (context == null) {
            return;
        }

        // A finishing Activity gets no dialog, since its window is going away; any other kind of
        // Context goes straight on.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.gamecat_tips_dialog, null);
        initView(view, type, message);

        final DialogUtil mDialog = new DialogUtil(context, view);
        // Auto-dismiss after 2000 ms. The isShowing check skips a dialog the user already closed
        // by tapping, and errors from dismiss are swallowed.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    try {
                        mDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        }, 2000);

        // Failures from show, such as a window that can no longer take a dialog, are ignored so
        // the caller never gets an exception.
        try {
            mDialog.show();
        } catch (Exception e) {
        }

        RelativeLayout mContainer = (RelativeLayout) view.findViewById(R.id.id_rl_container);
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }

    private void initView(View view, int type, String message) {
        TextView mTitle = (TextView) view.findViewById(R.id.tv_tips);
        ImageView mTipsIcon = (ImageView) view.findViewById(R.id.img_tips_icon);
        ThemeUtil.setThemeColor(mTipsIcon);
        // A type other than 0, 1 or 2 leaves whatever icon the layout defines, with only the theme
        // color applied.
        switch (type) {
            case TIPS_SUCCEED:
                mTipsIcon.setImageResource(R.drawable.gamecat_succeed_tips_icon);
                break;
            case TIPS_FAIL:
                mTipsIcon.setImageResource(R.drawable.gamecat_fail_tips_icon);
                break;
            case TIPS_WARNING:
                mTipsIcon.setImageResource(R.drawable.gamecat_warning_tips_icon);
                break;
        }

        mTitle.setText(message);
    }
}
