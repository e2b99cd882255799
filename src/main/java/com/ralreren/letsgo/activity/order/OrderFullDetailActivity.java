/*
 * Shows one order, requested as "Full_Payment" with the order id and pay status from the
 * "KEY_BUNDLE" bundle. refresh fills the address, order number, status, pay method and total, and
 * sets the two buttons' texts from the trade status. clickRightBtn and clickLeftBtn later choose
 * their action by reading those texts back. The goods list starts collapsed to its first item.
 * Tapping the goods menu swaps the adapter's list between that item and all items, and the arrow
 * image's tag records which one is shown.
 */
package com.ralreren.letsgo.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.adapter.OrderFullDetailListAdapter;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.data.Address;
import com.ralreren.letsgo.data.Code;
import com.ralreren.letsgo.data.OrderDetail;
import com.ralreren.letsgo.data.OrderDetailWrapper;
import com.ralreren.letsgo.helper.OrderHelper;
import com.ralreren.letsgo.request.OrderRequest;
import com.ralreren.letsgo.util.UtilToast;

import gao.ghqlibrary.interfaces.IModelResponse;

import java.util.ArrayList;

public class OrderFullDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both keys are read from the nested "KEY_BUNDLE" bundle. The id is also shown as the order
     * number and passed to payment and delete.
     */
    public static final String KEY_ORDER_ID = "KEY_ORDER_ID";
    public static final String KEY_PAY_STATUS = "KEY_PAY_STATUS";

    public String mOrderId;
    public String mPayStatus;

    private OrderRequest mOrderRequest = new OrderRequest();

    private RecyclerView mRecyclerView;
    private OrderFullDetailListAdapter mAdapter;
    private OrderDetailWrapper mOrderDetailWrapperData;
    //下订单时收货人信息
    private TextView mAddressAddressView;
    private TextView mAddressReceiverView;
    private TextView mAddressPhoneView;
    //订单编码
    private TextView mOrderNumberView;
    //订单状态
    private TextView mOrderNumberStatusView;
    //总共商品数
    private TextView mTotalGoodsCountView;
    //下拉箭头
    private ImageView mTotalGoodsArrowImage;
    //支付方式
    private TextView mPayWayView;
    //支付方式箭头
    private ImageView mPayWayArrowImage;
    //订单总金额
    private TextView mTotalPriceView;
    private Button mRightBtn;
    private Button mLeftBtn;
    //点击展开或收起全部商品
    private RelativeLayout mGoodsMenuLayout;
    /**
     * The adapter's own list instance. It is only cleared and refilled from one of the two lists
     * below.
     */
    private ArrayList<OrderDetail> mOrderDetailArrayList = new ArrayList<>();
    /**
     * Holds the reply's first item for the collapsed view.
     */
    private ArrayList<OrderDetail> mSingleOrderDetailArrayList = new ArrayList<>();
    /**
     * Holds every item of the reply. It becomes an empty list when the reply has none, so the size
     * text and the expand step still work.
     */
    private ArrayList<OrderDetail> mAllOrderDetailArrayList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_full_detail);

        mOrderId = getIntent().getBundleExtra("KEY_BUNDLE").getString(KEY_ORDER_ID);
        mPayStatus = getIntent().getBundleExtra("KEY_BUNDLE").getString(KEY_PAY_STATUS);
        initRockToolbar();
        initWidget();
        // Runs after initWidget because the reply handler writes into the views and the adapter
        // set up there.
        refresh();
    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        mRockToolBarHelper.setLogo(R.drawable.action_back_white);
        mRockToolBarHelper.setCenterName("包码购订单详情");
    }

    @Override
    protected void initWidget() {
        mAddressReceiverView = (TextView) findViewById(R.id.part_order_address_receiver);
        mAddressPhoneView = (TextView) findViewById(R.id.part_order_address_phone);
        mAddressAddressView = (TextView) findViewById(R.id.part_order_address_address);
        mOrderNumberView = (TextView) findViewById(R.id.order_number_container);
        mOrderNumberStatusView = (TextView) findViewById(R.id.order_number_status);
        mRecyclerView = (RecyclerView) findViewById(R.id.order_recycler_view);
        mAdapter = new OrderFullDetailListAdapter(this, mOrderDetailArrayList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mTotalGoodsCountView = (TextView) findViewById(R.id.total_count);
        mTotalGoodsArrowImage = (ImageView) findViewById(R.id.total_count_arrow);
        mPayWayArrowImage = (ImageView) findViewById(R.id.choose_pay_way_arrow);
        mTotalPriceView = (TextView) findViewById(R.id.total_price);
        mPayWayView = (TextView) findViewById(R.id.choose_pay_way);
        mRightBtn = (Button) findViewById(R.id.right_btn);
        mRightBtn.setOnClickListener(this);
        mLeftBtn = (Button) findViewById(R.id.left_btn);
        mLeftBtn.setOnClickListener(this);
        mGoodsMenuLayout = (RelativeLayout) findViewById(R.id.goods_menu_layout);
        mGoodsMenuLayout.setOnClickListener(this);
    }

    public void refresh() {
        showRequestLoading();
        mOrderRequest.getOrderDetail(mOrderId, "Full_Payment", mPayStatus, new IModelResponse<OrderDetailWrapper>() {
            @Override
            public void onSuccess(OrderDetailWrapper object, ArrayList<OrderDetailWrapper> list, String msg) {
                hideRequestLoading();
                mOrderDetailWrapperData = object;
                // The address part is optional; without it the receiver, phone and address views
                // are left untouched.
                Address address = object.getAddress();
                if (address != null) {
                    mAddressReceiverView.setText(address.getReceiver());
                    mAddressPhoneView.setText(address.getPhoneNumber());
                    mAddressAddressView.setText(address.getLocation() + address.getDetailAddress());
                }
                mOrderNumberView.setText(mOrderId);
                String payStatus = object.getOrder().getTradeStatus();
                // Only "NOT_PAY" and "PAY" change the status and button texts; any other status
                // leaves them as they were.
                if (payStatus.equals("NOT_PAY")) {
                    mOrderNumberStatusView.setText("待付款");
                    mLeftBtn.setText("取消订单");
                    mRightBtn.setText("去结算");
                    // For an unpaid order only the right "去结算" button is offered, and clickLeftBtn
                    // acts only on "删除".
                    mLeftBtn.setVisibility(View.GONE);
                } else if (payStatus.equals("PAY")) {
                    mOrderNumberStatusView.setText("已购得");
                    mLeftBtn.setText("删除");
                    mRightBtn.setText("再去逛逛");
                }
                mAllOrderDetailArrayList = object.getOrderDetail();
                // The collapsed view shows only the first item, when the reply holds one.
                if (null != mAllOrderDetailArrayList && mAllOrderDetailArrayList.size() > 0) {
                    mSingleOrderDetailArrayList.add(mAllOrderDetailArrayList.get(0));
                } else {
                    mAllOrderDetailArrayList = new ArrayList<>();
                }
                // Cleared in place so the adapter keeps reading the same list instance.
                mOrderDetailArrayList.removeAll(mOrderDetailArrayList);
                mOrderDetailArrayList.addAll(mSingleOrderDetailArrayList);
                mAdapter.notifyDataSetChanged();
                // Counts every item of the order even while one row is shown collapsed, e.g. three
                // details give "共3件商品".
                mTotalGoodsCountView.setText("共" + mAllOrderDetailArrayList.size() + "件商品");
                // Tagging with the down-arrow id marks the collapsed state that
                // clickGoodsMenuLayout checks first.
                mTotalGoodsArrowImage.setTag(R.drawable.ic_go_to_small_arrow);
                String payType = object.getOrder().getPayType();
                // A null pay type and any type other than "WeChat" both prompt for a method. For
                // WeChat the arrow is made INVISIBLE, which keeps its space in the layout.
                if (payType == null) {
                    mPayWayView.setText("请选择支付方式");
                } else if (payType.equals("WeChat")) {
                    mPayWayView.setText("微信支付");
                    mPayWayArrowImage.setVisibility(View.INVISIBLE);
                } else {
                    mPayWayView.setText("请选择支付方式");
                }
                double payment = object.getOrder().getPayment();
                double totalFee = object.getOrder().getTotalFee();
                // A negative payment falls back to the total fee, without the "元" unit. Payment -1
                // with total fee 25.0 gives "总额 : 25.0", while payment 20.0 gives "总额 : 20.0元".
                if (payment < 0) {
                    mTotalPriceView.setText("总额 : " + totalFee);
                } else {
                    mTotalPriceView.setText("总额 : " + payment + "元");
                }
            }

            @Override
            public void onError(String errorStr) {
                hideRequestLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_menu_layout:
                clickGoodsMenuLayout();
                break;
            case R.id.right_btn:
                clickRightBtn();
                break;
            case R.id.left_btn:
                clickLeftBtn();
                break;
            default:
                break;
        }
    }

    public void clickRightBtn() {
        // The action follows the text refresh gave the button. "再去逛逛" hands off to
        // OrderHelper.watchOther, and "去结算" starts payment through OrderHelper.testPay.
        if (mRightBtn.getText().equals("再去逛逛")) {
            OrderHelper.watchOther(this);
        } else if (mRightBtn.getText().equals("去结算")) {
            OrderHelper.testPay(mOrderId, new OrderHelper.IPayFailListener() {
                @Override
                public void iPayFail() {
                    UtilToast.showToast("结算失败");
                }

                @Override
                public void iPaySuccess() {
                    // On success the screen closes and a toast confirms the payment; on failure it
                    // stays open with a failure toast.
                    finish();
                    UtilToast.showToast("订单已成功支付");
                }
            });
        }
    }

    public void clickLeftBtn() {
        // Only the "删除" text, which refresh sets for paid orders, triggers a delete. "NOT_BET" is
        // passed to OrderHelper.delete as given.
        if (mLeftBtn.getText().toString().equals("删除")) {
            OrderHelper.delete(mOrderId, "NOT_BET", new IModelResponse<Code>() {
                @Override
                public void onSuccess(Code object, ArrayList<Code> list, String msg) {
                    UtilToast.showToast("删除订单成功");
                    // The screen closes only after the delete succeeds; a failure shows a toast
                    // and keeps it open.
                    finish();
                }

                @Override
                public void onError(String errorStr) {
                    UtilToast.showToast("删除订单失败");
                }
            });
        }
    }

    public void clickGoodsMenuLayout() {
        // Emptied in place first, so either branch below refills the adapter's list from scratch.
        mOrderDetailArrayList.removeAll(mOrderDetailArrayList);
        // Toggles between the full list and the single first item. The arrow image and tag are
        // swapped together so the next tap sees the new state. Until the order loads the tag is
        // null, and a tap keeps the collapsed list.
        if (Integer.valueOf(R.drawable.ic_go_to_small_arrow).equals(mTotalGoodsArrowImage.getTag())) {
            mTotalGoodsArrowImage.setImageResource(R.drawable.ic_up_small_red_arrow);
            mTotalGoodsArrowImage.setTag(R.drawable.ic_up_small_red_arrow);
            mOrderDetailArrayList.addAll(mAllOrderDetailArrayList);
        } else {
            mTotalGoodsArrowImage.setImageResource(R.drawable.ic_go_to_small_arrow);
            mTotalGoodsArrowImage.setTag(R.drawable.ic_go_to_small_arrow);
            mOrderDetailArrayList.addAll(mSingleOrderDetailArrayList);
        }
        mAdapter.notifyDataSetChanged();
    }
}
