/*
 * Lists the vouchers that can pay for one share at a given price, and lets the user pick one. The
 * constructor filters the full list into mValidVoucherArrayList, and rows are bound from that
 * filtered list. Tapping a row records that voucher as the removed one and takes it out of the
 * full list. It then calls clickLeftLogo on the LetsGoVoucherActivity that must be the context.
 * Callers read the choice through getRemoveVoucher and getLetsGoVoucherArrayList.
 */
package com.ralreren.letsgo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.activity.order.LetsGoVoucherActivity;
import com.ralreren.letsgo.data.LetsGoVoucher;

import gao.ghqlibrary.util.DateUtil;

import java.util.ArrayList;

public class LetsGoVoucherAdapter extends RecyclerView.Adapter<LetsGoVoucherAdapter.LetsGoVoucherHolder> {
    /**
     * The full voucher list, kept by reference; taps remove the chosen voucher from it.
     */
    private ArrayList<LetsGoVoucher> mLetsGoVoucherArrayList = new ArrayList<>();
    /**
     * The vouchers shown as rows; adapter positions index into this list, not the full one.
     */
    private ArrayList<LetsGoVoucher> mValidVoucherArrayList = new ArrayList<>();
    /**
     * Stays null until a row is tapped.
     */
    private LetsGoVoucher mRemoveVoucher = null;
    private Context mContext;
    private double mSinglePrice;

    public LetsGoVoucherAdapter(ArrayList<LetsGoVoucher> letsGoVoucherArrayList, Context context, double singlePrice) {
        this.mLetsGoVoucherArrayList = letsGoVoucherArrayList;
        this.mContext = context;
        mSinglePrice = singlePrice;
        // Must run after mSinglePrice is set; it relies on the field initializer having already
        // created the valid list that it clears and fills.
        mValidVoucherArrayList = getValidVoucher(mLetsGoVoucherArrayList, mSinglePrice);
    }

    /**
     * Returns null if no row has been tapped yet.
     */
    public LetsGoVoucher getRemoveVoucher() {
        return mRemoveVoucher;
    }

    /**
     * Returns the same list instance the adapter holds, including any removal made by a tap.
     */
    public ArrayList<LetsGoVoucher> getLetsGoVoucherArrayList(){
        return mLetsGoVoucherArrayList;
    }

    @Override
    public LetsGoVoucherHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lets_go_voucher,
                parent, false);
        return new LetsGoVoucherHolder(view);
    }

    @Override
    public void onBindViewHolder(final LetsGoVoucherHolder holder, int position) {
        // Reads from the filtered list, so position 0 is the first voucher that qualifies.
        final LetsGoVoucher model = mValidVoucherArrayList.get(position);

        holder.mStatusImage.setVisibility(View.GONE);
        // The cast truncates, so an amount of 9.9 shows as 9.
        holder.mPriceView.setText(""+(int)model.getCardBrand().getAmount());
        // The expiry time is parsed with Long.valueOf, so a non-numeric value throws
        // NumberFormatException here.
        holder.mExpiryDateView.setText("有效期至"
                + DateUtil.longToString(Long.valueOf(model.getExpireTime()), "yyyy-MM-dd"));

        holder.mContainerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice and the removal are both recorded before clickLeftLogo runs, so that
                // method sees them when it reads this adapter.
                mRemoveVoucher = model;
                mLetsGoVoucherArrayList.remove(model);
                ((LetsGoVoucherActivity) mContext).clickLeftLogo();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty filtered list shows no rows.
        if (mValidVoucherArrayList != null && mValidVoucherArrayList.size() > 0) {
            return mValidVoucherArrayList.size();
        }
        return 0;
    }

    class LetsGoVoucherHolder extends RecyclerView.ViewHolder {

        View mTopItemView;
        TextView mRmbTagView;
        TextView mPriceView;
        TextView mVoucherLabelView;
        TextView mExpiryDateView;
        ImageView mStatusImage;
        LinearLayout mContainerLayout;

        public LetsGoVoucherHolder(View itemView) {
            super(itemView);
            mTopItemView = itemView.findViewById(R.id.top_item);
            mRmbTagView = (TextView) itemView.findViewById(R.id.rmb_tag);
            mPriceView = (TextView) itemView.findViewById(R.id.price);
            mVoucherLabelView = (TextView) itemView.findViewById(R.id.voucher_label);
            mExpiryDateView = (TextView) itemView.findViewById(R.id.expiryDate);
            mStatusImage = (ImageView) itemView.findViewById(R.id.voucher_status);
            mContainerLayout = (LinearLayout) itemView.findViewById(R.id.container);
        }
    }


    /**
     * Clears the valid list in place and refills it, so anyone holding the returned list sees the
     * new contents. A voucher qualifies when amount >= singlePrice: with singlePrice 5, amounts 5
     * and 10 pass and 3 does not. A null or empty input leaves the list empty.
     */
    public ArrayList<LetsGoVoucher> getValidVoucher(ArrayList<LetsGoVoucher> letsGoVoucherArrayList, double singlePrice) {
        // Removing the list from itself empties it.
        mValidVoucherArrayList.removeAll(mValidVoucherArrayList);
        if (letsGoVoucherArrayList != null && letsGoVoucherArrayList.size() > 0) {
            for (LetsGoVoucher item : letsGoVoucherArrayList) {
                if (item.getCardBrand().getAmount() >= singlePrice) {
                    mValidVoucherArrayList.add(item);
                }
            }
        }
        return mValidVoucherArrayList;
    }


    /**
     * The count from the latest filtering: if 3 of 5 vouchers pass, this returns 3.
     */
    public int getValidVoucherSize() {
        return mValidVoucherArrayList.size();
    }

}
