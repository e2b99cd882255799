/*
 * Lets the user view LETS vouchers for one cart entry and hands the result back to the screen that
 * started it. onCreate reads the unit price, the cart entry, its position and a voucher list from
 * the "KEY_BUNDLE" bundle. A non-empty list is shown as passed; otherwise loadLetsGoVoucherData
 * fetches "NORMAL" vouchers. LetsGoVoucherAdapter shares mLetsGoVoucherArrayList and reports how
 * many vouchers are valid for mSinglePrice and which voucher was removed. Leaving by the toolbar
 * logo or the back key goes through clickLeftLogo, which returns the adapter's list, the position
 * and the cart entry with RESULT_OK.
 */
package com.ralreren.letsgo.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.adapter.LetsGoVoucherAdapter;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.data.CartWrapper;
import com.ralreren.letsgo.data.LetsGoVoucher;
import com.ralreren.letsgo.request.OrderRequest;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.util.UtilPopConfig;
import gao.ghqlibrary.util.UtilText;

import java.util.ArrayList;

public class LetsGoVoucherActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The list, position and entry keys name both the incoming bundle values and the outgoing
     * result extras. The result puts them straight on the intent rather than in a "KEY_BUNDLE"
     * bundle. KEY_SINGLE_PRICE is only read.
     */
    public static final String KEY_VOUCHER_LIST = "KEY_VOUCHER_LIST";
    public static final String KEY_SINGLE_PRICE = "KEY_SINGLE_PRICE";
    public static final String KEY_CURRENT_POSITION_ORDER_OBJECT = "KEY_CURRENT_POSITION_ORDER_OBJECT";
    public static final String KEY_CURRENT_POSITION = "KEY_CURRENT_POSITION";

    private OrderRequest mOrderRequest = new OrderRequest();

    private RecyclerView mRecyclerView;

    private ArrayList<LetsGoVoucher> mLetsGoVoucherArrayList = new ArrayList<>();

    private LetsGoVoucherAdapter mVoucherAdapter;

    private TextView mVoucherCountView;

    private Button mDescriptionBtn;

    /**
     * The unit price handed to the adapter at creation and to getValidVoucher after a load.
     */
    private double mSinglePrice;

    private int mOrderItemPosition;

    private CartWrapper mOrderItemPositionObject;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lets_go_voucher);

        mSinglePrice = getIntent().getBundleExtra("KEY_BUNDLE").getDouble(KEY_SINGLE_PRICE);
        mOrderItemPositionObject = (CartWrapper) getIntent().getBundleExtra("KEY_BUNDLE").getSerializable(KEY_CURRENT_POSITION_ORDER_OBJECT);
        mOrderItemPosition = getIntent().getBundleExtra("KEY_BUNDLE").getInt(KEY_CURRENT_POSITION);
        mLetsGoVoucherArrayList = (ArrayList<LetsGoVoucher>) getIntent().getBundleExtra("KEY_BUNDLE").getSerializable(KEY_VOUCHER_LIST);
        // Without a passed list, start empty so the loaded vouchers can be filled in
        if(mLetsGoVoucherArrayList == null){
            mLetsGoVoucherArrayList = new ArrayList<>();
        }
        initRockToolbar();
        initWidget();
        // initWidget must already have built mVoucherAdapter by this point. A passed list needs no
        // request: its valid count comes straight from the adapter.
        if(mLetsGoVoucherArrayList!=null&&mLetsGoVoucherArrayList.size()>0) {
            setVoucherCountView(mVoucherAdapter.getValidVoucherSize());
        }else {
            loadLetsGoVoucherData();
        }
    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        mRockToolBarHelper.setCenterName("我的LETS购券");
        mRockToolBarHelper.setLogo(R.drawable.action_back_white);
    }

    @Override
    protected void initWidget() {
        mVoucherCountView = (TextView)findViewById(R.id.voucher_count);
        mDescriptionBtn = (Button)findViewById(R.id.description);
        mDescriptionBtn.setOnClickListener(this);
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        // The adapter gets this very list instance. That is why the load clears and refills it
        // instead of assigning a new list.
        mVoucherAdapter = new LetsGoVoucherAdapter(mLetsGoVoucherArrayList, LetsGoVoucherActivity.this, mSinglePrice);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mVoucherAdapter);
    }

    @Override
    public void clickLeftLogo(){
        // A voucher the adapter reports as removed is appended to the cart entry's voucher list,
        // so the caller receives it with the entry. This needs the entry to have been passed in.
        if(mVoucherAdapter.getRemoveVoucher() != null){
            mOrderItemPositionObject.getVoucherList().add(mVoucherAdapter.getRemoveVoucher());
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_VOUCHER_LIST, mVoucherAdapter.getLetsGoVoucherArrayList());
        intent.putExtra(KEY_CURRENT_POSITION, mOrderItemPosition);
        intent.putExtra(KEY_CURRENT_POSITION_ORDER_OBJECT, mOrderItemPositionObject);
        // The result is RESULT_OK on every exit, whether or not anything changed.
        setResult(RESULT_OK, intent);
        super.clickLeftLogo();
    }

    @Override
    public void onBackPressed(){
        // Routed through clickLeftLogo so the system back key returns the same result as the
        // toolbar logo.
        clickLeftLogo();
    }

    public void loadLetsGoVoucherData(){
        showRequestLoading();
        mOrderRequest.getLetsVoucher("NORMAL", new IModelResponse<LetsGoVoucher>() {
            @Override
            public void onSuccess(LetsGoVoucher object, ArrayList<LetsGoVoucher> list, String msg) {
                // A null or empty reply changes neither the list nor the count text.
                if(list!=null&&list.size()>0){
                    mLetsGoVoucherArrayList.removeAll(mLetsGoVoucherArrayList);
                    mLetsGoVoucherArrayList.addAll(list);
                    // The adapter recomputes its valid vouchers for the unit price before
                    // setVoucherCountView reads the count.
                    mVoucherAdapter.getValidVoucher(mLetsGoVoucherArrayList, mSinglePrice);
                    mVoucherAdapter.notifyDataSetChanged();
                    setVoucherCountView(mVoucherAdapter.getValidVoucherSize());
                }
                hideRequestLoading();
            }

            @Override
            public void onError(String errorStr) {
                // A failed load reports zero usable vouchers.
                setVoucherCountView(0);
                hideRequestLoading();
            }
        });
    }

    public void setVoucherCountView(int count){
        // For a count of 3 this builds "当前有", then "3" coloured #e55c5c, then "个LETS购券可用".
        // UtilText.getNeedSpanned turns the result into styled text.
        mVoucherCountView.setText(UtilText.getNeedSpanned("当前有" + UtilText.getNeedColorString("#e55c5c", count+"") + "个LETS购券可用"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.description:
                clickDescriptionBtn();
                break;
            default:
                break;
        }
    }

    public void clickDescriptionBtn(){
        // The dialog shows the "使用说明" text with a "好" button whose listener takes no action of its
        // own.
        UtilPopConfig.showDialog(this, null, "使用说明", "好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, null, null);
    }
}
