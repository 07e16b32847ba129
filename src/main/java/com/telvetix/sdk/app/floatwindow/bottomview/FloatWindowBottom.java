/*
 * Inflates a bottom-bar layout into this LinearLayout and keeps handles to its text label and its
 * icon. Callers can fetch the label and switch the icon's enabled state.
 */
package com.telvetix.sdk.app.floatwindow.bottomview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.telvetix.sdk.gclogiclibrary.R;

public class FloatWindowBottom extends LinearLayout {


    private View mRootView;
    private TextView mHideView;
    private ImageView iv_icon;

    public FloatWindowBottom(Context context) {
        this(context, null);
    }

    public FloatWindowBottom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        // Because the root is this view, the inflated children are attached here and inflate
        // returns this view, so mRootView is the same object as this.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.gamecat_float_window_bottom,this);

        mHideView = (TextView) mRootView.findViewById(R.id.id_text_view_hide);
        iv_icon = (ImageView) mRootView.findViewById(R.id.iv_del);
    }

    public TextView getHideView() {
        return mHideView;
    }

    /**
     * Only the icon's enabled state changes. The bar itself and the label stay as they are.
     */
    public void setEnable(boolean isEnable) {
        iv_icon.setEnabled(isEnable);
    }
}
