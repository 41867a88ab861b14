// Stand-in for jwenfeng pulltorefresh's BaseRefreshListener: what a PullToRefreshLayout calls when pulled.
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {
    /** Pulled down at the top: reload from the start, then call finishRefresh(). */
    void refresh();

    /** Pulled up at the end: load the next page, then call finishLoadMore(). */
    void loadMore();
}
