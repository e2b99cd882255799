/*
 * Runs checkout for one bill through BeeCloud's WeChat payment. onCreate initialises WeChat pay
 * and reads the BillDetail from the intent, and initWidget shows its total and wires the WeChat
 * row. A tap on that row starts an async payment, and the SDK reports back through done. On
 * success done asks OrderRequest for a random number, then paid opens OrderPaySuccessActivity and
 * closes this screen. mProgressDialog covers the time from the tap until done runs, or until
 * WeChat turns out to be unavailable.
 */
package com.ralreren.letsgo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.data.RandomNum;
import com.ralreren.letsgo.data.extra.BillDetail;
import com.ralreren.letsgo.request.OrderRequest;
import com.ralreren.letsgo.util.UtilLog;
import com.ralreren.letsgo.util.UtilToast;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.util.UtilChangePage;
import gao.ghqlibrary.util.UtilText;

import java.util.ArrayList;

/**
 * Description : 收银台
 */
public class CashierDeskActivity extends BaseActivity implements View.OnClickListener,
        BCCallback {
    private final String TAG = "CashierDeskActivity";
    public static final String KEY_BILL_DATA = "KEY_BILL_DATA";
    private  RelativeLayout mWeChatLayout;
    private TextView mPriceView;
    private BillDetail mBillDetailModel;
    private ProgressDialog mProgressDialog;
    /**
     * clickWeChatLayout treats any non-null value as a failed init, logs it and refuses to start
     * payment.
     */
    private String mWeChatInitStatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_desk);
        mWeChatInitStatus = BCPay.initWechatPay(this, AppConfig.getWeChatAppId());
        mBillDetailModel = (BillDetail) getIntent().getBundleExtra("KEY_BUNDLE").
                getSerializable(KEY_BILL_DATA);
        initRockToolbar();
        initWidget();
    }
    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        mRockToolBarHelper.setLogo(R.drawable.action_back_white);
        mRockToolBarHelper.setCenterName("收银台");
    }

    @Override
    protected void initWidget() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("处理中，请稍候...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mPriceView = (TextView) findViewById(R.id.price);
        // The fee is in hundredths of a yuan, so a fee of 1250 becomes 12.50 and is shown as
        // "12.50元".
        String price = UtilText.getDecimal(mBillDetailModel.getBillTotalFee() / 100.0, 2);
        mPriceView.setText(price + "元");

        mWeChatLayout = (RelativeLayout) findViewById(R.id.wechat_layout);
        mWeChatLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_layout:
                clickWeChatLayout();
                break;
            default:
                break;
        }
    }

    public void clickWeChatLayout() {
        if (mWeChatInitStatus != null) {
            UtilLog.d(TAG, mWeChatInitStatus);
            UtilToast.showToast("调用微信支付失败");
        } else {
            mProgressDialog.show();
            // If either check fails, the dialog just shown is dismissed here, because no callback
            // will come to dismiss it.
            if (BCPay.isWXAppInstalledAndSupported() && BCPay.isWXPaySupported()) {
                // This activity is passed as the BCCallback, so the outcome arrives later in done,
                // not as a return value.
                BCPay.getInstance(this).reqWXPaymentAsync(
                        mBillDetailModel.getBillTitle(),
                        mBillDetailModel.getBillTotalFee(),
                        mBillDetailModel.getBillNum(),
                        mBillDetailModel.getOptional(),
                        this);
            } else {
                mProgressDialog.dismiss();
                UtilToast.showToast("您尚未安装微信或者安装的微信版本不支持");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the WeChat setup made by initWechatPay in onCreate when the screen goes away.
        BCPay.clear();
        BCPay.detachWechat();
    }

    @Override
    public void done(BCResult bcResult) {
        BCPayResult bcPayResult = (BCPayResult) bcResult;
        mProgressDialog.dismiss();
        // Any result other than RESULT_SUCCESS counts as unpaid, and the toast tells the user the
        // order waits in the pending-payment list.
        if (!BCPayResult.RESULT_SUCCESS.equals(bcPayResult.getResult())) {
            UtilToast.showToast("付款失败,出现在订单列表,待付款里面");
            return;
        }
        // Payment has already succeeded, so both callbacks report success; the lookup only decides
        // the flag passed to OrderPaySuccessActivity.
        new OrderRequest().getRandomNum(mBillDetailModel.getBillNum(), new IModelResponse<RandomNum>() {
            @Override
            public void onSuccess(RandomNum object, ArrayList<RandomNum> arrayList, String msg) {
                paid(true);
            }

            @Override
            public void onError(String msg) {
                paid(false);
            }
        });
    }

    /**
     * finish takes the cashier off the back stack after a successful payment.
     */
    private void paid(boolean hasRandomNum) {
        UtilToast.showToast("购买成功");
        Bundle bundle = new Bundle();
        bundle.putBoolean(OrderPaySuccessActivity.KEY_HAS_RANDOM_NUM, hasRandomNum);
        UtilChangePage.changeActivity(this, bundle, OrderPaySuccessActivity.class);
        finish();
    }
}
