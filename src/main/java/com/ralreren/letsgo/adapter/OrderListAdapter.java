/*
 * Shows the cart items being confirmed for an order in a RecyclerView and lets the user attach
 * LETS vouchers to items whose shop type is Lets_Go. Each CartWrapper carries a cart record, goods
 * and an optional voucher list; rows render from these, and getTotalPrice sums unit price times
 * count less vouchers. Tapping the add section sends the activity's pool of unused vouchers and
 * the row to LetsGoVoucherActivity for a result. Long-pressing a voucher in a row's nested list
 * returns it to that pool, redraws both lists and reports the new total through
 * IPriceChangeListener.
 */
package com.ralreren.letsgo.adapter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ralreren.letsgo.R;
import com.ralreren.letsgo.activity.OrderConfirmActivity;
import com.ralreren.letsgo.activity.order.LetsGoVoucherActivity;
import com.ralreren.letsgo.base.BaseRequest;
import com.ralreren.letsgo.data.CartWrapper;
import com.ralreren.letsgo.data.LetsGoVoucher;
import com.ralreren.letsgo.util.UtilLog;

import gao.ghqlibrary.util.UtilChangePage;
import gao.ghqlibrary.util.UtilPopConfig;
import gao.ghqlibrary.util.UtilText;
import gao.ghqlibrary.widget.UnScrollListView;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderListHolder> {
    private OrderConfirmActivity mActivity;
    private ArrayList<CartWrapper> mCartWrapperArrayList;
    /**
     * Optional; while unset, totals are computed but never reported. It must be set before rows
     * bind for those binds to report totals.
     */
    private IPriceChangeListener mIPriceChangeListener;

    public OrderListAdapter(OrderConfirmActivity activity, ArrayList<CartWrapper> cartWrapperArrayList) {
        mActivity = activity;
        mCartWrapperArrayList = cartWrapperArrayList;
    }

    /**
     * Returns the adapter's own list, not a new one, so reading it shows the current voucher
     * assignments.
     */
    public ArrayList<CartWrapper> getCartWrapperArrayList() {
        return mCartWrapperArrayList;
    }

    @Override
    public OrderListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_order_list, parent, false);
        return new OrderListHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderListHolder holder, final int position) {
        final CartWrapper model = mCartWrapperArrayList.get(position);
        final String type = model.getCart().getShopType();
        // Every view the Lets_Go branch changes is reset here first. A recycled holder may still
        // carry a label, voucher list, limit text or disabled state from another row.
        holder.mPhotoView.setDefaultImageResId(R.drawable.bg_default_logo);
        holder.mPhotoView.setImageUrl(model.getGoods().getMainImg(), BaseRequest.getImageLoader());
        holder.mNameView.setText(model.getGoods().getTitle());
        holder.mSubNameView.setText(model.getGoods().getSubtitle());
        holder.mPriceView.setText("金额 : ￥" + UtilText.getDecimal(model.getCart().getSinglePrice(), 2));
        holder.mLabelView.setVisibility(View.GONE);
        holder.mLetsLayout.setVisibility(View.GONE);
        holder.mUnScrollListView.setVisibility(View.GONE);
        holder.mLetAddView.setText("添加LETS购券");
        holder.mLetAddIconView.setVisibility(View.VISIBLE);
        holder.mLetsLayout.setEnabled(true);

        // Only Lets_Go items get the price label, voucher list and add section. Other items just
        // show their count with a different prefix.
        if (type.equals("Lets_Go")) {
            holder.mLabelView.setVisibility(View.VISIBLE);
            double price = model.getCart().getSinglePrice();
            // The label follows the unit price in steps: 10 or more gives label_ten, 5 up to 10
            // gives label_five, 2 up to 5 gives label_two, and anything lower gives label_one. For
            // example, 7.5 picks label_five.
            if (price >= 10) {
                holder.mLabelView.setImageResource(R.drawable.label_ten);
            } else if (price >= 5) {
                holder.mLabelView.setImageResource(R.drawable.label_five);
            } else if (price >= 2) {
                holder.mLabelView.setImageResource(R.drawable.label_two);
            } else {
                holder.mLabelView.setImageResource(R.drawable.label_one);
            }
            holder.mCountView.setText("注数 : " + model.getCart().getGoodsCount());
            UtilLog.i("devlog", String.valueOf(model.getVoucherList()));
            final ArrayList<LetsGoVoucher> itemVoucherList = model.getVoucherList();
            if (itemVoucherList != null && itemVoucherList.size() > 0) {
                // Binding a row that already holds vouchers pushes a freshly computed total to the
                // listener, so the total is republished whenever such a row is bound.
                if (mIPriceChangeListener != null) {
                    mIPriceChangeListener.onPriceChange(getTotalPrice());
                }
                // A new nested adapter is built per bind. It wraps this row's voucher list and its
                // CartWrapper, both of which the long-press removal updates.
                final VoucherAdapter voucherAdapter = new OrderListAdapter.VoucherAdapter(itemVoucherList, model);
                holder.mUnScrollListView.setAdapter(voucherAdapter);
                holder.mUnScrollListView.setVisibility(View.VISIBLE);
                // Once the vouchers reach the item count, the add section is disabled, its icon
                // hidden and the limit text shown. For example, 3 vouchers on a count of 3 hit the
                // limit.
                if (itemVoucherList.size() >= model.getCart().getGoodsCount()) {
                    holder.mLetAddView.setText("已经达到了添加上限");
                    holder.mLetAddIconView.setVisibility(View.GONE);
                    holder.mLetsLayout.setEnabled(false);
                }
            }
            holder.mLetsLayout.setVisibility(View.VISIBLE);
            holder.mLetsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The voucher page gets the activity's shared pool of unused vouchers and this
                    // row's object. The request code must match the activity's result handling.
                    bundle.putDouble("KEY_SINGLE_PRICE", model.getCart().getSinglePrice());
                    bundle.putSerializable("KEY_VOUCHER_LIST", mActivity.getLetsGoVoucherArrayList());
                    bundle.putSerializable("KEY_CURRENT_POSITION_ORDER_OBJECT", model);
                    // The position is final and captured at bind time, so the value sent is the
                    // one from this row's latest bind.
                    bundle.putInt("KEY_CURRENT_POSITION", position);
                    UtilChangePage.changeActivityForResult(mActivity, bundle, LetsGoVoucherActivity.class, OrderConfirmActivity.REQUEST_FROM_LETS_VOUCHER);
                }
            });
        } else {
            holder.mCountView.setText("个数 : " + model.getCart().getGoodsCount());
        }

    }

    @Override
    public int getItemCount() {
        return mCartWrapperArrayList.size();
    }

    /**
     * For each cart item, adds the unit price times the goods count less the number of attached
     * vouchers, so each voucher removes one unit's price. Example: count 3, price 2.0 and one
     * voucher give 2 × 2.0 = 4.0; an extra item of count 1 at 5.0 with no vouchers makes 9.0. The
     * sum is passed to UtilText.getDecimal with precision 2.
     */
    public String getTotalPrice() {
        double price = 0;
        for (CartWrapper item : mCartWrapperArrayList) {
            int count = item.getCart().getGoodsCount();
            double itemPrice = item.getCart().getSinglePrice();
            if (item.getVoucherList() != null && item.getVoucherList().size() > 0) {
                int voucherCount = item.getVoucherList().size();
                count -= voucherCount;
                price += count * itemPrice;
            } else {
                price += count * itemPrice;
            }
        }
        return UtilText.getDecimal(price, 2);
    }

    public void setIPriceChangeListener(IPriceChangeListener listener) {
        this.mIPriceChangeListener = listener;
    }

    class OrderListHolder extends RecyclerView.ViewHolder {
        NetworkImageView mPhotoView;
        TextView mNameView, mSubNameView, mPriceView, mCountView;
        RelativeLayout mLetsLayout;
        ImageView mLabelView;
        UnScrollListView mUnScrollListView;
        TextView mLetAddView, mLetAddIconView;

        public OrderListHolder(View itemView) {
            super(itemView);
            mPhotoView = (NetworkImageView) itemView.findViewById(R.id.photo);
            mNameView = (TextView) itemView.findViewById(R.id.name);
            mSubNameView = (TextView) itemView.findViewById(R.id.sub_name);
            mPriceView = (TextView) itemView.findViewById(R.id.price);
            mCountView = (TextView) itemView.findViewById(R.id.count);
            mLetsLayout = (RelativeLayout) itemView.findViewById(R.id.lets_layout);
            mLabelView = (ImageView) itemView.findViewById(R.id.label);
            mUnScrollListView = (UnScrollListView) itemView.findViewById(R.id.lets_go_voucher_list);
            mLetAddView = (TextView) itemView.findViewById(R.id.lets_text);
            mLetAddIconView = (TextView) itemView.findViewById(R.id.lets_icon);
        }
    }

    /**
     * Renders one row's attached vouchers inside the nested list, showing each voucher's card
     * brand amount, and removes a voucher after a long press and confirmation.
     */
    class VoucherAdapter extends BaseAdapter {
        ArrayList<LetsGoVoucher> mItemVoucherList;
        CartWrapper mCartWrapper;

        public VoucherAdapter(ArrayList<LetsGoVoucher> itemVoucherList, CartWrapper cartWrapper) {
            mItemVoucherList = itemVoucherList;
            mCartWrapper = cartWrapper;
        }

        @Override
        public int getCount() {
            // A null or empty voucher list gives zero entries.
            return (mItemVoucherList != null && mItemVoucherList.size() > 0) ? mItemVoucherList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final LetsGoVoucher model = mItemVoucherList.get(i);
            View itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_default_single_text_view, null);
            TextView item_text = (TextView) itemView.findViewById(R.id.item_text);
            item_text.setText(model.getCardBrand().getAmount() + "元LETS购券");
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Confirming moves the voucher out of this row and back into the activity's
                    // shared pool. It then redraws both the outer and the nested list and
                    // republishes the total; declining does nothing.
                    UtilPopConfig.showDialog(mActivity, null, "是否删除选中的LETS购券？",
                            "是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mItemVoucherList.remove(model);
                                    mActivity.getLetsGoVoucherArrayList().add(model);
                                    // ArrayList.remove(Object) matches by equals and drops only
                                    // the first matching entry in each list.
                                    mCartWrapper.getVoucherList().remove(model);
                                    OrderListAdapter.this.notifyDataSetChanged();
                                    VoucherAdapter.this.notifyDataSetChanged();
                                    if (mIPriceChangeListener != null) {
                                        mIPriceChangeListener.onPriceChange(getTotalPrice());
                                    }
                                }
                            }, "否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
            return itemView;
        }
    }

    /**
     * Receives the order total as the string from getTotalPrice, both when a row with vouchers
     * binds and after a voucher is removed.
     */
    public interface IPriceChangeListener {
        void onPriceChange(String price);
    }
}
