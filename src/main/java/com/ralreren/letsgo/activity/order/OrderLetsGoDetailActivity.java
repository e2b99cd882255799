/*
 * Shows one Lets_Go order in one of three panels, chosen by the win type in the launching bundle:
 * pending (unpaid or not yet drawn), won, or not won. onCreate reads the order id and win type,
 * initWidget binds the views, shows the matching panel and labels the status and buttons, and then
 * refresh fetches the order through OrderRequest and fills whichever panel is visible. The two
 * action buttons dispatch on their current label text, so the labels set in initWidget decide
 * which OrderHelper call runs. The pending panel's goods list switches between its first entry and
 * all entries by changing the contents of the list the adapter holds.
 */
package com.ralreren.letsgo.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.adapter.OrderLetsDetailListAdapter;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.base.BaseApplication;
import com.ralreren.letsgo.data.Address;
import com.ralreren.letsgo.data.Code;
import com.ralreren.letsgo.data.Goods;
import com.ralreren.letsgo.data.OrderDetail;
import com.ralreren.letsgo.data.OrderDetailWrapper;
import com.ralreren.letsgo.helper.OrderHelper;
import com.ralreren.letsgo.request.OrderRequest;
import com.ralreren.letsgo.util.UtilToast;

import gao.ghqlibrary.interfaces.IModelResponse;

import java.util.ArrayList;

