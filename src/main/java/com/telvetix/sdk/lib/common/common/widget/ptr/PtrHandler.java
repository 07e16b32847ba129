package com.telvetix.sdk.lib.common.common.widget.ptr;

import android.view.View;

/**
 * 刷新回调接口
 */
public interface PtrHandler {

    /**
     * 开始刷新
     * 在此方法里面进行数据处理等
     * @param frame 刷新视图
     */
    void onRefreshBegin(final PtrFrameLayout frame);

    /**
     * 检查是否能够刷新
     *
     * @param frame 刷新视图
     * @param content 内容（将被刷新的视图）
     * @param header 刷新视图
     * @return true 能进行刷新 false 不予刷新
     */
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);
}
