/*
 * Shows category titles as a single-choice column: the checked category is highlighted and its cid
 * is handed to the fragment so it can load that category's sub-list. Selection lives in each
 * Category's check flag; a tap marks only the tapped index checked and rebinds all rows, and
 * binding the checked row stores its cid in mCid and calls FragmentCategory.setSubList. Because
 * that call happens during binding, it runs again whenever the checked row is rebound, not only
 * after taps.
 */
package com.ralreren.letsgo.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.data.Category;
import com.ralreren.letsgo.fragment.FragmentCategory;

import java.util.ArrayList;

public class CategoryTitleAdapter extends RecyclerView.Adapter<CategoryTitleAdapter.CategoryTitleHolder> {

    private ArrayList<Category> mCategoryArrayList;

    private Context mContext;

    private FragmentCategory mFragmentCategory;

    /**
     * Cid of the checked row last bound; null until such a row has been bound.
     */
    private String mCid;

    public String getCid() {
        return mCid;
    }

    public CategoryTitleAdapter(FragmentCategory fragmentCategory,Context context, ArrayList<Category> categories) {
        mContext = context;
        mCategoryArrayList = categories;
        mFragmentCategory = fragmentCategory;
    }

    @Override
    public CategoryTitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_category_titile, parent, false);
        return new CategoryTitleHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryTitleHolder holder, final int position) {
        final Category model = mCategoryArrayList.get(position);
        // Colours are reset first so a recycled holder does not keep another row's highlight.
        holder.mLayout.setBackgroundResource(R.color.white);
        holder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
        holder.mTextView.setText(model.getName());
        if (model.isCheck()){
            holder.mLayout.setBackgroundResource(R.color.colorPrimary);
            holder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            mCid = model.getCid();
            mFragmentCategory.setSubList(mCid);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured at bind time; notifyDataSetChanged rebinds every row,
                // which also renews these captured positions.
                setCurrentPositionCheck(position);
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mCategoryArrayList.size();
    }


    /**
     * Makes index the only checked entry, e.g. index 2 of 4 leaves entries 0, 1 and 3 unchecked;
     * an index outside the range unchecks all. Views are not refreshed here, so callers follow it
     * with notifyDataSetChanged.
     */
    public void setCurrentPositionCheck(int index) {
        for (int i = 0; i < mCategoryArrayList.size(); i++) {
            if (i == index) {
                mCategoryArrayList.get(i).setCheck(true);
            } else {
                mCategoryArrayList.get(i).setCheck(false);
            }
        }
    }

    class CategoryTitleHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        RelativeLayout mLayout;
        public CategoryTitleHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.title);
            mLayout = (RelativeLayout) itemView.findViewById(R.id.layout);
        }
    }

}
