package com.telvetix.sdk.lib.common.common.widget.ptr.loadmore;

public interface LoadMoreUIHandler {

    /**
     * 正在加载
     *
     * @param container
     */
    void onLoading(LoadMoreContainer container);

    /**
     * 加载完毕，显示数据
     *
     * @param container
     * @param empty
     * @param hasMore
     */
    void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore);


    /**
     * 等待加载
     *
     * @param container
     */
    void onWaitToLoadMore(LoadMoreContainer container);

    /**
     * Takes the same errorCode and errorMessage pair that LoadMoreContainer.loadMoreError accepts.
     */
    void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage);

}
