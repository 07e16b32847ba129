/*
 * A BaseFragment page with a spinner and a text line, which BaseFragment.showWaitingFragment
 * places over the whole screen. It is built through getInstance, so the message travels in the
 * arguments Bundle and survives recreation of the fragment.
 */
package com.telvetix.sdk.lib.common.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.telvetix.sdk.gclogiclibrary.R;

/**
 * 等待框：转圈和参数"waitingMessage"的文字，盖住下面的页面。
 */
public class CircleProgressDialogFragment extends BaseFragment {

    public static CircleProgressDialogFragment getInstance(String waitingMessage) {
        CircleProgressDialogFragment fragment = new CircleProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("waitingMessage", waitingMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLocalLayoutId() {
        return R.layout.gamecat_circle_progress_dialog;
    }

    @Override
    public void init(View view) {
        TextView waitingText = (TextView) view.findViewById(R.id.waiting_text_view);
        Bundle args = getArguments();
        if (args != null) {
            // A missing message gives null, and setText(null) leaves the text view empty.
            waitingText.setText(args.getString("waitingMessage"));
        }
    }
}
