/*
 * Shows each voucher in the item_lets_go_voucher layout as a plain list without click handling,
 * styled by its status. Every bind first paints the amount, currency tag, label and top strip in
 * the primary color and hides the status stamp. A status other than NORMAL then repaints these
 * dark gray and shows the stamp. The stamp image is set for USED or EXPIRED.
 */
package com.ralreren.letsgo.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.data.LetsGoVoucher;

import gao.ghqlibrary.util.DateUtil;

import java.util.ArrayList;

public class LetsVoucherNormalAdapter  extends RecyclerView.Adapter<LetsVoucherNormalAdapter.LetsVoucherNormalHolder>{
    /**
     * Replaced by the constructor argument, so a null argument leaves the adapter with no rows.
     */
    private ArrayList<LetsGoVoucher> mLetsGoVoucherArrayList = new ArrayList<>();
    private Context mContext;

    public LetsVoucherNormalAdapter(Context context, ArrayList<LetsGoVoucher> letsGoVoucherArrayList){
        this.mContext = context;
        this.mLetsGoVoucherArrayList = letsGoVoucherArrayList;
    }

    @Override
    public LetsVoucherNormalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lets_go_voucher,
                parent, false);
        return new LetsVoucherNormalHolder(view);
    }

    @Override
    public void onBindViewHolder(LetsVoucherNormalHolder holder, int position) {
        LetsGoVoucher model = mLetsGoVoucherArrayList.get(position);

        // The stamp is hidden first and made visible only for a non-NORMAL status below.
        holder.mStatusImage.setVisibility(View.GONE);
        // The cast drops any fraction of the amount, e.g. 20.5 shows as 20.
        holder.mPriceView.setText(""+(int)model.getCardBrand().getAmount());
        holder.mExpiryDateView.setText("有效期至"
                + DateUtil.longToString(Long.valueOf(model.getExpireTime()), "yyyy-MM-dd"));

        // Colors are reset to primary on every bind because a recycled row may still be gray from
        // a used or expired voucher.
        holder.mPriceView.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimary));
        holder.mRmbTagView.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimary));
        holder.mVoucherLabelView.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimary));
        holder.mTopItemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

        String status= model.getStatus();
        // Calls equals on the status, so a null status throws NullPointerException.
        if(!status.equals("NORMAL")){
            holder.mPriceView.setTextColor(ContextCompat.getColor(mContext,R.color.text_dark_gray));
            holder.mRmbTagView.setTextColor(ContextCompat.getColor(mContext,R.color.text_dark_gray));
            holder.mVoucherLabelView.setTextColor(ContextCompat.getColor(mContext,R.color.text_dark_gray));
            holder.mTopItemView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.text_dark_gray));

            holder.mStatusImage.setVisibility(View.VISIBLE);
            // A status other than NORMAL, USED or EXPIRED gets the gray colors and a visible stamp
            // view, but no image is set for it here.
            if(status.equals("USED")) {
                holder.mStatusImage.setImageResource(R.drawable.tip_lets_go_voucher_used);
            }else if(status.equals("EXPIRED")){
                holder.mStatusImage.setImageResource(R.drawable.tip_lets_go_voucher_expire);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows no rows.
        if (mLetsGoVoucherArrayList != null && mLetsGoVoucherArrayList.size() > 0) {
            return mLetsGoVoucherArrayList.size();
        }
        return 0;
    }


    /**
     * Looks up the row's child views once, when the row is inflated.
     */
    class LetsVoucherNormalHolder extends RecyclerView.ViewHolder {

        View mTopItemView;
        TextView mRmbTagView;
        TextView mPriceView;
        TextView mVoucherLabelView;
        TextView mExpiryDateView;
        ImageView mStatusImage;
        LinearLayout mContainerLayout;

        public LetsVoucherNormalHolder(View itemView) {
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
}
