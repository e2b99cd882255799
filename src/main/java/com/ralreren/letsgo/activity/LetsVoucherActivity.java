/*
 * Shows the user's LETS vouchers in a list, with a header count and a button for usage
 * instructions. initWidget binds mLetsGoVoucherArrayList to the adapter and then calls refresh.
 * refresh shows a loading indicator and requests the vouchers. On a non-empty result it fills the
 * list and the header count. It hides the indicator on success and on error.
 */
package com.ralreren.letsgo.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.adapter.LetsVoucherNormalAdapter;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.data.LetsGoVoucher;
import com.ralreren.letsgo.request.OrderRequest;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.util.UtilPopConfig;
import gao.ghqlibrary.util.UtilText;

import java.util.ArrayList;

//我的LETS购券展示活动
public class LetsVoucherActivity extends BaseActivity implements View.OnClickListener {

    //头部布局的控件
    private TextView mVoucherCountView;
    private Button mDescriptionBtn;

    //控件
    private RecyclerView mRecyclerView;
    /**
     * Reads from mLetsGoVoucherArrayList, so the list must be changed in place.
     */
    private LetsVoucherNormalAdapter mAdapter;

    //请求类
    private OrderRequest mOrderRequest = new OrderRequest();

    //数据集合
    private ArrayList<LetsGoVoucher> mLetsGoVoucherArrayList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lets_go_voucher);
        initRockToolbar();
        initWidget();
    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        mRockToolBarHelper.setCenterName("我的LETS购券");
        //主标题旁边logo设置
        mRockToolBarHelper.setLogo(R.drawable.action_back_white);
    }

    @Override
    protected void initWidget() {

        //控件
        mVoucherCountView = (TextView) findViewById(R.id.voucher_count);
        mDescriptionBtn = (Button) findViewById(R.id.description);
        mDescriptionBtn.setOnClickListener(this);

        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        mAdapter = new LetsVoucherNormalAdapter(this, mLetsGoVoucherArrayList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Called last because it needs the adapter and the count view to be set.
        refresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.description:
                //点击“使用说明”
                clickDescriptionBtn();
                break;
        }
    }

    public void refresh() {
        showRequestLoading();
        mOrderRequest.getLetsVoucher(null, new IModelResponse<LetsGoVoucher>() {
            @Override
            public void onSuccess(LetsGoVoucher object, ArrayList<LetsGoVoucher> objectArrayList, String msg) {
                if (objectArrayList != null && objectArrayList.size() > 0) {
                    // Cleared in place because the adapter keeps a reference to this same list.
                    mLetsGoVoucherArrayList.removeAll(mLetsGoVoucherArrayList);
                    mLetsGoVoucherArrayList.addAll(objectArrayList);
                    mAdapter.notifyDataSetChanged();
                    // The count is the number of returned items, e.g. 4 vouchers give a count of
                    // 4. A null or empty result leaves both the list and the header untouched.
                    setVoucherCountView(objectArrayList.size());
                }
                hideRequestLoading();
            }

            @Override
            public void onError(String msg) {
                // An error sets the header count to 0.
                setVoucherCountView(0);
                hideRequestLoading();
            }
        });
    }

    public void setVoucherCountView(int count) {
        // Passes the count with color code #e55c5c to UtilText and renders the result with
        // getNeedSpanned; e.g. 4 gives 我已有4个LETS购券 with the number marked in that color.
        mVoucherCountView.setText(UtilText.getNeedSpanned("我已有" + UtilText.getNeedColorString("#e55c5c", count + "") + "个LETS购券"));
    }

    public void clickDescriptionBtn() {
        //弹出使用说明对话框
        UtilPopConfig.showDialog(this, null, "使用说明", "好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击后只关闭对话框
            }
        }, null, null);
    }
}
