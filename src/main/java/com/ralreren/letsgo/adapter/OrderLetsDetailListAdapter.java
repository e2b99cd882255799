/*
 * Lists the items of an order in a RecyclerView, with two optional sections per row. When the
 * hosting activity reports the win type NOT_LOTTERY, each row gets a tappable section that pops up
 * that item's codes. When an item used any LETS vouchers, a line shows how many. The activity's
 * win type is read on every bind, and the activity is also the context for inflation and for the
 * popup.
 */
package com.ralreren.letsgo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.activity.order.OrderLetsGoDetailActivity;
import com.ralreren.letsgo.base.BaseApplication;
import com.ralreren.letsgo.data.OrderDetail;
import com.ralreren.letsgo.helper.PopWatchLetsCodeHelper;

import java.util.ArrayList;

public class OrderLetsDetailListAdapter extends RecyclerView.Adapter<OrderLetsDetailListAdapter.OrderLetsDetailListHolder> {
    private OrderLetsGoDetailActivity mActivity;
    private ArrayList<OrderDetail> mOrderDetailArrayList;

    public OrderLetsDetailListAdapter(OrderLetsGoDetailActivity activity, ArrayList<OrderDetail> orderDetailArrayList) {
        mActivity = activity;
        mOrderDetailArrayList = orderDetailArrayList;
    }


    @Override
    public OrderLetsDetailListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_order_lets_go_detail, parent, false);
        return new OrderLetsDetailListHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderLetsDetailListHolder holder, int position) {
        final OrderDetail model = mOrderDetailArrayList.get(position);
        // Both optional sections are hidden first because holders are recycled. Without this, a
        // row that showed them for an earlier item would keep them visible for an item that
        // doesn't qualify.
        holder.mLetsCodeLayout.setVisibility(View.GONE);
        holder.mLetsVoucherLayout.setVisibility(View.GONE);
        BaseApplication.getNetVolley().loadImage(model.getGoods().getMainImg(), holder.mImageView, R.drawable.bg_default_logo, -1);
        holder.mNameView.setText(model.getGoods().getTitle());
        holder.mSubNameView.setText(model.getGoods().getSubtitle());
        holder.mDimensionView.setText("规格 : dimension");
        // Unit price and count are shown as the raw values from the order-child record. For
        // example, 2 and 5 give "单注 : 2元" and "购买注数 : 5注".
        holder.mPriceView.setText("单注 : " + model.getOrderChild().getSinglePrice() + "元");
        holder.mNumberView.setText("购买注数 : " + model.getOrderChild().getGoodsCount() + "注");
        // The string check calls equals on the activity's value, so getWinType must return
        // non-null before any row binds.
        if (mActivity.getWinType().equals("NOT_LOTTERY")) {
            holder.mLetsCodeLayout.setVisibility(View.VISIBLE);
            holder.mLetsCodeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The win code string is split on commas into the popup's entries, so
                    // "03,15,27" yields three codes. A new popup helper is built on each tap and
                    // anchored to the tapped section.
                    PopWatchLetsCodeHelper popWatchLetsCodeHelper = new PopWatchLetsCodeHelper(mActivity, model.getWinCode().split(","), holder.mLetsCodeLayout);
                    popWatchLetsCodeHelper.showPop();
                }
            });
        }
        // Only a positive voucher count shows the section. Zero leaves it hidden by the reset at
        // the top of the bind.
        if (model.getLetsCardCount() > 0) {
            holder.mLetsVoucherLayout.setVisibility(View.VISIBLE);
            holder.mLetsVoucherCountView.setText("已经抵用" + model.getLetsCardCount() + "张LETS购券");
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows instead of failing.
        return (mOrderDetailArrayList != null && mOrderDetailArrayList.size() > 0) ? mOrderDetailArrayList.size() : 0;
    }

    class OrderLetsDetailListHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView mNameView, mSubNameView;
        TextView mDimensionView, mPriceView, mNumberView;
        LinearLayout mLetsCodeLayout;
        LinearLayout mLetsVoucherLayout;
        TextView mLetsVoucherCountView;

        /**
         * Looks up the row views once per inflated layout, including the two optional sections and
         * the voucher count text.
         */
        public OrderLetsDetailListHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.image);
            mNameView = (TextView) itemView.findViewById(R.id.name);
            mSubNameView = (TextView) itemView.findViewById(R.id.sub_name);
            mDimensionView = (TextView) itemView.findViewById(R.id.dimension);
            mPriceView = (TextView) itemView.findViewById(R.id.price);
            mNumberView = (TextView) itemView.findViewById(R.id.number);
            mLetsCodeLayout = (LinearLayout) itemView.findViewById(R.id.watch_lets_code_layout);
            mLetsVoucherLayout = (LinearLayout) itemView.findViewById(R.id.lets_voucher_count_layout);
            mLetsVoucherCountView = (TextView) itemView.findViewById(R.id.lets_voucher_count);
        }
    }
}
