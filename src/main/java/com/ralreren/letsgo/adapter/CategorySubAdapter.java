/*
 * Shows sub-categories as name-and-logo items and opens the goods list for the tapped one, passing
 * its name and cid to GoodsListActivity under KEY_GOODS_NAME and KEY_GOODS_CID. The list is held
 * by reference, so the caller can change its contents and refresh the adapter.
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

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.activity.GoodsListActivity;
import com.ralreren.letsgo.base.BaseApplication;
import com.ralreren.letsgo.data.Category;

import gao.ghqlibrary.util.UtilChangePage;

import java.util.ArrayList;

public class CategorySubAdapter extends RecyclerView.Adapter<CategorySubAdapter.CategorySubHolder> {

    private ArrayList<Category> mCategoryArrayList;

    private Context mContext;

    public CategorySubAdapter(ArrayList<Category> categoryArrayList, Context context) {
        mCategoryArrayList = categoryArrayList;
        mContext = context;
    }

    @Override
    public CategorySubHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_category_sub, parent, false);
        return new CategorySubHolder(view);
    }

    @Override
    public void onBindViewHolder(CategorySubHolder holder, int position) {
        final Category model = mCategoryArrayList.get(position);
        holder.mTitleView.setText(model.getName());
        // The logo loads through the application's shared Volley helper, with bg_default_logo
        // given for both placeholder arguments.
        BaseApplication.getNetVolley().loadImage(model.getImgLogo(), holder.mImageView, R.drawable.bg_default_logo, R.drawable.bg_default_logo);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_GOODS_NAME", model.getName());
                // The cid is what identifies the category to the goods list; the name goes along
                // separately.
                bundle.putString("KEY_GOODS_CID", model.getCid());
                UtilChangePage.changeActivity(mContext, bundle, GoodsListActivity.class);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items instead of a NullPointerException.
        return mCategoryArrayList != null && mCategoryArrayList.size() > 0 ? mCategoryArrayList.size() : 0;
    }

    /**
     * Caches the title and image views of one sub-category row.
     */
    class CategorySubHolder extends RecyclerView.ViewHolder {

        TextView mTitleView;
        ImageView mImageView;

        public CategorySubHolder(View itemView) {
            super(itemView);
            mTitleView = (TextView) itemView.findViewById(R.id.title);
            mImageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }

}
