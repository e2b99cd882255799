/*
 * Binds each GoodsWrapper's Goods into an item_goods_list row. Every bind first hides all optional
 * views. It then shows the group-buy part when the bet id is above zero, and the full-pay part
 * when isItemBuy is true; a row can show both parts. Tapping the row opens GoodsActivity with the
 * goods id. Each buy button calls buy, which hands the goods to RockDialogHelper with request code
 * 100 for full pay or 101 for group buy.
 */
package com.ralreren.letsgo.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.ralreren.letsgo.R;
import com.ralreren.letsgo.activity.GoodsActivity;
import com.ralreren.letsgo.activity.GoodsListActivity;
import com.ralreren.letsgo.base.BaseRequest;
import com.ralreren.letsgo.data.Goods;
import com.ralreren.letsgo.data.GoodsWrapper;
import com.ralreren.letsgo.helper.RockDialogHelper;

import gao.ghqlibrary.util.UTime;
import gao.ghqlibrary.util.UtilChangePage;
import gao.ghqlibrary.widget.PriceTextLayout;

import java.util.ArrayList;

public class GoodsListCommonAdapter extends RecyclerView.Adapter<GoodsListCommonAdapter.GoodsListHolder> {
    /**
     * Kept as the list passed in, not a copy, so the caller's later changes appear once the
     * adapter is notified; getItemCount treats null as empty.
     */
    private ArrayList<GoodsWrapper> mGoodsWrapperArrayList;
    /**
     * Must be an Activity by the time a buy button is pressed, because buy casts it.
     */
    private Context mContext;

    public GoodsListCommonAdapter(ArrayList<GoodsWrapper> goodsWrappers, Context context) {
        this.mGoodsWrapperArrayList = goodsWrappers;
        this.mContext = context;
    }

