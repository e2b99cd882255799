/*
 * Shows the screen opened after a purchase, with an extra note shown when the order's random
 * number was fetched. The flag read in onCreate also decides which order type the order list opens
 * with. Back is ignored, so the user leaves through one of the two buttons.
 */
package com.ralreren.letsgo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.activity.order.OrderListManagerActivity;
import com.ralreren.letsgo.base.BaseActivity;

import gao.ghqlibrary.util.UtilChangePage;

public class OrderPaySuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Boolean key inside the "KEY_BUNDLE" extra; the order confirm page sets it true when the
     * random number was fetched.
     */
    public static final String KEY_HAS_RANDOM_NUM = "KEY_HAS_RANDOM_NUM";
    private Button mWatchOrderBtn;
    private Button mWatchOtherBtn;

    private boolean mHasRandomNum;
    private OrderPaySuccessActivity mActivity;
    private TextView mSelectCodeSuccessView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_order_pay_success);
        // Read before initWidget, which uses it to reveal the random-number note.
        mHasRandomNum = getIntent().getBundleExtra("KEY_BUNDLE").getBoolean(KEY_HAS_RANDOM_NUM);
        initRockToolbar();
        initWidget();
    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        mRockToolBarHelper.setCenterName("完成付款");
    }

    @Override
    protected void initWidget() {
        mWatchOrderBtn = (Button) findViewById(R.id.watch_order);
        mWatchOtherBtn = (Button) findViewById(R.id.watch_other);
        mWatchOtherBtn.setOnClickListener(this);
        mWatchOrderBtn.setOnClickListener(this);
        mSelectCodeSuccessView = (TextView) findViewById(R.id.select_code_success);
        // Otherwise the note keeps whatever visibility the layout gives it.
        if (mHasRandomNum) {
            mSelectCodeSuccessView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.watch_order:
                Bundle bundle = new Bundle();
                // The flag picks the order type the order list opens with: Lets_Go when a random
                // number exists, Full_Payment when it does not.
                if (mHasRandomNum) {
                    bundle.putString("KEY_ORDER_TYPE", "Lets_Go"); // Lets GO
                } else {
                    bundle.putString("KEY_ORDER_TYPE", "Full_Payment"); // 全款购买
                }
                bundle.putInt("KEY_TAB_POSITION", 0);
                UtilChangePage.changeActivity(mActivity, bundle, OrderListManagerActivity.class);
                finish();
                break;
            case R.id.watch_other:
                // Opens the main page with no extras.
                UtilChangePage.changeActivity(mActivity, null, MainActivity.class);
                finish();
                break;
        }
    }

    /**
     * Left empty, so the back key does not close this page; either button finishes it instead.
     */
    @Override
    public void onBackPressed() {}
}
