/*
 * Shows the user's saved collection items in a list with pull-down refresh and no load-more. Items
 * are fetched with CollectionRequest.getList when the screen opens and on each pull. The same list
 * instance is given to MyCollectAdapter, so refresh replaces its contents in place and then
 * notifies the adapter. Fetch errors keep the current items and show a toast.
 */
package com.ralreren.letsgo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.adapter.MyCollectAdapter;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.data.CollectionWrapper;
import com.ralreren.letsgo.request.CollectionRequest;
import com.ralreren.letsgo.util.UtilToast;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import gao.ghqlibrary.interfaces.IModelResponse;

import java.util.ArrayList;

public class MyCollectActivity extends BaseActivity {
    /**
     * Shared with MyCollectAdapter from construction on. It must stay the same object, or the
     * adapter would keep showing the old list.
     */
    private ArrayList<CollectionWrapper> mCollectionWrapperArrayList = new ArrayList<>();
    private MyCollectAdapter mAdapter;
    private CollectionRequest mCollectionRequest = new CollectionRequest();

    private PullLoadMoreRecyclerView mRecyclerView;
    private MyCollectActivity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initWidget, which passes it to the adapter as its context.
        mActivity = this;
        setContentView(R.layout.activity_my_collect);
        initRockToolbar();
        initWidget();
    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        mRockToolBarHelper.setCenterName("我的收藏");
        mRockToolBarHelper.setLogo(R.drawable.action_back_white);
    }

    @Override
    protected void initWidget() {
        mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new MyCollectAdapter(mActivity, mCollectionWrapperArrayList);

        mRecyclerView.setLinearLayout();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setColorSchemeResources(AppConfig.ARRAY_REFRESH_COLOR_ID);
        // Turns off the pull-up gesture, so the empty onLoadMore is never needed.
        mRecyclerView.setPushRefreshEnable(false);
        // The first load starts before the listener is set. The listener only serves later
        // pull-down gestures.
        refresh();
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                // 无操作
            }
        });
    }

    public void refresh() {

        // Shows the spinner for the first, programmatic load as well as for pulls.
        mRecyclerView.setRefreshing(true);
        mCollectionRequest.getList(new IModelResponse<CollectionWrapper>() {
            @Override
            public void onSuccess(CollectionWrapper object, ArrayList<CollectionWrapper> list, String message) {
                // A null result leaves the shown items unchanged. A list, empty too, replaces them.
                if (list != null) {
                    // Emptied in place so the adapter's reference stays valid.
                    mCollectionWrapperArrayList.removeAll(mCollectionWrapperArrayList);
                    mCollectionWrapperArrayList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
                mRecyclerView.setPullLoadMoreCompleted();

            }

            @Override
            public void onError(String stringError) {
                // Stops the spinner and shows a toast. The items already shown stay.
                mRecyclerView.setPullLoadMoreCompleted();
                UtilToast.showToast("刷新收藏列表失败");

            }
        });
    }
}
