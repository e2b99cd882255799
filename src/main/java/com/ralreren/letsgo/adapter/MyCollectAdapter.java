/*
 * Shows a list of CollectionWrapper entries in a RecyclerView, one row per entry, taking the
 * image, title and subtitle from the goods object each wrapper holds. The activity passed in is
 * the context for inflating rows and the starting point for navigation: tapping a row opens
 * GoodsActivity for that goods id. The constructor stores the given list as it is, without
 * building a new one.
 */
package com.ralreren.letsgo.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.activity.GoodsActivity;
import com.ralreren.letsgo.activity.MyCollectActivity;
import com.ralreren.letsgo.base.BaseApplication;
import com.ralreren.letsgo.data.CollectionWrapper;

import gao.ghqlibrary.util.UtilChangePage;

import java.util.ArrayList;

public class MyCollectAdapter extends RecyclerView.Adapter<MyCollectAdapter.MyCollectHolder> {
    private MyCollectActivity mActivity;
    private ArrayList<CollectionWrapper> mGoodsArrayList;

    public MyCollectAdapter(MyCollectActivity activity, ArrayList<CollectionWrapper> goodsArrayList) {
        mActivity = activity;
        mGoodsArrayList = goodsArrayList;
    }

    @Override
    public MyCollectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_collect_list, parent, false);
        return new MyCollectHolder(view);
    }

    @Override
    public void onBindViewHolder(MyCollectHolder holder, int position) {
        final CollectionWrapper model = mGoodsArrayList.get(position);
        // The image is loaded from the goods main image URL through the application's shared
        // Volley helper, with bg_default_logo as the placeholder resource.
        BaseApplication.getNetVolley().loadImage(model.getGoods().getMainImg(), holder.mImageView, R.drawable.bg_default_logo, -1);
        holder.mNameView.setText(model.getGoods().getTitle());
        holder.mSubNameView.setText(model.getGoods().getSubtitle());
        holder.mDimensionView.setText("规格 : dimension");

        // A new listener is set on every bind, so a recycled row opens the goods of the item it
        // now shows, captured through the final model.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The goods id travels under KEY_GOODS_ID, and UtilChangePage.changeActivity
                // starts GoodsActivity with this bundle.
                bundle.putString("KEY_GOODS_ID", model.getGoods().getId());
                UtilChangePage.changeActivity(mActivity, bundle, GoodsActivity.class);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException, and an empty list also
        // gives zero.
        return (mGoodsArrayList != null && mGoodsArrayList.size() > 0) ? mGoodsArrayList.size() : 0;
    }

    class MyCollectHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView mNameView, mSubNameView;
        TextView mDimensionView, mPriceView, mNumberView;

        /**
         * Each view is looked up once when the layout is inflated, so binding only sets content.
         */
        public MyCollectHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.image);
            mNameView = (TextView) itemView.findViewById(R.id.name);
            mSubNameView = (TextView) itemView.findViewById(R.id.sub_name);
            mDimensionView = (TextView) itemView.findViewById(R.id.dimension);
        }
    }

}
