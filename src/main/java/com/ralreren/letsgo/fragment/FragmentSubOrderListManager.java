/*
 * Shows one tab of the user's orders, filtered by order type and tab number, inside
 * OrderListManagerActivity. That activity must host this fragment, because onCreate casts it.
 * newInstance stores the type and tab as arguments, onCreate reads them, and initWidget attaches
 * an adapter over the shared list and starts the first load. Each load clears and refills that
 * list. Later loads, whether from pull-to-refresh, the public refresh() or any activity result,
 * take the tab number from the host activity rather than from the arguments.
 */
package com.ralreren.letsgo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.activity.order.OrderListManagerActivity;
import com.ralreren.letsgo.adapter.OrderListManagerAdapter;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseFragment;
import com.ralreren.letsgo.data.OrderWrapper;
import com.ralreren.letsgo.request.OrderRequest;
import com.ralreren.letsgo.util.UtilToast;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import gao.ghqlibrary.interfaces.IModelResponse;

import java.util.ArrayList;

public class FragmentSubOrderListManager extends BaseFragment {

    public static final int REQUEST_FROM_ORDER_DETAIL_ACTIVITY = 100;
    private String mOrderType;
    private int mTabPosition;
    private ArrayList<OrderWrapper> mOrderWrapperArrayList = new ArrayList<>();
    private PullLoadMoreRecyclerView mRecyclerView;
    private OrderListManagerAdapter mAdapter;
    private OrderListManagerActivity mActivity;
    private OrderRequest mOrderRequest = new OrderRequest();

    /**
     * onCreate reads both keys back from these arguments, so instances are meant to be built here.
     */
    public static FragmentSubOrderListManager newInstance(String orderType, int tabPosition) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ORDER_TYPE", orderType);
        bundle.putInt("KEY_TAB_POSITION", tabPosition);
        FragmentSubOrderListManager fragment = new FragmentSubOrderListManager();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (OrderListManagerActivity) getActivity();
        mOrderType = getArguments().getString("KEY_ORDER_TYPE");
        mTabPosition = getArguments().getInt("KEY_TAB_POSITION");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sub_order_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWidget(view);
    }

    @Override
    protected void initWidget(View view) {
        mRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.order_recycler_view);
        mRecyclerView.setLinearLayout();
        mAdapter = new OrderListManagerAdapter(this, mActivity, mOrderWrapperArrayList);
        mRecyclerView.setAdapter(mAdapter);
        // Only pull-down refresh is used: push loading is off and onLoadMore does nothing, so no
        // paging happens here.
        mRecyclerView.setPushRefreshEnable(false);
        mRecyclerView.setRefreshing(true);
        mRecyclerView.setColorSchemeResources(AppConfig.ARRAY_REFRESH_COLOR_ID);
        refresh(mOrderType, mTabPosition);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                FragmentSubOrderListManager.this.refresh(mOrderType, mActivity.getTabPosition());
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    public void refresh() {
        FragmentSubOrderListManager.this.refresh(mOrderType, mActivity.getTabPosition());
    }

    /**
     * Maps the type and tab to at most one of winType or status. Tab 0, an unlisted tab or an
     * unlisted type leaves both null, which is the same request as tab 0. For example, Lets_Go tab
     * 2 sends winType NOT_LOTTERY, while Full_Payment tab 2 sends status PAY.
     */
    public void refresh(String orderType, int tabPosition) {
        mRecyclerView.setRefreshing(true);
        String winType = null;
        String status = null;
        if (orderType.equals("Lets_Go")) {
            if (tabPosition == 0) {
                // 全部

            } else if (tabPosition == 1) {
                // 未付款
                status = "NOT_PAY";
            } else if (tabPosition == 2) {
                // 待开奖
                winType = "NOT_LOTTERY";
            } else if (tabPosition == 3) {
                // 中奖
                winType = "WIN";
            } else if (tabPosition == 4) {
                // 未中奖
                winType = "NOT_WIN";
            }
        } else if (orderType.equals("Full_Payment")) {
            if (tabPosition == 0) {
                // 全部

            } else if (tabPosition == 1) {
                // 未付款
                status = "NOT_PAY";
            } else if (tabPosition == 2) {
                // 已购买
                status = "PAY";
            }
        }
        mOrderRequest.getOrderList(orderType, winType, status, new IModelResponse<OrderWrapper>() {
            @Override
            public void onSuccess(OrderWrapper object, ArrayList<OrderWrapper> dataList, String msg) {
                // A null result keeps the rows already shown. A list, empty too, replaces them.
                if (dataList != null) {
                    // removeAll with itself empties the list in place. The field therefore keeps
                    // the list handed to the adapter in initWidget, and notifyDataSetChanged
                    // redraws it.
                    mOrderWrapperArrayList.removeAll(mOrderWrapperArrayList);
                    mOrderWrapperArrayList.addAll(dataList);
                    mAdapter.notifyDataSetChanged();
                }
                // Both the success and error paths end the refresh spinner. On error the old rows
                // stay.
                mRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(String msg) {
                UtilToast.showToast("订单列表刷新失败");
                mRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning request reloads with the host's current tab, whatever the request or
        // result code.
        refresh(mOrderType, mActivity.getTabPosition());
    }
}
