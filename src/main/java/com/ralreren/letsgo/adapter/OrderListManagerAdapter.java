/*
 * Shows a list of order wrappers as RecyclerView rows, one row per order. onBindViewHolder turns
 * the wrapper's order-type string into a status label, a status icon and up to two action buttons.
 * It then fills the goods image and text from the first child order and formats the paid amount.
 * Click listeners are attached during binding. The buttons pass the order id to OrderHelper calls
 * and refresh the fragment on success. A tap on the row opens a detail activity for result through
 * the fragment.
 */
package com.ralreren.letsgo.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ralreren.letsgo.R;
import com.ralreren.letsgo.activity.order.OrderFullDetailActivity;
import com.ralreren.letsgo.activity.order.OrderLetsGoDetailActivity;
import com.ralreren.letsgo.activity.order.OrderListManagerActivity;
import com.ralreren.letsgo.base.BaseRequest;
import com.ralreren.letsgo.data.Code;
import com.ralreren.letsgo.data.OrderChild;
import com.ralreren.letsgo.data.OrderWrapper;
import com.ralreren.letsgo.fragment.FragmentSubOrderListManager;
import com.ralreren.letsgo.helper.OrderHelper;
import com.ralreren.letsgo.util.UtilToast;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.util.UtilChangePage;
import gao.ghqlibrary.util.UtilText;

import java.util.ArrayList;

public class OrderListManagerAdapter extends RecyclerView.Adapter<OrderListManagerAdapter.OrderListManagerHolder> {
    /**
     * Held by reference, so a caller that changes this list must notify the adapter before the
     * RecyclerView shows the change.
     */
    private ArrayList<OrderWrapper> mOrderWrapperArrayList;
    /**
     * Used both to reload the list after a payment or delete succeeds and as the host that
     * receives the detail activity's result.
     */
    private FragmentSubOrderListManager mFragment;
    /**
     * Serves as the inflation context and as the context handed to the OrderHelper navigation
     * calls.
     */
    private OrderListManagerActivity mActivity;

    public OrderListManagerAdapter(FragmentSubOrderListManager fragment, OrderListManagerActivity activity, ArrayList<OrderWrapper> orderWrapperArrayList) {
        this.mFragment = fragment;
        this.mActivity = activity;
        this.mOrderWrapperArrayList = orderWrapperArrayList;
    }

