/*
 * Shows the cart items chosen for purchase with a delivery address and a total, and turns them
 * into an order on the server. onCreate reads the item list from the launching intent. initWidget
 * binds it to the list adapter, whose price callback keeps the total text current, and
 * setAddressLayout fills the address from a picked Address or from the server's default. The
 * positive id kept in mAddressId gates both submit paths: addOrder sends the order and may hand a
 * bill to the cashier page, while submitBill sends the same payload and then settles payment by a
 * random draw.
 */
package com.ralreren.letsgo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.adapter.OrderListAdapter;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.data.Address;
import com.ralreren.letsgo.data.AddressWrapper;
import com.ralreren.letsgo.data.CartWrapper;
import com.ralreren.letsgo.data.Code;
import com.ralreren.letsgo.data.LetsGoVoucher;
import com.ralreren.letsgo.data.OrderAddStatus;
import com.ralreren.letsgo.data.RandomNum;
import com.ralreren.letsgo.data.extra.BillDetail;
import com.ralreren.letsgo.helper.UserManager;
import com.ralreren.letsgo.request.AddressRequest;
import com.ralreren.letsgo.request.OrderRequest;
import com.ralreren.letsgo.util.UtilLog;
import com.ralreren.letsgo.util.UtilToast;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.util.UtilChangePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which the contact list returns the chosen Address; onActivityResult reads it
     * for request code 100.
     */
    public static final String KEY_ADDRESS_DATA = "KEY_ADDRESS_DATA";

    //订单label
    public static final String VALUE_ORDER_LABEL = "订单编号：";
    /**
     * Key of the serializable cart list inside the "KEY_BUNDLE" bundle extra that onCreate reads.
     */
    public static final String KEY_ArrayList = "KEY_ArrayList";

    //启动联系人列表code
    public static final int REQUEST_FROM_ORDER_CONFIRM_ACTIVITY_ADDRESS = 100;

    //启动新增地址code
    public static final int REQUEST_FROM_ORDER_CONFIRM_ACTIVITY_ADD_ADDRESS = 101;

    //启动乐购券code
    public static final int REQUEST_FROM_LETS_VOUCHER = 102;


    private final String TAG = "OrderConfirmActivity";
    private RecyclerView mRecyclerView;
    private OrderConfirmActivity mInstance;
    private ArrayList<CartWrapper> mCartWrapperArrayList;
    private AddressRequest mAddressRequest = new AddressRequest();
    private OrderListAdapter mOrderListAdapter;
    private Button mBuyBtn;


    private TextView mAddressNameView;
    private TextView mAddressPhoneView;
    private TextView mAddressTextView;
    private TextView mPriceView;
    private LinearLayout mHaveContactLayout;
    private LinearLayout mUnHaveContactLayout;
    private Button mAddAddressBtn;
    private View mCalculateLoadingView;


    private Address mAddressData; // 传递进来的收货地址
    private RelativeLayout mReceiverAddressLayout;
    private OrderRequest mOrderRequest = new OrderRequest();
    /**
     * Address id sent with the order; it starts negative, so submitting is refused until a
     * positive id comes from the default-address fetch or from a picked contact.
     */
    private int mAddressId = -1003;
    /**
     * Vouchers returned by the voucher page; onActivityResult empties and refills this same list
     * rather than replacing it.
     */
    private ArrayList<LetsGoVoucher> mLetsGoVoucherArrayList = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so callers see each refill done in onActivityResult.
     */
    public ArrayList<LetsGoVoucher> getLetsGoVoucherArrayList() {
        return mLetsGoVoucherArrayList;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        // Read before initWidget, which builds the adapter from this list; the launcher must pass
        // the list inside a bundle extra named "KEY_BUNDLE".
        mCartWrapperArrayList = (ArrayList<CartWrapper>) getIntent().getBundleExtra("KEY_BUNDLE").getSerializable(KEY_ArrayList);
        setContentView(R.layout.activity_order_confirm);
        initRockToolbar();
        initWidget();
    }

    @Override
    protected void initWidget() {
        mAddressNameView = ((TextView) findViewById(R.id.address_name));
        mAddressPhoneView = ((TextView) findViewById(R.id.address_phone));
        mAddressTextView = ((TextView) findViewById(R.id.address_text));
        mPriceView = (TextView) findViewById(R.id.price);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mBuyBtn = (Button) findViewById(R.id.buy_btn);
        mBuyBtn.setOnClickListener(this);
        // The adapter is given the same list object held in mCartWrapperArrayList, with this
        // activity as its context.
        mOrderListAdapter = new OrderListAdapter(mInstance, mCartWrapperArrayList);
        // Each price change from the adapter rewrites the total text, which addOrder later parses
        // as the displayed amount.
        mOrderListAdapter.setIPriceChangeListener(new OrderListAdapter.IPriceChangeListener() {
            @Override
            public void onPriceChange(String price) {
                mPriceView.setText(price);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mInstance));
        mRecyclerView.setAdapter(mOrderListAdapter);
        // Seeds the total before any change callback fires.
        mPriceView.setText(mOrderListAdapter.getTotalPrice() + "");
        mHaveContactLayout = (LinearLayout) findViewById(R.id.contact_layout);
        mUnHaveContactLayout = (LinearLayout) findViewById(R.id.no_contact_layout);
        mAddAddressBtn = ((Button) findViewById(R.id.add_address_btn));
        mAddAddressBtn.setOnClickListener(this);
        mCalculateLoadingView = findViewById(R.id.default_loading_calculate);
        mReceiverAddressLayout = (RelativeLayout) findViewById(R.id.address_layout);
        mReceiverAddressLayout.setOnClickListener(this);
        // Called last because it uses the contact layouts and the loading view found just above.
        setAddressLayout();

    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        // Clicks on the back logo reach onClick as base_toolbar_left_logo and close the page.
        mRockToolBarHelper.setLogo(R.drawable.action_back_white).setOnClickListener(this);
        mRockToolBarHelper.setCenterName("订单确认");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar_left_logo:
                finish();
                break;
            case R.id.address_layout:
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_FROM_WHERE", ContactListActivity.VALUE_FROM_CONFIRM_ORDER_ACTIVITY);
                // The contact list answers with request code 100 and the picked Address under
                // KEY_ADDRESS_DATA.
                UtilChangePage.changeActivityForResult(mInstance, bundle, ContactListActivity.class, REQUEST_FROM_ORDER_CONFIRM_ACTIVITY_ADDRESS);
                break;
            case R.id.add_address_btn:
                Bundle addAddressBundle = new Bundle();
                addAddressBundle.putInt("KEY_FROM_WHERE", UpdateContactActivity.VALUE_FROM_CONFIRM_ORDER_ADD);
                UtilChangePage.changeActivityForResult(mInstance, addAddressBundle, UpdateContactActivity.class, REQUEST_FROM_ORDER_CONFIRM_ACTIVITY_ADD_ADDRESS);
                //不调接口 在onActivityResult调接口获取对应地址
                break;
            case R.id.buy_btn:
                addOrder();
                break;
        }
    }


    /**
     * 设置收件地址对应获取到的数据
     */
    public void setAddressLayout() {
        if (mAddressData != null) { // 默认地址如果为空,则从服务器获取
            // A picked address is shown as it is; onActivityResult has already copied its id into
            // mAddressId.
            mHaveContactLayout.setVisibility(View.VISIBLE);
            mUnHaveContactLayout.setVisibility(View.GONE);
            mAddressNameView.setText("姓名 : " + mAddressData.getReceiver());
            mAddressPhoneView.setText(mAddressData.getPhoneNumber());
            // Location and detail address are joined with no separator.
            mAddressTextView.setText(mAddressData.getLocation() + mAddressData.getDetailAddress());
            mCalculateLoadingView.setVisibility(View.GONE);
        } else {
            // With no picked address, asks the server for the user's default one. On success its
            // id is stored so that an order can be sent. On failure the add-address layout is
            // shown and mAddressId keeps its old value.
            mAddressRequest.getDefaultAddress(new IModelResponse<AddressWrapper>() {
                @Override
                public void onSuccess(AddressWrapper object, ArrayList<AddressWrapper> arrayList, String msg) {
                    mHaveContactLayout.setVisibility(View.VISIBLE);
                    mUnHaveContactLayout.setVisibility(View.GONE);
                    mAddressNameView.setText("姓名 : " + object.getAddress().getReceiver());
                    mAddressPhoneView.setText(object.getAddress().getPhoneNumber());
                    mAddressTextView.setText(object.getAddress().getDetailAddress());
                    mAddressId = object.getAddress().getAddressId();
                    mCalculateLoadingView.setVisibility(View.GONE);
                }

                @Override
                public void onError(String msg) {
                    mHaveContactLayout.setVisibility(View.GONE);
                    mUnHaveContactLayout.setVisibility(View.VISIBLE);
                    mCalculateLoadingView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 提交订单
     */
    public void addOrder() {

        // Only a positive address id lets the order go out; the initial negative value, or any id
        // that is not positive, leads to the address toast instead.
        if (mAddressId > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", UserManager.newInstance(mInstance).getUserId());
                jsonObject.put("addressId", mAddressId);


                JSONArray jsonArray = new JSONArray();
                JSONObject orderChild;
                Map<String, String> map;
                // Builds one child entry per cart item, with every value held as a string.
                for (CartWrapper item : mCartWrapperArrayList) {
                    map = new HashMap<>();
                    // A negative detail id puts null under cartDetailId instead of a number.
                    if (item.getCart().getDetailId() < 0) {
                        map.put("cartDetailId", null);
                    } else {
                        map.put("cartDetailId", item.getCart().getDetailId() + "");
                    }
                    map.put("beBetsId", item.getCart().getBeBetsId());
                    map.put("goodsId", item.getGoods().getId());
                    map.put("goodsCount", item.getCart().getGoodsCount() + "");
                    map.put("orderType", item.getCart().getShopType());

                    // Voucher ids are joined with commas and the trailing comma is cut, so cids 3
                    // and 7 give "3,7"; items with no vouchers carry no cIds key.
                    if (item.getVoucherList() != null && item.getVoucherList().size() > 0) {
                        String cIds = "";
                        for (LetsGoVoucher voucher : item.getVoucherList()) {
                            cIds += voucher.getCid() + ",";
                        }
                        cIds = cIds.substring(0, cIds.length() - 1);
                        map.put("cIds", cIds);
                    }

                    orderChild = new JSONObject(map);
                    jsonArray.put(orderChild);
                }
                jsonObject.put("orderChildDtoList", jsonArray);
                // The request body holds userId, addressId and orderChildDtoList.
                mOrderRequest.addOrder(jsonObject, new IModelResponse<OrderAddStatus>() {
                    @Override
                    public void onSuccess(OrderAddStatus object, ArrayList<OrderAddStatus> list, String msg) {
                        int totalFee = object.getBillTotalFee();
                        // Converts the shown total to cents, so a displayed 12.5 gives 1250. This
                        // value is only logged and checked for being positive; the bill itself
                        // uses the server's total.
                        int disableFee = (int) (Double.parseDouble(mPriceView.getText().toString()) * 100);


                        UtilLog.d(TAG, "实际支付金额 单位 分 : " + totalFee);
                        UtilLog.d(TAG, "显示支付金额 单位 分 : " + disableFee);
                        UtilLog.d(TAG, "显示金额和后台计算金额误差 ： " + (disableFee - totalFee));


                        // If either amount is not positive there is nothing to pay at the desk: the
                        // order stands unpaid in the order list, the user is told so and the page
                        // closes, so a second tap makes no second order.
                        if (disableFee > 0 && totalFee > 0) {
                            // The bill carries the order id as its number and the server's total
                            // in cents.
                            BillDetail billDetail = new BillDetail();
                            billDetail.setBillNum(object.getOrderId());
                            billDetail.setBillTotalFee(object.getBillTotalFee());
                            // The bill title is the order label followed by the order id.
                            billDetail.setBillTitle(OrderConfirmActivity.VALUE_ORDER_LABEL + object.getOrderId());

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("KEY_BILL_DATA", billDetail);

                            UtilChangePage.changeActivity(mInstance, bundle, CashierDeskActivity.class);
                            finish();
                        } else {
                            UtilToast.showToast("订单已提交,请在订单列表中查看");
                            finish();
                        }

                    }

                    @Override
                    public void onError(String msg) {
                        // The page stays open, so the user can tap buy again.
                        UtilToast.showToast("提交订单失败");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                // Nothing is sent, and the only trace is the log line.
                UtilLog.d(TAG, "订单参数异常，无法生成订单");
            }
        } else {
            UtilToast.showToast("请检查收货地址是否有误");
        }
    }


    /**
     * 未添加订单支付功能提交订单
     */
    public void submitBill() {
        // Uses the same gate and the same payload as addOrder, but shows the loading overlay
        // first; every exit path below hides it again.
        if (mAddressId > 0) {
            showHandleLoading();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", UserManager.newInstance(mInstance).getUserId());
                jsonObject.put("addressId", mAddressId);


                JSONArray jsonArray = new JSONArray();
                JSONObject orderChild;
                Map<String, String> map;
                for (CartWrapper item : mCartWrapperArrayList) {
                    map = new HashMap<>();
                    if (item.getCart().getDetailId() < 0) {
                        map.put("cartDetailId", null);
                    } else {
                        map.put("cartDetailId", item.getCart().getDetailId() + "");
                    }
                    map.put("beBetsId", item.getCart().getBeBetsId());
                    map.put("goodsId", item.getGoods().getId());
                    map.put("goodsCount", item.getCart().getGoodsCount() + "");
                    map.put("orderType", item.getCart().getShopType());

                    if (item.getVoucherList() != null && item.getVoucherList().size() > 0) {
                        String cIds = "";
                        for (LetsGoVoucher voucher : item.getVoucherList()) {
                            cIds += voucher.getCid() + ",";
                        }
                        cIds = cIds.substring(0, cIds.length() - 1);
                        map.put("cIds", cIds);
                    }

                    orderChild = new JSONObject(map);
                    jsonArray.put(orderChild);
                }
                jsonObject.put("orderChildDtoList", jsonArray);
                mOrderRequest.addOrder(jsonObject, new IModelResponse<OrderAddStatus>() {
                    @Override
                    public void onSuccess(final OrderAddStatus orderObject, ArrayList<OrderAddStatus> arrayList, String msg) {
                        /**
                         * 模拟付款成功和失败
                         */
                        int temp = new Random().nextInt(2); // 0-1
                        // A draw of 0 marks the order paid through testSetPayStatusOrder and then
                        // fetches its random number. A draw of 1 leaves the order, already created
                        // by addOrder, unpaid.
                        if (temp == 0) {
                            mOrderRequest.testSetPayStatusOrder(orderObject.getOrderId(), new IModelResponse<Code>() {
                                @Override
                                public void onSuccess(Code object, ArrayList<Code> arrayList, String msg) {
                                    // Whether or not the random number is fetched, the user is
                                    // told the purchase succeeded; only the KEY_HAS_RANDOM_NUM
                                    // flag passed to the success page differs.
                                    mOrderRequest.getRandomNum(orderObject.getOrderId(), new IModelResponse<RandomNum>() {
                                        @Override
                                        public void onSuccess(RandomNum object, ArrayList<RandomNum> arrayList, String msg) {
                                            hideHandleLoading();
                                            UtilToast.showToast("购买成功");
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean(OrderPaySuccessActivity.KEY_HAS_RANDOM_NUM, true); // Lets Go 的有随机码
                                            UtilChangePage.changeActivity(mInstance, bundle, OrderPaySuccessActivity.class);
                                            finish();
                                        }

                                        @Override
                                        public void onError(String msg) {
                                            hideHandleLoading();
                                            UtilToast.showToast("购买成功");
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean(OrderPaySuccessActivity.KEY_HAS_RANDOM_NUM, false);
                                            UtilChangePage.changeActivity(mInstance, bundle, OrderPaySuccessActivity.class);
                                            finish();
                                        }
                                    });
                                }

                                @Override
                                public void onError(String msg) {
                                    hideHandleLoading();
                                    UtilToast.showToast("付款失败,出现在订单列表,待付款里面");
                                }
                            });
                        } else {
                            hideHandleLoading();
                            UtilToast.showToast("不付款,购买失败,会进入订单列表,在待付款里面");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        hideHandleLoading();
                        UtilToast.showToast("生成订单失败,没有生成订单不会进入订单列表");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                hideHandleLoading();
                UtilToast.showToast("参数异常");
            }
        } else {
            UtilToast.showToast("请检查收货地址是否有误");
            hideHandleLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FROM_ORDER_CONFIRM_ACTIVITY_ADDRESS) {
            // A cancelled pick keeps the previous address and id.
            if (resultCode == Activity.RESULT_OK) {
                // Stores the picked address and its id, then redraws through the non-null branch
                // of setAddressLayout.
                mAddressData = (Address) data.getSerializableExtra(OrderConfirmActivity.KEY_ADDRESS_DATA);
                mAddressId = mAddressData.getAddressId();
                setAddressLayout();
            }
        } else if (requestCode == REQUEST_FROM_ORDER_CONFIRM_ACTIVITY_ADD_ADDRESS) { // 从添加收货地址页面返回
            // Runs whatever the result code is. With no picked address this fetches the default
            // address from the server again; otherwise it redraws the picked one.
            setAddressLayout();
        } else if (requestCode == REQUEST_FROM_LETS_VOUCHER) { // 由乐购劵返回
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<LetsGoVoucher> arrayList = (ArrayList<LetsGoVoucher>) data.getSerializableExtra("KEY_VOUCHER_LIST");
                // removeAll on itself empties the list in place, keeping the object that
                // getLetsGoVoucherArrayList returns.
                mLetsGoVoucherArrayList.removeAll(mLetsGoVoucherArrayList);
                mLetsGoVoucherArrayList.addAll(arrayList);
                // The voucher page sends back a position and the updated item, which replaces the
                // adapter's entry at that position before the list is redrawn.
                int position = data.getIntExtra("KEY_CURRENT_POSITION", -1);
                CartWrapper cartWrapper = (CartWrapper) data.getSerializableExtra("KEY_CURRENT_POSITION_ORDER_OBJECT");
                mOrderListAdapter.getCartWrapperArrayList().set(position, cartWrapper);
                mOrderListAdapter.notifyDataSetChanged();
            }
        }
    }

}
