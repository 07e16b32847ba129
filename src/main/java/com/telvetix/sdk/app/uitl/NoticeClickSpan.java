/*
 * Clickable span for agreement links: it draws in the theme color without underline and, on click,
 * opens an AgreementFragment for its URL in the given activity.
 */
package com.telvetix.sdk.app.uitl;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.telvetix.sdk.app.usercenter.fragment.AgreementFragment;
import com.telvetix.sdk.lib.common.common.util.FragmentManagerUtil;
import com.telvetix.sdk.lib.common.config.Config;

/**
 * 富文本点击事件的跳转
 */
public class NoticeClickSpan extends ClickableSpan {

    //跳转的网址
    private String url;
    private FragmentActivity activity;

    //设置跳转的链接
    public NoticeClickSpan(String url,FragmentActivity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Color.parseColor throws IllegalArgumentException if the configured theme color is not a
        // parsable color string.
        ds.setColor(Color.parseColor(Config.getThemeColor()));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // With an empty or null URL the span still draws styled but does nothing on click.
        if (TextUtils.isEmpty(url)) return;
        FragmentManagerUtil.getInstance().openFragment(activity,AgreementFragment.getInstance(url),true);
    }
}
