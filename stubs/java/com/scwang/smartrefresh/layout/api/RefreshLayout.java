// Stand-in for the SmartRefreshLayout library (not served here): the calls the screens make on
// the refresh layout.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Setters return void here, while the library's return the layout for chaining.
 */
public interface RefreshLayout {
    void setRefreshHeader(View header);

    void setRefreshFooter(View footer);

    void setHeaderHeight(float heightDp);

    void setFooterHeight(float heightDp);

    void setEnableLoadMoreWhenContentNotFull(boolean enabled);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    boolean autoRefresh();

    boolean autoLoadMore();

    void finishRefresh(boolean success);

    void finishLoadMore(boolean success);

    RefreshState getState();
}
