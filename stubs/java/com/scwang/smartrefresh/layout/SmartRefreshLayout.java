// Stand-in for the SmartRefreshLayout library (not served here): a FrameLayout holding its content
// that runs the refresh / load-more listener when asked (autoRefresh, autoLoadMore) and keeps the
// state until the matching finish call.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library, which draws the header and footer, follows the user's pull and animates
 * before calling listeners, this stub ignores the header, footer, height and not-full settings,
 * takes no touch, and runs the listener synchronously inside autoRefresh or autoLoadMore.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private RefreshState mState = RefreshState.None;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Header and footer are not drawn.
    public void setRefreshHeader(View header) {
    }

    public void setRefreshFooter(View footer) {
    }

    public void setHeaderHeight(float heightDp) {
    }

    public void setFooterHeight(float heightDp) {
    }

    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public boolean autoRefresh() {
        if (mState != RefreshState.None) return false;
        mState = RefreshState.Refreshing;
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
        return true;
    }

    public boolean autoLoadMore() {
        if (mState != RefreshState.None) return false;
        mState = RefreshState.Loading;
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
        return true;
    }

    public void finishRefresh(boolean success) {
        if (mState == RefreshState.Refreshing) mState = RefreshState.None;
    }

    /**
     * Ends the refresh after delayed ms.
     */
    public void finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefresh(true);
            }
        }, delayed);
    }

    public void finishLoadMore(boolean success) {
        if (mState == RefreshState.Loading) mState = RefreshState.None;
    }

    public RefreshState getState() {
        return mState;
    }
}
