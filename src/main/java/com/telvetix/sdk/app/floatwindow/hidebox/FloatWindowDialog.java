/*
 * Shows a two-control page: a "no disturb" toggle and a continue button, with both clicks routed
 * through onClick after BaseFragment's own click handling. Each tap on the toggle flips
 * isNoDisturb, swaps the checkbox icon and stores the opposite of the flag under the hint
 * preference. The continue button only closes the page.
 */
package com.telvetix.sdk.app.floatwindow.hidebox;

import android.view.View;
import android.widget.TextView;

import app.telvetix.sdk.gclogiclibrary.R;

import com.talvadex.utils.AppCacheSharedPreferences;
import com.telvetix.sdk.lib.common.base.BaseFragment;
import com.telvetix.sdk.lib.common.common.constant.SharePreferenceConstant;

/**
 * 悬浮球被拖到隐藏区后的提示：翻转手机可以再显示悬浮球。勾选"不再提示"后隐藏时不再弹出。
 */
public class FloatWindowDialog extends BaseFragment {

    private TextView mNoDisturbView;
    /**
     * Starts false on every new instance, so the first tap shows the checked icon and stores
     * false.
     */
    private boolean isNoDisturb;

    public static FloatWindowDialog newInstance() {
        return new FloatWindowDialog();
    }

    @Override
    public int getLocalLayoutId() {
        return R.layout.gamecat_float_window_dialog;
    }

    @Override
    public void init(View view) {
        mNoDisturbView = (TextView) view.findViewById(R.id.id_text_view_no_disturb);
        // The fragment itself is the click listener for both views, so both land in onClick below.
        mNoDisturbView.setOnClickListener(this);
        view.findViewById(R.id.tv_continue).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.id_text_view_no_disturb) {
            isNoDisturb = !isNoDisturb;
            mNoDisturbView.setCompoundDrawablesWithIntrinsicBounds(isNoDisturb
                    ? R.drawable.game_cat_float_window_dialog_checked_box
                    : R.drawable.game_cat_float_window_dialog_unchecked_box, 0, 0, 0);
            // The stored value is the inverse of the checkbox: checked writes false, meaning no
            // hint, and unchecked writes true.
            AppCacheSharedPreferences.putCacheBoolean(SharePreferenceConstant.GAME_CAT_FLOAT_IS_HINT, !isNoDisturb);
        } else if (id == R.id.tv_continue) {
            finishPage();
        }
    }
}
