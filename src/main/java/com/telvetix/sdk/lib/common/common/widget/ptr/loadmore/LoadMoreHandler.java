/*
 * Callback through which a container asks for its next page of data.
 */
package com.telvetix.sdk.lib.common.common.widget.ptr.loadmore;

public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
