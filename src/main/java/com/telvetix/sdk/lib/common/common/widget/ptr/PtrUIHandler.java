package com.telvetix.sdk.lib.common.common.widget.ptr;

import com.telvetix.sdk.lib.common.common.widget.ptr.indicator.PtrIndicator;

/**
 * 刷新UI处理接口
 */
public interface PtrUIHandler {

    /**
     * 当刷新恢复到初始状态
     * @param frame 刷新视图
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * 准备刷新
     * @param frame 刷新视图
     */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * 正在刷新
     * @param frame 刷新视图
     */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /**
     * 刷新完毕
     * @param frame 刷新视图
     */
    void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * 在刷新过程中，滑动位置发生了变化
     * @param frame 刷新视图
     * @param isUnderTouch 是否在当前触摸的时候
     * @param status  当前状态
     * @param ptrIndicator 刷新指标
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
                            byte status, PtrIndicator ptrIndicator);
}
