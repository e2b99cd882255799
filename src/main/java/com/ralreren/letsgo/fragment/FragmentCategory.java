/*
 * Two linked category lists. Once the view exists, loadCategoryData with ROOT_CID fills the left
 * column, and checking its first row makes CategoryTitleAdapter call setSubList with that row's
 * cid. setSubList loads the children of that cid into the three-column grid on the right. mSubCid
 * records the last cid asked for, so repeated binds do not fetch again and replies for an older
 * cid are dropped.
 */
package com.ralreren.letsgo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.adapter.CategorySubAdapter;
import com.ralreren.letsgo.adapter.CategoryTitleAdapter;
import com.ralreren.letsgo.base.BaseFragment;
import com.ralreren.letsgo.data.Category;
import com.ralreren.letsgo.request.ForestRequest;
import com.ralreren.letsgo.util.UtilToast;

import gao.ghqlibrary.interfaces.IModelResponse;

import java.util.ArrayList;

/**
 * 分类: first-level categories on the left, the subcategories of the checked one on the right.
 */
public class FragmentCategory extends BaseFragment {
    /**
     * Parent cid of the first-level categories.
     */
    public static final String ROOT_CID = "0";

    /**
     * Owned here and shared with the adapters, which read these same lists, so they are cleared
     * and refilled in place, never replaced.
     */
    private ArrayList<Category> mTitleList = new ArrayList<>();
    private ArrayList<Category> mSubList = new ArrayList<>();
    private CategoryTitleAdapter mTitleAdapter;
    private CategorySubAdapter mSubAdapter;
    /**
     * One request object serves both category levels.
     */
    private ForestRequest mForestRequest = new ForestRequest();
    /**
     * Last cid asked for by the grid; null until a title row is first checked.
     */
    private String mSubCid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRockToolbar();
        initWidget(view);
    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        mRockToolBarHelper.setSearchLayout();
    }

    @Override
    protected void initWidget(View view) {
        RecyclerView titleView = (RecyclerView) view.findViewById(R.id.title_recycler_view);
        titleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mTitleAdapter = new CategoryTitleAdapter(this, getContext(), mTitleList);
        titleView.setAdapter(mTitleAdapter);

        RecyclerView subView = (RecyclerView) view.findViewById(R.id.sub_recycler_view);
        // Three subcategories per grid row.
        subView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mSubAdapter = new CategorySubAdapter(mSubList, getContext());
        subView.setAdapter(mSubAdapter);

        // Loaded once per view creation; a failure only shows a toast and leaves the left column
        // empty.
        mForestRequest.loadCategoryData(ROOT_CID, new IModelResponse<Category>() {
            @Override
            public void onSuccess(Category object, ArrayList<Category> list, String msg) {
                // Skips a reply that arrives after the view is gone, and a null list, which keeps
                // the current rows.
                if (getView() == null || list == null) {
                    return;
                }
                mTitleList.clear();
                mTitleList.addAll(list);
                // Binding the checked row loads its subcategories.
                mTitleAdapter.setCurrentPositionCheck(0);
                mTitleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                UtilToast.showToast("分类加载失败");
            }
        });
    }

    /**
     * Called by CategoryTitleAdapter on every bind of the checked row, so an unchanged cid is
     * not loaded again.
     */
    public void setSubList(final String cid) {
        // A null cid is ignored, and the same cid twice returns at once, so binding the checked
        // row for cid "12" a second time makes no request.
        if (cid == null || cid.equals(mSubCid)) {
            return;
        }
        // Set before the request goes out, so a reply for a cid the user has since moved away from
        // fails the check in the callback.
        mSubCid = cid;
        mForestRequest.loadCategoryData(cid, new IModelResponse<Category>() {
            @Override
            public void onSuccess(Category object, ArrayList<Category> list, String msg) {
                // Comparing the final cid with mSubCid drops a late reply: check A, then B, and if
                // A's reply arrives last it is ignored.
                if (getView() == null || list == null || !cid.equals(mSubCid)) {
                    return;
                }
                mSubList.clear();
                mSubList.addAll(list);
                mSubAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                // mSubCid stays set after a failure, so the same cid is not requested again until
                // another one is checked first.
                UtilToast.showToast("分类加载失败");
            }
        });
    }
}
