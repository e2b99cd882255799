/*
 * Lists the user's saved addresses in a pull-to-refresh list and lets them add new ones.
 * initWidget binds ContactListAdapter to mAddressArrayList and calls refresh, which fetches
 * addresses through AddressRequest and replaces the list contents in place. The toolbar's add text
 * opens UpdateContactActivity for a result, and its return triggers refresh again. getFromWhere
 * exposes the origin code read from the intent, such as VALUE_FROM_CONFIRM_ORDER_ACTIVITY.
 */
package com.ralreren.letsgo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.adapter.ContactListAdapter;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.data.Address;
import com.ralreren.letsgo.request.AddressRequest;
import com.ralreren.letsgo.util.UtilToast;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.util.UtilChangePage;

import java.util.ArrayList;

/**
 * Description : 地址列表
 */
public class ContactListActivity extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_FROM_UPDATE_CONTACT_ACTIVITY = 100;
    public static final String KEY_FROM_WHERE = "KEY_FROM_WHERE";
    public static final int VALUE_FROM_CONFIRM_ORDER_ACTIVITY = 2;
    /**
     * The adapter holds this same list object, so the list is changed in place and never
     * reassigned.
     */
    private ArrayList<Address> mAddressArrayList = new ArrayList<>();
    private AddressRequest mAddressRequest = new AddressRequest();
    private ContactListAdapter mAdapter;
    private PullLoadMoreRecyclerView mRecyclerView;
    private ContactListActivity mActivity;
    /**
     * onCreate overwrites this value; if the bundle lacks KEY_FROM_WHERE, getInt yields 0 rather
     * than the initial value.
     */
    private int mFromWhere = -1003;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mFromWhere = getIntent().getBundleExtra("KEY_BUNDLE").getInt(KEY_FROM_WHERE);
        setContentView(R.layout.activity_contact_list);
        initRockToolbar();
        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public int getFromWhere(){
        return mFromWhere;
    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        mRockToolBarHelper.setLogo(R.drawable.action_back_white);
        mRockToolBarHelper.setCenterName("地址管理");
        mRockToolBarHelper.setRightText("添加").setOnClickListener(this);
    }

    @Override
    protected void initWidget() {
        mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new ContactListAdapter(mActivity, mAddressArrayList);
        mRecyclerView.setLinearLayout();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setColorSchemeResources(AppConfig.ARRAY_REFRESH_COLOR_ID);
        // Only pull-down refresh is used; push loading is off, which is why onLoadMore is empty.
        mRecyclerView.setPushRefreshEnable(false);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Loads the list once on start; later loads come from the pull gesture or
        // onActivityResult.
        refresh();

    }

    public void refresh() {
        // Set by hand because refresh is also called from code, not only from the pull gesture.
        mRecyclerView.setRefreshing(true);
        mAddressRequest.getContactList(new IModelResponse<Address>() {
            @Override
            public void onSuccess(Address object, ArrayList<Address> arrayList, String msg) {
                // The list is cleared even on an empty or null response, so an empty result shows
                // an empty list instead of stale entries.
                mAddressArrayList.removeAll(mAddressArrayList);
                if (arrayList != null && arrayList.size() > 0) {
                    mAddressArrayList.addAll(arrayList);
                }
                mAdapter.notifyDataSetChanged();
                mActivity.hideHandleLoading();
                // Both callbacks end the refresh, so the indicator does not keep spinning after a
                // reply.
                mRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(String strError) {
                UtilToast.showToast("更新地址列表失败");
                mActivity.hideHandleLoading();
                mRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar_right_text:
                Bundle bundle = new Bundle();
                // Marks this list's add action as the origin, using the constant
                // UpdateContactActivity defines.
                bundle.putInt("KEY_FROM_WHERE", UpdateContactActivity.VALUE_FROM_CONTACT_LIST_ACTIVITY_ADD);
                UtilChangePage.changeActivityForResult(mActivity, bundle,
                        UpdateContactActivity.class, REQUEST_FROM_UPDATE_CONTACT_ACTIVITY);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so even leaving the editor with back reloads the list.
        if (requestCode == REQUEST_FROM_UPDATE_CONTACT_ACTIVITY) {
            refresh();
        }
    }
}
