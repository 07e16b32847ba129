package com.telvetix.sdk.lib.common.common.widget.ptr.loadmore;

import android.view.View;
import android.widget.AbsListView;

/**
 * Contract for a list that pages in more data as it is scrolled, with separate hooks for loading
 * logic and UI.
 */
public interface LoadMoreContainer {

    /**
     * 设置是否自动自动加载更多
     *
     * @param isAuto
     */
    void setAutoLoadMore(boolean isAuto);

    /**
     * 加载更多的view
     *
     * @param view
     */
    void setLoadMoreView(View view);

    /**
     * 加载更多事件处理
     *
     * @param handler
     */
    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * 加载更多UI回调
     *
     * @param uiHandler
     */
    void setLoadMoreUIHandler(LoadMoreUIHandler uiHandler);

    /**
     * @param show 第一次加载是否需要加载提示
     */
    void setShowLoadingForFirstPage(boolean show);

    /**
     * 加载更多完成
     *
     * @param emptyResult
     * @param hasMoreData
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMoreData);

    /**
     * Failure counterpart of loadMoreFinish. This interface does not interpret the code or the
     * message.
     */
    void loadMoreError(int errorCode, String errorMessage);

    void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);

}