    @Override
    public GoodsListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_list, parent, false);
        return new GoodsListHolder(view);
    }

    @Override
    public void onBindViewHolder(GoodsListHolder holder, int position) {
        // Declared final so the three click listeners below capture this row's goods.
        final Goods model = mGoodsWrapperArrayList.get(position).getGoods();
        boolean isFullPay = model.isItemBuy();
        int betId = model.getBebetId();

        // Holders are recycled, so every optional view is hidden first; without this, a row that
        // once showed group-buy or full-pay views would keep them for goods that have neither.
        holder.mFullPayLayout.setVisibility(View.GONE);
        holder.mTimeView.setVisibility(View.GONE);
        holder.mCountView.setVisibility(View.GONE);
        holder.mProgressBar.setVisibility(View.GONE);
        holder.mNeedCountView.setVisibility(View.GONE);
        holder.mDefaultBuyBtn.setVisibility(View.GONE);
        holder.mLetsGoBuyBtn.setVisibility(View.GONE);
        holder.mLabelView.setVisibility(View.GONE);

        // A positive bet id marks goods sold in shares, which turns on the label, time, counts,
        // progress bar and group-buy button.
        if (betId > 0) {
            holder.mLabelView.setVisibility(View.VISIBLE);
            holder.mTimeView.setVisibility(View.VISIBLE);
            holder.mCountView.setVisibility(View.VISIBLE);
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.mNeedCountView.setVisibility(View.VISIBLE);
            holder.mLetsGoBuyBtn.setVisibility(View.VISIBLE);

            double singlePrice = model.getSinglePrice();
            // Picks the tier label from the share price: 12 or 10 gives the ten label, 7.5 the
            // five label, 2 the two label, and anything under 2 (including 0) the one label.
            if (singlePrice >= 10) {
                holder.mLabelView.setImageResource(R.drawable.label_ten);
            } else if (singlePrice >= 5) {
                holder.mLabelView.setImageResource(R.drawable.label_five);
            } else if (singlePrice >= 2) {
                holder.mLabelView.setImageResource(R.drawable.label_two);
            } else {
                holder.mLabelView.setImageResource(R.drawable.label_one);
            }
        }
        // Checked apart from the bet id, so goods that have both offers show both buttons.
        if (isFullPay) {
            holder.mFullPayLayout.setVisibility(View.VISIBLE);
            holder.mDefaultBuyBtn.setVisibility(View.VISIBLE);
        }

        // Shown while the Volley ImageLoader fetches the main image, and when no image arrives.
        holder.mPhotoView.setDefaultImageResId(R.drawable.bg_default_logo);
        holder.mPhotoView.setImageUrl(model.getMainImg(), BaseRequest.getImageLoader());
        holder.mNameView.setText(model.getTitle());
        holder.mSubNameView.setText(model.getSubtitle());
        holder.mPriceView.setText(model.getItemPrice());
        holder.mMarketPriceView.setText(model.getMainPrice());

        // Both times come from the Goods itself, not the device clock; an end of 5000 and a system
        // time of 2000 leave 3000 for UTime to format.
        long remainingTime = model.getEndTime() - model.getSysTime();

        // Zero or negative means the end has passed, so a fixed text replaces the countdown.
        if (remainingTime > 0) {
            holder.mTimeView.setText("剩余开奖时间 : " + UTime.getRemainingTime(remainingTime));
        } else {
            holder.mTimeView.setText("已开奖");
        }

        int totalCount = model.getTotalNumbers();
        int currentSaleCount = model.getHaveNumbers();

        holder.mCountView.setText("总需 : " + totalCount + "人次");

        // Integer percent, truncated: 399 sold of 400 gives 99. currentSaleCount * 100 is int
        // math, so it overflows once currentSaleCount passes about 21 million.
        int percent;
        // A zero or negative total would otherwise divide by zero.
        if (totalCount <= 0) {
            percent = 0;
        } else {
            percent = currentSaleCount * 100 / totalCount;
            // Any sale at all shows at least 1%: 3 sold of 400 gives 300/400 = 0, which is raised
            // to 1.
            if (currentSaleCount > 0 && percent == 0) {
                percent = 1;
            }
        }

        holder.mProgressBar.setProgress(percent);
        // The remaining count is total minus sold: 400 total and 399 sold shows 99% and 1 left.
        holder.mNeedCountView.setText("已完成" + percent + "%  剩余" + (totalCount - currentSaleCount) + "人次");

        // Listeners are set again on every bind so a recycled row acts on the goods it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_GOODS_ID", model.getId());
                UtilChangePage.changeActivity(mContext, bundle, GoodsActivity.class);
            }
        });

        holder.mDefaultBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy(model, true);
            }
        });
        holder.mLetsGoBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy(model, false);
            }
        });
    }

    /**
     * Opens the count dialog that leads to order confirm, or login first. GoodsListActivity keeps
     * the goods so its results 100 and 101 show the same dialog after login.
     */
    private void buy(Goods model, boolean isFullPay) {
        // Throws ClassCastException if the adapter was built with a non-Activity context.
        Activity activity = (Activity) mContext;
        if (activity instanceof GoodsListActivity) {
            ((GoodsListActivity) activity).setGoodsData(model);
        }
        if (isFullPay) {
            RockDialogHelper.showFullPayDialog(activity, 100, model.getItemPrice(), model.getId(),
                    model.getMainImg(), model.getTitle(), model.getSubtitle());
        } else {
            // The bet id goes over as a string, and the last argument is the shares still open,
            // e.g. 400 − 399 = 1.
            RockDialogHelper.showLetsPayDialog(activity, 101, model.getSinglePrice(), model.getId(),
                    model.getMainImg(), model.getTitle(), model.getSubtitle(), model.getBebetId() + "",
                    model.getTotalNumbers() - model.getHaveNumbers());
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows no rows.
        if (mGoodsWrapperArrayList != null && mGoodsWrapperArrayList.size() > 0) {
            return mGoodsWrapperArrayList.size();
        }
        return 0;
    }

    /**
     * Looks up every child view once per inflated row, so binding does no findViewById calls.
     */
    class GoodsListHolder extends RecyclerView.ViewHolder {

        NetworkImageView mPhotoView;
        ImageView mLabelView;
        TextView mNameView;
        TextView mSubNameView;
        PriceTextLayout mPriceView;
        PriceTextLayout mMarketPriceView;
        TextView mTimeView;
        TextView mCountView;
        NumberProgressBar mProgressBar;
        TextView mNeedCountView;
        Button mDefaultBuyBtn;
        Button mLetsGoBuyBtn;
        LinearLayout mFullPayLayout;

        public GoodsListHolder(View itemView) {
            super(itemView);
            mPhotoView = (NetworkImageView) itemView.findViewById(R.id.photo);
            mLabelView = (ImageView) itemView.findViewById(R.id.label);
            mNameView = (TextView) itemView.findViewById(R.id.name);
            mSubNameView = (TextView) itemView.findViewById(R.id.sub_name);
            mPriceView = (PriceTextLayout) itemView.findViewById(R.id.price);
            mMarketPriceView = (PriceTextLayout) itemView.findViewById(R.id.market_price);
            mTimeView = (TextView) itemView.findViewById(R.id.time);
            mCountView = (TextView) itemView.findViewById(R.id.count);
            mProgressBar = (NumberProgressBar) itemView.findViewById(R.id.progress_bar);
            mNeedCountView = (TextView) itemView.findViewById(R.id.need_count);
            mDefaultBuyBtn = (Button) itemView.findViewById(R.id.btn_default);
            mLetsGoBuyBtn = (Button) itemView.findViewById(R.id.btn_letsgo);
            mFullPayLayout = (LinearLayout) itemView.findViewById(R.id.full_pay_layout);
        }
    }
}