    @Override
    public OrderListManagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params, while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_order_list_manager, parent, false);
        return new OrderListManagerHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderListManagerHolder holder, int position) {
        // The final locals captured here bind each listener created below to this row's current
        // order; a later rebind replaces the listeners with ones tied to the new order.
        final OrderWrapper model = mOrderWrapperArrayList.get(position);
        // A wrapper without an order is hidden and not bound at all.
        holder.itemView.setVisibility(model.getOrder() != null ? View.VISIBLE : View.GONE);
        if(model.getOrder() != null){
            final OrderChild orderChildModel;
            // Only the first child order supplies the image, title and subtitle. When there is no
            // child, the name views are cleared and only the default image shows.
            if(model.getOrderChildList() != null && model.getOrderChildList().size() > 0){
                orderChildModel = model.getOrderChildList().get(0);
            }else{
                orderChildModel = null;
            }

            // The order number is always shown, whatever the type.
            holder.mNumberView.setText("订单号 : " + model.getOrder().getOrderId());

            // All later branching, both here and in the click handlers, depends on this string; it
            // must be one of the six literals below to get a status and buttons.
            final String type = model.getOrderType();

            // Rows are recycled, so the icon, both buttons, their backgrounds and the count view
            // are reset here first. Without this, a row could keep another order's button or
            // yellow background.
            holder.mStatusIconView.setVisibility(View.GONE);

            holder.mRightButton.setBackgroundResource(R.drawable.login_btn_bg);
            holder.mLeftButton.setBackgroundResource(R.drawable.login_btn_bg);
            holder.mRightButton.setVisibility(View.GONE);
            holder.mLeftButton.setVisibility(View.GONE);

            holder.mCountView.setVisibility(View.GONE);

            // The six branches decide which buttons appear and what their labels say. The labels
            // matter later, because the click handlers choose their action by comparing the label
            // text.
            if(type.equals("Lets_Go_NOT_PAY_NOT_BET")){
                holder.mStatusView.setText("未付款");
                holder.mStatusIconView.setImageResource(R.drawable.ic_order_wait_pay);
                holder.mStatusIconView.setVisibility(View.VISIBLE);
                holder.mRightButton.setText("去结算");
                holder.mRightButton.setVisibility(View.VISIBLE);
            }else if(type.equals("Lets_Go_PAY_NOT_LOTTERY")){
                // Orders waiting for the draw get a status text and no buttons.
                holder.mStatusView.setText("待开奖");
            }else if(type.equals("Lets_Go_PAY_WIN")){
                holder.mStatusView.setText("已中奖");

                holder.mLeftButton.setText("申请转让");
                holder.mLeftButton.setVisibility(View.VISIBLE);

                holder.mRightButton.setText("领到奖品");
                holder.mRightButton.setVisibility(View.VISIBLE);
            }else if(type.equals("Lets_Go_PAY_NOT_WIN")){
                holder.mStatusView.setText("已完成");

                holder.mLeftButton.setText("删除");
                // The delete button alone gets the yellow background; the reset above turns it
                // back to the default for the next order bound here.
                holder.mLeftButton.setBackgroundResource(R.drawable.btn_yellow_bg);
                holder.mLeftButton.setVisibility(View.VISIBLE);

                holder.mRightButton.setText("再去逛逛");
                holder.mRightButton.setVisibility(View.VISIBLE);
            }else if(type.equals("Full_Payment_NOT_PAY_NOT_BET")){
                holder.mStatusView.setText("未付款");
                holder.mStatusIconView.setImageResource(R.drawable.ic_order_wait_pay);
                holder.mStatusIconView.setVisibility(View.VISIBLE);
                holder.mRightButton.setText("去结算");
                holder.mRightButton.setVisibility(View.VISIBLE);
            }else if(type.equals("Full_Payment_PAY_NOT_BET")){
                holder.mStatusView.setText("已购得");
                holder.mStatusIconView.setImageResource(R.drawable.ic_order_has_pay);
                holder.mStatusIconView.setVisibility(View.VISIBLE);

                holder.mLeftButton.setText("删除");
                holder.mLeftButton.setBackgroundResource(R.drawable.btn_yellow_bg);
                holder.mLeftButton.setVisibility(View.VISIBLE);

                holder.mRightButton.setText("再去逛逛");
                holder.mRightButton.setVisibility(View.VISIBLE);
            }

            // The action is chosen from the button's current text rather than from the type. Any
            // label change above must be copied into these comparisons, or the tap will do
            // nothing.
            holder.mRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str = holder.mRightButton.getText().toString();
                    if(str.equals("再去逛逛")){
                        OrderHelper.watchOther(mActivity);
                    }else if(str.equals("领到奖品")){
                        OrderHelper.getPrize(mActivity);
                    }else if(str.equals("去结算")){
                        // Payment only happens from the unpaid branches. On success the fragment
                        // reloads, so the row is rebound with its new paid type.
                        OrderHelper.testPay(model.getOrder().getOrderId(), new OrderHelper.IPayFailListener() {
                            @Override
                            public void iPayFail() {
                                UtilToast.showToast("结算失败");
                            }

                            @Override
                            public void iPaySuccess() {
                                mFragment.refresh();
                                UtilToast.showToast("订单已成功支付");
                            }
                        });
                    }
                }
            });

            // The left button is visible with the transfer label only for a won order, and with
            // the delete label only for the two finished types checked below.
            holder.mLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str = holder.mLeftButton.getText().toString();
                    if(str.equals("申请转让")){
                        OrderHelper.transfer(mActivity);
                    }else if(str.equals("删除")){
                        // The delete call is told which kind of finished order it is deleting: a
                        // lost order uses "NOT_WIN" and a paid buyout uses "NOT_BET". No other
                        // type shows a delete label.
                        if(type.equals("Lets_Go_PAY_NOT_WIN")){
                            OrderHelper.delete(model.getOrder().getOrderId(), "NOT_WIN", new IModelResponse<Code>() {
                                @Override
                                public void onSuccess(Code object, ArrayList<Code> arrayList, String s) {
                                    mFragment.refresh();
                                    UtilToast.showToast("删除订单成功");
                                }

                                @Override
                                public void onError(String errorStr) {
                                    UtilToast.showToast("删除订单失败");
                                }
                            });
                        }else if(type.equals("Full_Payment_PAY_NOT_BET")){
                            OrderHelper.delete(model.getOrder().getOrderId(), "NOT_BET", new IModelResponse<Code>() {
                                @Override
                                public void onSuccess(Code object, ArrayList<Code> arrayList, String s) {
                                    mFragment.refresh();
                                    UtilToast.showToast("删除订单成功");
                                }

                                @Override
                                public void onError(String errorStr) {
                                    UtilToast.showToast("删除订单失败");
                                }
                            });
                        }
                    }
                }
            });

            // The default image is set before the URL, so it shows while loading and whenever no
            // URL is given.
            holder.mImageView.setDefaultImageResId(R.drawable.bg_default_logo);
            if(orderChildModel != null){
                // Only the first child's goods fill the row, whatever the number of child orders.
                holder.mImageView.setImageUrl(orderChildModel.getGoods().getMainImg(), BaseRequest.getImageLoader());
                holder.mNameView.setText(orderChildModel.getGoods().getTitle());
                holder.mSubNameView.setText(orderChildModel.getGoods().getSubtitle());
            }else{
                holder.mImageView.setImageUrl(null, BaseRequest.getImageLoader());
                holder.mNameView.setText("");
                holder.mSubNameView.setText("");
            }
            // The express view gets fixed text and is then hidden, so no shipping information
            // shows in any row.
            holder.mExpressView.setText("接口无物流");
            holder.mExpressView.setVisibility(View.GONE);


            // A negative payment falls back to the total fee. For example, payment -1 with total
            // fee 99 shows "￥99.0" in the highlight colour.
            if(model.getOrder().getPayment() < 0){
                // The amount is wrapped in a colour string and turned into a Spanned, so only the
                // "￥" amount is drawn in that colour and the prefix keeps the normal text colour.
                holder.mPriceView.setText(UtilText.getNeedSpanned("实付款 : " + UtilText.getNeedColorString("#e55c5c","￥" + String.valueOf(model.getOrder().getTotalFee()))));
            }else{
                holder.mPriceView.setText(UtilText.getNeedSpanned("实付款 : " + UtilText.getNeedColorString("#e55c5c","￥" + String.valueOf(model.getOrder().getPayment()))));
            }

            // A tap on the row maps the type to a detail screen and the keys it expects.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These defaults cover the unpaid let's-go case, which needs no change in the
                    // switch. A type not listed also ends up here and opens the let's-go detail
                    // with win type "NOT_BET".
                    String status = "Lets_Go";
                    String winType = "NOT_BET";
                    String payStatus = "NOT_BET";
                    switch (type){
                        case "Lets_Go_NOT_PAY_NOT_BET": // 未支付
                            break;
                        case "Lets_Go_PAY_NOT_LOTTERY": // 待开奖
                            winType = "NOT_LOTTERY";
                            break;
                        case "Lets_Go_PAY_WIN": // 已中奖
                            winType = "WIN";
                            break;
                        case "Lets_Go_PAY_NOT_WIN": // 未中奖
                            winType = "NOT_WIN";
                            break;
                        case "Full_Payment_NOT_PAY_NOT_BET": // 买断未支付
                            status = "Full_Payment";
                            break;
                        // Example: "Full_Payment_PAY_NOT_BET" sets status "Full_Payment" and
                        // payStatus "NOT_BET_PAY", so the full-payment detail opens with
                        // KEY_PAY_STATUS "NOT_BET_PAY".
                        case "Full_Payment_PAY_NOT_BET": // 买断已支付
                            status = "Full_Payment";
                            payStatus = "NOT_BET_PAY";
                            break;
                    }

                    // Let's-go orders send KEY_WIN_TYPE, for example "WIN" for "Lets_Go_PAY_WIN".
                    // Full-payment orders send KEY_PAY_STATUS instead, so each detail activity
                    // gets only the key it reads.
                    if(status.equals("Lets_Go")){
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_ORDER_ID", model.getOrder().getOrderId());
                        bundle.putString("KEY_WIN_TYPE", winType);
                        // The screen is started for result through the fragment with
                        // REQUEST_FROM_ORDER_DETAIL_ACTIVITY, so the result goes to the fragment
                        // and not to the activity.
                        UtilChangePage.changeActivityForResult(mFragment, bundle, OrderLetsGoDetailActivity.class, FragmentSubOrderListManager.REQUEST_FROM_ORDER_DETAIL_ACTIVITY);
                    }else if(status.equals("Full_Payment")){
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_ORDER_ID", model.getOrder().getOrderId());
                        bundle.putString("KEY_PAY_STATUS", payStatus);
                        UtilChangePage.changeActivityForResult(mFragment, bundle, OrderFullDetailActivity.class, FragmentSubOrderListManager.REQUEST_FROM_ORDER_DETAIL_ACTIVITY);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives a count of 0 instead of throwing, so the adapter can be built before
        // any data has arrived.
        return mOrderWrapperArrayList != null &&
                mOrderWrapperArrayList.size() > 0 ? mOrderWrapperArrayList.size() : 0;
    }

    /**
     * Looks up the row's views once when the holder is created, so each rebind of a recycled row
     * only updates them.
     */
    class OrderListManagerHolder extends RecyclerView.ViewHolder {
        TextView mNumberView;
        TextView mStatusView;
        NetworkImageView mImageView;
        TextView mNameView;
        TextView mSubNameView;
        TextView mExpressView;
        TextView mPriceView;
        TextView mCountView;
        Button mRightButton;
        Button mLeftButton;
        ImageView mStatusIconView;

        /**
         * The ids come from item_order_list_manager, the layout inflated in onCreateViewHolder.
         * The casts assume each id has that view type in the layout.
         */
        public OrderListManagerHolder(View itemView) {
            super(itemView);

            mNumberView = (TextView) itemView.findViewById(R.id.order_number);
            mStatusView = (TextView) itemView.findViewById(R.id.order_status);
            mNameView = (TextView) itemView.findViewById(R.id.order_name);
            mSubNameView = (TextView) itemView.findViewById(R.id.order_sub_name);
            mExpressView = (TextView) itemView.findViewById(R.id.order_express);
            mPriceView = (TextView) itemView.findViewById(R.id.order_price);
            mCountView = (TextView) itemView.findViewById(R.id.order_count);
            mStatusIconView = (ImageView) itemView.findViewById(R.id.order_status_ic);
            mImageView = (NetworkImageView) itemView.findViewById(R.id.order_image);
            mRightButton = (Button) itemView.findViewById(R.id.order_right_btn);
            mLeftButton = (Button) itemView.findViewById(R.id.order_left_btn);
        }
    }

}
