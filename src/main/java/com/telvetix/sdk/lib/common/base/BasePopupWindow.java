/*
 * Base for popups whose constructor builds everything in a fixed order: inflate the subclass
 * layout, set it as the content, then call initView and then initBasePopupWindow.
 */
package com.telvetix.sdk.lib.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹窗的基类：内容是getLayoutId()的布局，建好后调用initView(View)，再由initBasePopupWindow()设置弹窗。
 */
public abstract class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
        // These abstract calls run before the subclass constructor body, so subclass fields set
        // there are still unassigned inside them.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(view);
        initView(view);
        initBasePopupWindow();
    }

    /**
     * @return 弹窗的布局
     */
    public abstract int getLayoutId();

    /**
     * 初始化控件
     */
    public abstract void initView(View view);

    /**
     * 弹窗的大小、动画和触摸设置
     */
    protected abstract void initBasePopupWindow();
}