public class OrderLetsGoDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Callers put the order id and win type as strings into a Bundle under these keys and attach
     * it as the "KEY_BUNDLE" extra, which is where onCreate reads both.
     */
    public static final String KEY_ORDER_ID = "KEY_ORDER_ID";
    public static final String KEY_WIN_TYPE = "KEY_WIN_TYPE";

    private String mOrderId;
    private String mWinType;
    private OrderRequest mOrderRequest = new OrderRequest();

    /**
     * Set from each successful refresh response.
     */
    private OrderDetailWrapper mOrderDetailWrapperData;

    public String getWinType() {
        return mWinType;
    }

    // 未支付和未开奖状态的UI声明
    private LinearLayout mNotPayOrNotLotteryLayout;
    private TextView mAddressReceiverView;
    private TextView mAddressPhoneView;
    private TextView mAddressAddressView;
    private TextView mOrderNumberView;
    private TextView mOrderNumberStatusView;
    private RecyclerView mOrderDetailListView;
    private OrderLetsDetailListAdapter mAdapter;
    private TextView mTotalGoodsCountView;
    private RelativeLayout mGoodsMenuLayout;
    private ImageView mTotalGoodsArrowImage;
    private TextView mTotalPriceView;
    private TextView mPayWayView;
    private ImageView mPayWayArrowImage;
    private Button mRightBtn;
    private Button mLeftBtn;

    // 中奖状态的UI声明
    private LinearLayout mWinLayout;
    private TextView mOrderNumberWinView;
    private TextView mOrderNumberWinStatusView;
    private ImageView mWinImageView;
    private TextView mOrderNameWinView;
    private TextView mOrderSubNameWinView;
    private TextView mDimensionWinView;
    private TextView mPriceWinView;
    private TextView mOrderWinCodeView;

    // 未中奖状态的UI声明
    private LinearLayout mNotWinLayout;
    private TextView mOrderNumberNotWinView;
    private TextView mOrderNumberNotWinStatusView;
    private ImageView mNotWinImageView;
    private TextView mOrderNameNotWinView;
    private TextView mOrderSubNameNotWinView;
    private TextView mDimensionNotWinView;
    private TextView mPriceNotWinView;

    // 共用数据
    private ArrayList<OrderDetail> mOrderDetailArrayList = new ArrayList<>();
    /**
     * Holds just the first order detail, the collapsed view of the pending panel.
     */
    private ArrayList<OrderDetail> mSingleOrderDetailArrayList = new ArrayList<>();
    /**
     * Every order detail from the last response; refresh replaces this reference rather than
     * refilling it.
     */
    private ArrayList<OrderDetail> mAllOrderDetailArrayList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_lets_go_detail);
        // The intent must carry the "KEY_BUNDLE" extra, or getBundleExtra yields null and this
        // line throws; the win type must also be non-null, since initWidget switches on it.
        mOrderId = getIntent().getBundleExtra("KEY_BUNDLE").getString(KEY_ORDER_ID);
        mWinType = getIntent().getBundleExtra("KEY_BUNDLE").getString(KEY_WIN_TYPE);
        // The order matters: refresh decides which panel to fill by the visibility that initWidget
        // sets, so initWidget must run first.
        initRockToolbar();
        initWidget();
        refresh();
    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        mRockToolBarHelper.setLogo(R.drawable.action_back_white);
        mRockToolBarHelper.setCenterName("Lets购订单详情");
    }

    @Override
    protected void initWidget() {
        mNotPayOrNotLotteryLayout = (LinearLayout) findViewById(R.id.order_not_pay_or_not_lottery_layout);
        mAddressReceiverView = (TextView) findViewById(R.id.part_order_address_receiver);
        mAddressPhoneView = (TextView) findViewById(R.id.part_order_address_phone);
        mAddressAddressView = (TextView) findViewById(R.id.part_order_address_address);
        mOrderNumberView = (TextView) findViewById(R.id.order_number_container);
        mOrderNumberStatusView = (TextView) findViewById(R.id.order_number_status);
        mOrderDetailListView = (RecyclerView) findViewById(R.id.order_recycler_view);

        // The adapter is bound to mOrderDetailArrayList itself, and clickGoodsMenuLayout and
        // refresh change that list in place before calling notifyDataSetChanged.
        mAdapter = new OrderLetsDetailListAdapter(this, mOrderDetailArrayList);
        mOrderDetailListView.setLayoutManager(new LinearLayoutManager(this));
        mOrderDetailListView.setAdapter(mAdapter);
        mTotalGoodsCountView = (TextView) findViewById(R.id.total_count);
        mGoodsMenuLayout = (RelativeLayout) findViewById(R.id.goods_menu_layout);
        mGoodsMenuLayout.setOnClickListener(this);
        mTotalGoodsArrowImage = (ImageView) findViewById(R.id.total_count_arrow);
        mTotalPriceView = (TextView) findViewById(R.id.total_price);
        mPayWayView = (TextView) findViewById(R.id.choose_pay_way);
        mPayWayArrowImage = (ImageView) findViewById(R.id.choose_pay_way_arrow);
        mRightBtn = (Button) findViewById(R.id.right_btn);
        mRightBtn.setOnClickListener(this);
        mLeftBtn = (Button) findViewById(R.id.left_btn);
        mLeftBtn.setOnClickListener(this);

        mWinLayout = (LinearLayout) findViewById(R.id.order_win_layout);
        mOrderNumberWinView = (TextView) findViewById(R.id.order_number_container_win);
        mOrderNumberWinStatusView = (TextView) findViewById(R.id.order_number_status_win);
        mWinImageView = (ImageView) findViewById(R.id.image_win);
        mOrderNameWinView = (TextView) findViewById(R.id.name_win);
        mOrderSubNameWinView = (TextView) findViewById(R.id.sub_name_win);
        mDimensionWinView = (TextView) findViewById(R.id.dimension_win);
        mPriceWinView = (TextView) findViewById(R.id.price_win);
        mOrderWinCodeView = (TextView) findViewById(R.id.order_win_code_text);

        mNotWinLayout = (LinearLayout) findViewById(R.id.order_not_win_layout);
        mOrderNumberNotWinView = (TextView) findViewById(R.id.order_number_container_not_win);
        mOrderNumberNotWinStatusView = (TextView) findViewById(R.id.order_number_status_not_win);
        mNotWinImageView = (ImageView) findViewById(R.id.image_not_win);
        mOrderNameNotWinView = (TextView) findViewById(R.id.name_not_win);
        mOrderSubNameNotWinView = (TextView) findViewById(R.id.sub_name_not_win);
        mDimensionNotWinView = (TextView) findViewById(R.id.dimension_not_win);
        mPriceNotWinView = (TextView) findViewById(R.id.price_not_win);

        // NOT_BET and NOT_LOTTERY share the pending panel; any other value shows no panel here,
        // and refresh then fills no panel either.
        switch (mWinType) {
            case "NOT_BET":
            case "NOT_LOTTERY":
                mNotPayOrNotLotteryLayout.setVisibility(View.VISIBLE);
                break;
            case "WIN":
                mWinLayout.setVisibility(View.VISIBLE);
                break;
            case "NOT_WIN":
                mNotWinLayout.setVisibility(View.VISIBLE);
                break;
        }

        // For NOT_BET the right button keeps its layout text, and clickRightBtn starts payment
        // only when that text is "去结算"; NOT_LOTTERY hides both buttons, so no action is offered.
        if (mWinType.equals("NOT_BET")) {
            mOrderNumberStatusView.setText("待付款");
            mLeftBtn.setVisibility(View.GONE);
        } else if (mWinType.equals("NOT_LOTTERY")){
            mOrderNumberStatusView.setText("待开奖");
            mRightBtn.setVisibility(View.GONE);
            mLeftBtn.setVisibility(View.GONE);
        } else if (mWinType.equals("WIN")) {
            mOrderNumberWinStatusView.setText("待领奖");
            mRightBtn.setText("领到奖品");
            mLeftBtn.setText("申请转让");
        } else if (mWinType.equals("NOT_WIN")) {
            mOrderNumberNotWinStatusView.setText("未中奖");
            mRightBtn.setText("再去逛逛");
            mLeftBtn.setText("删除");
        }
    }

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
        }
    }

    /**
     * Picks the action by comparing the button's current text; a label matching none of the three
     * strings does nothing.
     */
    public void clickRightBtn(){
        if (mRightBtn.getText().toString().equals("再去逛逛")) {
            OrderHelper.watchOther(this);
        } else if (mRightBtn.getText().toString().equals("领到奖品")){
            OrderHelper.getPrize(this);
        } else if (mRightBtn.getText().toString().equals("去结算")){
            // On success the screen is finished before the toast, so the toast is shown over
            // whatever screen lies beneath.
            OrderHelper.testPay(mOrderId, new OrderHelper.IPayFailListener() {
                @Override
                public void iPayFail() {
                    UtilToast.showToast("结算失败");
                }

                @Override
                public void iPaySuccess() {
                    finish();
                    UtilToast.showToast("订单已成功支付");
                }
            });
        }
    }

    /**
     * Like clickRightBtn, this matches on label text; "申请转让" is set only for WIN and "删除" only for
     * NOT_WIN.
     */
    public void clickLeftBtn() {
        if (mLeftBtn.getText().toString().equals("申请转让")) {
            OrderHelper.transfer(this);
        } else if (mLeftBtn.getText().toString().equals("删除")){
            // The fixed "NOT_WIN" agrees with the panel, because the delete label is only ever set
            // for the NOT_WIN win type.
            OrderHelper.delete(mOrderId, "NOT_WIN", new IModelResponse<Code>() {
                @Override
                public void onSuccess(Code object, ArrayList<Code> objectList, String msg) {
                    UtilToast.showToast("删除订单成功");
                    finish();
                }

                @Override
                public void onError(String msg) {
                    UtilToast.showToast("删除订单失败");
                }
            });
        }
    }

    /**
     * Toggles the goods list between the first item only and every item. The arrow's tag holds the
     * current drawable id and acts as the expanded/collapsed flag. That tag is set in refresh only
     * for the pending panel; until then it is null, and a tap keeps the collapsed list.
     */
    public void clickGoodsMenuLayout() {
        // Empties the list in place rather than assigning a new one, because the adapter holds
        // this exact object.
        mOrderDetailArrayList.removeAll(mOrderDetailArrayList);

        // Example: after refresh the tag is the go-to arrow, so the first tap shows the up arrow
        // and all entries (say 3), and a second tap goes back to one entry.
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

    /**
     * Fetches the order detail of type "Lets_Go" for this id and win type, and shows a loading
     * indicator until either callback hides it.
     */
    public void refresh() {
        showRequestLoading();
        mOrderRequest.getOrderDetail(mOrderId, "Lets_Go", mWinType, new IModelResponse<OrderDetailWrapper>() {
            @Override
            public void onSuccess(OrderDetailWrapper object, ArrayList<OrderDetailWrapper> objectList, String msg) {
                mOrderDetailWrapperData = object;
                Address address = object.getAddress();
                String orderNumStr = object.getOrder().getOrderId();

                // Replaces the full list with the server's, an empty one for none. The collapsed
                // view and the win panels show only the first entry, and only when there is one.
                mAllOrderDetailArrayList = object.getOrderDetail();
                boolean hasDetail = null != mAllOrderDetailArrayList && mAllOrderDetailArrayList.size() > 0;
                if (hasDetail) {
                    // Appends without clearing the list first; onCreate is the only caller of
                    // refresh shown here.
                    mSingleOrderDetailArrayList.add(mAllOrderDetailArrayList.get(0));
                } else {
                    mAllOrderDetailArrayList = new ArrayList<>();
                }
                double payDouble = object.getOrder().getPayment();
                double feeDouble = object.getOrder().getTotalFee();
                // With no detail, a new blank Goods supplies the image, title and subtitle, the
                // price falls back to 0, and the win code falls back to null.
                Goods goods = hasDetail ? object.getOrderDetail().get(0).getGoods() : new Goods();
                String imageStr = goods.getMainImg();
                String nameStr = goods.getTitle();
                String subNameStr = goods.getSubtitle();
                double priceDouble = hasDetail ? object.getOrderDetail().get(0).getOrderChild().getSinglePrice() : 0;
                String winCodeStr = hasDetail ? object.getOrderDetail().get(0).getWinCode() : null;

                // With no address the receiver, phone and address views keep their layout text.
                if (null != address) {
                    mAddressReceiverView.setText(address.getReceiver());
                    mAddressPhoneView.setText(address.getPhoneNumber());
                    // Joins location and detail address with no separator between them.
                    mAddressAddressView.setText(address.getLocation() + address.getDetailAddress());
                }

                // The branch follows the panel that initWidget made visible, so only that panel's
                // views are filled.
                if (mNotPayOrNotLotteryLayout.getVisibility() == View.VISIBLE) {
                    mOrderNumberView.setText(orderNumStr);
                    mOrderDetailArrayList.removeAll(mOrderDetailArrayList);
                    mOrderDetailArrayList.addAll(mSingleOrderDetailArrayList);
                    mAdapter.notifyDataSetChanged();
                    // The count comes from the full list, so with 3 details the collapsed view
                    // shows one row yet reads "共3件商品".
                    mTotalGoodsCountView.setText("共" + mAllOrderDetailArrayList.size() + "件商品");
                    // Seeds the collapsed-state tag that clickGoodsMenuLayout checks, so the first
                    // tap expands the list.
                    mTotalGoodsArrowImage.setTag(R.drawable.ic_go_to_small_arrow);

                    // Only the exact value "WeChat" shows "微信支付" and hides the arrow; null or any
                    // other value asks the user to choose a payment method.
                    if (object.getOrder().getPayType() == null) {
                        mPayWayView.setText("请选择支付方式");
                    } else if (object.getOrder().getPayType().equals("WeChat")) {
                        mPayWayView.setText("微信支付");
                        mPayWayArrowImage.setVisibility(View.INVISIBLE);
                    } else {
                        mPayWayView.setText("请选择支付方式");
                    }
                } else if (mWinLayout.getVisibility() == View.VISIBLE) {
                    mOrderNumberWinView.setText(orderNumStr);
                    BaseApplication.getNetVolley().loadImage(imageStr, mWinImageView, R.drawable.bg_default_logo, -1);
                    mOrderNameWinView.setText(nameStr);
                    mOrderSubNameWinView.setText(subNameStr);
                    mDimensionWinView.setText("规格 : guige");
                    // The double is appended by Java string conversion, so a price of 2.0 reads
                    // "单注 : 2.0".
                    mPriceWinView.setText("单注 : " + priceDouble);
                    mOrderWinCodeView.setText(winCodeStr);
                } else if (mNotWinLayout.getVisibility() == View.VISIBLE) {
                    mOrderNumberNotWinView.setText(orderNumStr);
                    BaseApplication.getNetVolley().loadImage(imageStr, mNotWinImageView, R.drawable.bg_default_logo, -1);
                    mOrderNameNotWinView.setText(nameStr);
                    mOrderSubNameNotWinView.setText(subNameStr);
                    mDimensionNotWinView.setText("规格 : guige");
                    mPriceNotWinView.setText("单注 : " + priceDouble);
                }

                // A negative payment shows the total fee with no unit, such as payment -1 and fee
                // 10.0 giving "总额 : 10.0"; otherwise payment 8.5 gives "总额 : 8.5元".
                if (payDouble < 0) {
                    mTotalPriceView.setText("总额 : " + feeDouble);
                } else {
                    mTotalPriceView.setText("总额 : " + payDouble + "元");
                }

                hideRequestLoading();
            }

            @Override
            public void onError(String msg) {
                // On failure the loading indicator is hidden, and the views keep what initWidget
                // set.
                hideRequestLoading();
            }
        });
    }
}
