// Stand-in for PullLoadMoreRecyclerView: a support SwipeRefreshLayout around a RecyclerView;
// pulling down asks for a refresh, scrolling to the end asks for more when that is enabled.
package com.wuxiaolong.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PullLoadMoreRecyclerView extends LinearLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final RecyclerView mRecyclerView;
    private PullLoadMoreListener mPullLoadMoreListener;
    private boolean mPushRefreshEnable = true;
    private boolean mLoadingMore;

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mSwipeRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPullLoadMoreListener != null) {
                    mPullLoadMoreListener.onRefresh();
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mPushRefreshEnable && !mLoadingMore && dy > 0
                        && !mSwipeRefreshLayout.isRefreshing()
                        && !recyclerView.canScrollVertically(1)
                        && mPullLoadMoreListener != null) {
                    // No loading footer shows in this stub while more loads, unlike
                    // PullLoadMoreRecyclerView, whose footer view stays until
                    // setPullLoadMoreCompleted.
                    mLoadingMore = true;
                    mPullLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setLinearLayout() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setPushRefreshEnable(boolean enable) {
        mPushRefreshEnable = enable;
    }

    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setColorSchemeResources(int... colorResIds) {
        mSwipeRefreshLayout.setColorSchemeResources(colorResIds);
    }

    /** Ends a refresh or a load of more, whichever is running. */
    public void setPullLoadMoreCompleted() {
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadingMore = false;
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        mPullLoadMoreListener = listener;
    }
}
