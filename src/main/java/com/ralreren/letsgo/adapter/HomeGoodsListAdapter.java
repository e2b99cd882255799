/*
 * Fills home-screen rows of item_home_bet_layout from BetsList entries. Title, images, prices and
 * the full-pay flag come from the entry's Goods. The share price and total come from its BeBets,
 * and the sold count from the entry itself. Full-pay views show only when isItemBuy is true, and
 * the group-buy label, counts and progress only when isLetsBuy is true. Tapping a row opens
 * GoodsActivity with the goods id; these rows have no buy buttons.
 */
package com.ralreren.letsgo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.ralreren.letsgo.R;
import com.ralreren.letsgo.activity.GoodsActivity;
import com.ralreren.letsgo.base.BaseRequest;
import com.ralreren.letsgo.data.BetsList;

import gao.ghqlibrary.util.UtilChangePage;
import gao.ghqlibrary.widget.PriceTextLayout;

import java.util.ArrayList;

public class HomeGoodsListAdapter extends RecyclerView.Adapter<HomeGoodsListAdapter.HomeGoodsListHolder> {
    private ArrayList<BetsList> mBetsListArrayList;
    private Context mContext;

    public HomeGoodsListAdapter(Context context, ArrayList<BetsList> betsListArrayList) {
        this.mContext = context;
        this.mBetsListArrayList = betsListArrayList;
    }

    @Override
    public HomeGoodsListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_bet_layout, parent, false);
        return new HomeGoodsListHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeGoodsListHolder holder, int position) {
        // Final so the row click listener below captures this entry.
        final BetsList model = mBetsListArrayList.get(position);
        // Drives the group-buy visibility block at the end of the bind.
        boolean isLetBuy = model.getGoods().isLetsBuy();

        holder.mNameView.setText(model.getGoods().getTitle());
        holder.mSubNameView.setText(model.getGoods().getSubtitle());

        // Tier label uses the same thresholds as the goods list: 10 and up, 5, 2, and under 2
        // (e.g. 3 gives the two label).
        double singlePrice = model.getBeBets().getSinglePrice();
        if (singlePrice >= 10) {
            holder.mLabelImage.setImageResource(R.drawable.label_ten);
        } else if (singlePrice >= 5) {
            holder.mLabelImage.setImageResource(R.drawable.label_five);
        } else if (singlePrice >= 2) {
            holder.mLabelImage.setImageResource(R.drawable.label_two);
        } else {
            holder.mLabelImage.setImageResource(R.drawable.label_one);
        }

        holder.mImageView.setDefaultImageResId(R.drawable.bg_default_logo);
        holder.mImageView.setImageUrl(model.getGoods().getMainImg(), BaseRequest.getImageLoader());
        holder.mPriceView.setText(model.getGoods().getItemPrice());
        holder.mMarketPriceView.setText(model.getGoods().getMainPrice());

        int totalCount = model.getBeBets().getTotalNumbers();
        // The sold count is read from the entry, while the total comes from its BeBets.
        int currentSaleCount = model.getBuyCount();
        // A zero total gives 0 instead of dividing; otherwise 50 sold of 200 gives 5000 / 200 =
        // 25.
        int progress = totalCount > 0 ? currentSaleCount * 100 / totalCount : 0;
        // Any sale shows at least 1%: 1 sold of 300 gives 100 / 300 = 0, raised to 1.
        if (currentSaleCount > 0 && progress == 0) {
            progress = 1;
        }
        // Shows only the total count; the sold and remaining counts go into the text below.
        holder.mCountView.setText(totalCount + "人次");
        holder.mProgressBar.setProgress(progress);
        holder.mNeedCountView.setText("已经完成" + progress + "%  剩余" + (totalCount - currentSaleCount) + "人次");

        // Set on every bind so a recycled row opens the goods it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_GOODS_ID", model.getGoods().getId());
                UtilChangePage.changeActivity(mContext, bundle, GoodsActivity.class);
            }
        });

        // Both branches set visibility explicitly, because recycled rows would otherwise keep the
        // previous entry's state.
        if (!model.getGoods().isItemBuy()) {
            holder.mFullPayLabelView.setVisibility(View.GONE);
            holder.mPriceView.setVisibility(View.GONE);
        } else {
            holder.mFullPayLabelView.setVisibility(View.VISIBLE);
            holder.mPriceView.setVisibility(View.VISIBLE);
        }

        // The tier label set above is hidden here too when the goods have no group-buy offer.
        if (!isLetBuy) {
            holder.mLabelImage.setVisibility(View.GONE);
            holder.mCountView.setVisibility(View.GONE);
            holder.mProgressBar.setVisibility(View.GONE);
            holder.mNeedCountView.setVisibility(View.GONE);
            holder.mAllCountLabelView.setVisibility(View.GONE);
        } else {
            holder.mLabelImage.setVisibility(View.VISIBLE);
            holder.mCountView.setVisibility(View.VISIBLE);
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.mNeedCountView.setVisibility(View.VISIBLE);
            holder.mAllCountLabelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the list size directly, so this adapter needs a non-null list.
        return mBetsListArrayList.size();
    }

    /**
     * Caches the row's child views when the row is inflated.
     */
    class HomeGoodsListHolder extends RecyclerView.ViewHolder {
        TextView mNameView;
        TextView mSubNameView;
        ImageView mLabelImage;
        NetworkImageView mImageView;
        PriceTextLayout mPriceView;
        PriceTextLayout mMarketPriceView;
        TextView mCountView;
        NumberProgressBar mProgressBar;
        TextView mNeedCountView;
        TextView mFullPayLabelView;
        TextView mAllCountLabelView;

        public HomeGoodsListHolder(View itemView) {
            super(itemView);
            mNameView = (TextView) itemView.findViewById(R.id.name);
            mSubNameView = (TextView) itemView.findViewById(R.id.sub_name);
            mLabelImage = (ImageView) itemView.findViewById(R.id.label);
            mImageView = (NetworkImageView) itemView.findViewById(R.id.image);
            mPriceView = (PriceTextLayout) itemView.findViewById(R.id.price);
            mMarketPriceView = (PriceTextLayout) itemView.findViewById(R.id.market_price);
            mCountView = (TextView) itemView.findViewById(R.id.count);
            mProgressBar = (NumberProgressBar) itemView.findViewById(R.id.progress_bar);
            mNeedCountView = (TextView) itemView.findViewById(R.id.need_count);
            mFullPayLabelView = (TextView) itemView.findViewById(R.id.full_pay_text);
            mAllCountLabelView = (TextView) itemView.findViewById(R.id.all_count_label);
        }
    }
}
