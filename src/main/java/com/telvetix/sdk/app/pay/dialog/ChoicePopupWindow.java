/*
 * Full-screen popup with a title and two buttons whose text and click handlers callers set; the
 * layout comes from the id that getLayoutId returns, initView binds the three text views, and
 * initBasePopupWindow sets size, animation and focus.
 */
package com.telvetix.sdk.app.pay.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.telvetix.sdk.gclogiclibrary.R;

import com.telvetix.sdk.lib.common.base.BasePopupWindow;

public class ChoicePopupWindow extends BasePopupWindow {

    private TextView mDialogTitle;
    private TextView mCancleBtn;
    private TextView mContinueBtn;

    public ChoicePopupWindow(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gamecat_dialog;
    }

    @Override
    public void initView(View view) {
        // These views stay null until initView runs, so every setter below must be called only
        // after that.
        mDialogTitle = (TextView) view.findViewById(R.id.title_name);
        mCancleBtn = (TextView) view.findViewById(R.id.tv_cancel);
        mContinueBtn = (TextView) view.findViewById(R.id.tv_continue);
    }

    public void setCancleClick(View.OnClickListener clickListener) {
        mCancleBtn.setOnClickListener(clickListener);
    }

    public void setContinueClick(View.OnClickListener clickListener) {
        mContinueBtn.setOnClickListener(clickListener);
    }

    public void setTitle(String title) {
        mDialogTitle.setText(title);
    }

    public void setCancleTips(String tips) {
        mCancleBtn.setText(tips);
    }

    public void setContinueTips(String tips) {
        mContinueBtn.setText(tips);
    }

    /**
     * Sizes the popup to the full window, uses the dialog animation, and makes it focusable so it
     * takes key input.
     */
    @Override
    protected void initBasePopupWindow() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
