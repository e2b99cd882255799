/*
 * Ties the order confirmation activity to an OrderRequest. The constructor stores the activity and
 * then runs init.
 */
package com.ralreren.letsgo.presenter;

import com.ralreren.letsgo.activity.OrderConfirmActivity;
import com.ralreren.letsgo.data.Order;
import com.ralreren.letsgo.request.OrderRequest;

import gao.ghqlibrary.network.AsyncRequestCommon;
import gao.ghqlibrary.network.AsyncRequestManager;

import java.util.ArrayList;

public class OrderConfirmPresenter {

    private AsyncRequestManager mManager;
    private AsyncRequestCommon mOrderResponse;
    private OrderRequest mOrderRequest = new OrderRequest();

    private ArrayList<Order> mOrderArrayList;
    private OrderConfirmActivity mActivity;

    public OrderConfirmPresenter(OrderConfirmActivity orderConfirmActivity) {
        mActivity = orderConfirmActivity;
        init();
    }

    private void init() {

    }
}
