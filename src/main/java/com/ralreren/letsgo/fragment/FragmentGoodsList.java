/*
 * One sorted goods list. newInstance stores a sort type and a category id in the arguments,
 * onCreate reads them back, and onViewCreated builds a pull-to-refresh list and loads it at once.
 * refresh picks one of three GoodsRequest calls by type and on success wraps each Goods in a new
 * GoodsWrapper, replacing the whole list. Only pull-down refresh is enabled. For the price sort it
 * asks the host GoodsListActivity for its current direction on each refresh, so the host must be
 * that activity.
 */
package com.ralreren.letsgo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.activity.GoodsListActivity;
import com.ralreren.letsgo.adapter.GoodsListCommonAdapter;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseFragment;
import com.ralreren.letsgo.data.Goods;
import com.ralreren.letsgo.data.GoodsWrapper;
import com.ralreren.letsgo.request.GoodsRequest;
import com.ralreren.letsgo.util.UtilToast;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import gao.ghqlibrary.interfaces.IModelResponse;

import java.util.ArrayList;

/**
 * One tab of GoodsListActivity: 0 by popularity, 1 by progress, 2 by price in the activity's
 * current direction.
 */
public class FragmentGoodsList extends BaseFragment {
    /**
     * Any value other than 0 or 1 takes the price branch in refresh.
     */
    private int mType;
    private String mCid;
    private ArrayList<GoodsWrapper> mGoodsWrapperArrayList = new ArrayList<>();
    private PullLoadMoreRecyclerView mRecyclerView;
    private GoodsListCommonAdapter mAdapter;
    private GoodsRequest mGoodsRequest = new GoodsRequest();

    /**
     * Arguments survive the fragment being recreated, unlike constructor fields, which is why type
     * and cid are read back in onCreate.
     */
    public static FragmentGoodsList newInstance(int type, String cid) {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_TYPE", type);
        bundle.putString("KEY_CID", cid);
        FragmentGoodsList fragment = new FragmentGoodsList();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; a fragment created another way has none, and
        // getArguments returns null.
        mType = getArguments().getInt("KEY_TYPE");
        mCid = getArguments().getString("KEY_CID");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWidget(view);
    }

    @Override
    protected void initWidget(View view) {
        mRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLinearLayout();
        // Shares the list that refresh refills in place, so notifyDataSetChanged is enough to show
        // new data.
        mAdapter = new GoodsListCommonAdapter(mGoodsWrapperArrayList, getContext());
        mRecyclerView.setAdapter(mAdapter);
        // Turns off push to load more, leaving pull-down refresh as the only way to reload.
        mRecyclerView.setPushRefreshEnable(false);
        mRecyclerView.setColorSchemeResources(AppConfig.ARRAY_REFRESH_COLOR_ID);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // The first load runs as soon as the widgets exist.
        refresh();
    }

    public void refresh() {
        if (getView() == null) {
            return;
        }
        // Shows the spinner for the first load too, not only when the user pulls.
        mRecyclerView.setRefreshing(true);
        IModelResponse<Goods> response = new IModelResponse<Goods>() {
            @Override
            public void onSuccess(Goods object, ArrayList<Goods> list, String msg) {
                if (getView() == null) {
                    return;
                }
                // Clears before adding, so each success replaces the list; a null list leaves it
                // empty.
                mGoodsWrapperArrayList.clear();
                if (list != null) {
                    for (Goods goods : list) {
                        GoodsWrapper wrapper = new GoodsWrapper();
                        wrapper.setGoods(goods);
                        mGoodsWrapperArrayList.add(wrapper);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Stops the spinner whether or not any goods came back.
                mRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(String msg) {
                // On failure the old rows stay and only the spinner is stopped.
                UtilToast.showToast("商品列表刷新失败");
                if (getView() != null) {
                    mRecyclerView.setPullLoadMoreCompleted();
                }
            }
        };
        if (mType == 0) {
            mGoodsRequest.getHotGoodsList(mCid, response);
        } else if (mType == 1) {
            mGoodsRequest.getProgressGoodsList(mCid, response);
        } else {
            // isDown is read when the request is made, so a refresh after the host flips direction
            // uses the new order; the cast fails under any other host.
            mGoodsRequest.getPriceGoodsList(mCid, ((GoodsListActivity) getActivity()).isDown(), response);
        }
    }
}
