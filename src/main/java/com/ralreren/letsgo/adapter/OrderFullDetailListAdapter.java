/*
 * Lists the line items of one order in a RecyclerView. Each OrderDetail supplies a goods object
 * for the image, title and subtitle, and an order-child record for the unit price and quantity.
 * Rows only display data; no click handling is attached. The activity is the context for
 * inflation, and the list is stored as given.
 */
package com.ralreren.letsgo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.activity.order.OrderFullDetailActivity;
import com.ralreren.letsgo.base.BaseApplication;
import com.ralreren.letsgo.data.OrderDetail;

import java.util.ArrayList;

public class OrderFullDetailListAdapter extends RecyclerView.Adapter<OrderFullDetailListAdapter.OrderFullDetailListHolder> {
    private OrderFullDetailActivity mActivity;
    private ArrayList<OrderDetail> mOrderDetailArrayList;

    public OrderFullDetailListAdapter(OrderFullDetailActivity activity, ArrayList<OrderDetail> orderDetailArrayList) {
        mActivity = activity;
        mOrderDetailArrayList = orderDetailArrayList;
    }

    @Override
    public OrderFullDetailListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_order_full_detail, parent, false);
        return new OrderFullDetailListHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderFullDetailListHolder holder, int position) {
        final OrderDetail model = mOrderDetailArrayList.get(position);
        // The image is loaded from the goods main image URL through the application's shared
        // Volley helper, with bg_default_logo as the placeholder.
        BaseApplication.getNetVolley().loadImage(model.getGoods().getMainImg(), holder.mImageView, R.drawable.bg_default_logo, -1);
        holder.mNameView.setText(model.getGoods().getTitle());
        holder.mSubNameView.setText(model.getGoods().getSubtitle());
        holder.mDimensionView.setText("规格 : dimension");
        // Price and count are joined into the text as the raw values from the order-child record,
        // with no rounding. For example, a single price of 12.5 and a count of 3 give "单件 : 12.5元"
        // and "3件".
        holder.mPriceView.setText("单件 : " + model.getOrderChild().getSinglePrice() + "元");
        holder.mNumberView.setText(model.getOrderChild().getGoodsCount() + "件");
    }


    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so the RecyclerView shows nothing instead of
        // failing.
        return (mOrderDetailArrayList != null && mOrderDetailArrayList.size() > 0) ? mOrderDetailArrayList.size() : 0;
    }

    class OrderFullDetailListHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView mNameView, mSubNameView;
        TextView mDimensionView, mPriceView, mNumberView;

        /**
         * Looks up all six row views once per inflated layout, including the price and quantity
         * fields that this adapter fills.
         */
        public OrderFullDetailListHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.image);
            mNameView = (TextView) itemView.findViewById(R.id.name);
            mSubNameView = (TextView) itemView.findViewById(R.id.sub_name);
            mDimensionView = (TextView) itemView.findViewById(R.id.dimension);
            mPriceView = (TextView) itemView.findViewById(R.id.price);
            mNumberView = (TextView) itemView.findViewById(R.id.number);
        }

    }
}
