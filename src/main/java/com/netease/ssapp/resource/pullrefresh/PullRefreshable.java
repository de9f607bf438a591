package com.netease.ssapp.resource.pullrefresh;

import android.view.View;

/**
 * A view that wraps a scrolling view (T) and refreshes it when pulled down at its top, and loads
 * more when pulled up or scrolled to its end.
 */
public interface PullRefreshable<T extends View> {

    /**
     * Told when the user pulls the view down (refresh) or up, or scrolls to the end (load more).
     * The names under which a listener takes these two events all lead to the same call.
     */
    interface OnRefreshListener<V extends View> {
        default void onPullDownToRefresh(PullRefreshable<V> refreshView) {
            onRefresh(refreshView);
        }

        default void onPullUpToRefresh(PullRefreshable<V> refreshView) {
            onLoadMore(refreshView);
        }

        default void onRefresh(PullRefreshable<V> refreshView) {
            onPullDown(refreshView);
        }

        default void onLoadMore(PullRefreshable<V> refreshView) {
            onPullUp(refreshView);
        }

        default void onPullDown(PullRefreshable<V> refreshView) {
        }

        default void onPullUp(PullRefreshable<V> refreshView) {
        }
    }

    T getRefreshableView();

    void setOnRefreshListener(OnRefreshListener<T> listener);

    void setPullRefreshEnabled(boolean enabled);

    void setPullLoadEnabled(boolean enabled);

    void setScrollLoadEnabled(boolean enabled);

    void setHasMoreData(boolean hasMoreData);

    void onPullDownRefreshComplete();

    void onPullUpRefreshComplete();
}
