/*
 * Searches goods for a keyword read from the launching intent's "KEY_BUNDLE" bundle and shows the
 * results in a pull-to-refresh list. initWidget binds mGoodsWrapperArrayList to the adapter and
 * then calls refresh. refresh sends the search and, on success, replaces the list contents in
 * place. An empty result shows a toast and closes the screen. Push loading is turned off and
 * onLoadMore does nothing, so each refresh reloads the whole result.
 */
package com.ralreren.letsgo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.adapter.GoodsListCommonAdapter;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.data.GoodsWrapper;
import com.ralreren.letsgo.request.GoodsRequest;
import com.ralreren.letsgo.util.UtilToast;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import gao.ghqlibrary.interfaces.IModelResponse;

import java.util.ArrayList;

//搜索后展示的商品列表活动
public class GoodsListSearchActivity extends BaseActivity {

    public static final String KEY_KEYWORD = "KEY_KEYWORD";
    public String mKeyWord;

    private ArrayList<GoodsWrapper> mGoodsWrapperArrayList = new ArrayList<>();
    /**
     * One request object is reused by every refresh.
     */
    private GoodsRequest mGoodsRequest = new GoodsRequest();
    private GoodsListCommonAdapter mGoodsListCommonAdapter;

    private PullLoadMoreRecyclerView mRecyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list_search);
        Bundle bundle = getIntent().getBundleExtra("KEY_BUNDLE");
        mKeyWord = bundle.getString(KEY_KEYWORD);
        initRockToolbar();
        initWidget();
    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        mRockToolBarHelper.setCenterName("搜索列表");
        //主标题旁边logo设置
        mRockToolBarHelper.setLogo(R.drawable.action_back_white);
    }

    @Override
    protected void initWidget() {
        mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.recyclerView);
        mGoodsListCommonAdapter = new GoodsListCommonAdapter(mGoodsWrapperArrayList, this);
        mRecyclerView.setLinearLayout();
        mRecyclerView.setAdapter(mGoodsListCommonAdapter);
        mRecyclerView.setColorSchemeResources(AppConfig.ARRAY_REFRESH_COLOR_ID);
        // With push loading off, pulling down to refresh is the only gesture that loads data.
        mRecyclerView.setPushRefreshEnable(false);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // The first load runs here, after mRecyclerView exists, because refresh uses it right
        // away.
        refresh();
    }

    public void refresh() {
        //刷新商品列表内容
        mRecyclerView.setRefreshing(true);
        mGoodsRequest.getGoodsListForSearch(mKeyWord, new IModelResponse<GoodsWrapper>() {
            @Override
            public void onSuccess(GoodsWrapper object, ArrayList<GoodsWrapper> objectArrayList, String msg) {
                //搜索到商品结果
                if (objectArrayList != null && objectArrayList.size() > 0) {
                    // Cleared in place rather than replaced, because the adapter holds this same
                    // list object.
                    mGoodsWrapperArrayList.removeAll(mGoodsWrapperArrayList);
                    mGoodsWrapperArrayList.addAll(objectArrayList);
                    mGoodsListCommonAdapter.notifyDataSetChanged();
                } else {
                    //搜索结果为空，给予提示并退出搜索列表页
                    UtilToast.showToast("未找到您搜索的内容，请重新输入");
                    // A null or empty result leaves the search screen instead of showing an empty
                    // list.
                    finish();
                }
                // Stops the spinner started by setRefreshing(true); it runs on both branches.
                mRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(String msg) {
                UtilToast.showToast("列表刷新失败");
                // On failure the spinner stops and any earlier results stay in the list.
                mRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }
}
