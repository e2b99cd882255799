/*
 * Handles the SMS step of password recovery. A tap on get_code checks the phone format, starts a
 * 60-second countdown on that view and calls validateMobile. The number must already be
 * registered: that reply supplies mStrUserId and leads to sendVerifyCode. A tap on sure checks
 * both inputs and calls checkVerifyCode, which on success opens SetPasswordActivity with the
 * phone, origin channel, reset flag and user id. The countdown is ended early when a request fails
 * or the number is free, and is cancelled in onDestroy.
 */
package com.ralreren.letsgo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.data.ValidateStatus;
import com.ralreren.letsgo.data.VerifyCodeStatus;
import com.ralreren.letsgo.helper.RouterHelper;
import com.ralreren.letsgo.helper.UserManager;
import com.ralreren.letsgo.request.SmsRequest;
import com.ralreren.letsgo.request.UserRequest;
import com.ralreren.letsgo.util.UtilCheckInput;
import com.ralreren.letsgo.util.UtilToast;
import com.ralreren.letsgo.widget.RockEditText;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.util.UtilChangePage;
import gao.ghqlibrary.util.UtilCountDown;

import java.util.ArrayList;

/**
 * Description : 找回密码
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key that checkVerifyCode always sends as true to SetPasswordActivity.
     */
    public static final String KEY_IS_RE_SET_PWD = "KEY_IS_RE_SET_PWD";
    public static final String KEY_USER_ID = "KEY_USER_ID";
    private UserRequest mUserRequest = new UserRequest();
    private SmsRequest mSmsRequest = new SmsRequest();
    private FindPasswordActivity mInstance;
    private String mStrFromWhere;
    private TextView mGetCodeView;
    private RockEditText mPhoneView;
    private RockEditText mCodeView;
    private String mStrPhone;
    private String mStrCode;
    /**
     * Set only when validateMobile finds a registered number; if that never happens it is passed
     * on as null.
     */
    private String mStrUserId;
    private Button mSureBtn;
    private UtilCountDown mUtilCountDown;


    @Override
    protected void initWidget() {
        mGetCodeView = (TextView) findViewById(R.id.get_code);
        mGetCodeView.setOnClickListener(this);
        mPhoneView = (RockEditText) findViewById(R.id.edit_phone);
        mCodeView = (RockEditText) findViewById(R.id.message_code);
        mSureBtn = (Button) findViewById(R.id.sure);
        mSureBtn.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        setContentView(R.layout.activity_find_password);
        // Kept so that it can be passed on as KEY_CHANNEL once the code is verified.
        mStrFromWhere = RouterHelper.getFromWhere(FindPasswordActivity.this);
        initRockToolbar();
        initWidget();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, so returning here while logged in closes the screen.
        if (UserManager.newInstance(mInstance).isLogin()) {
            finish();
        }
    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        mRockToolBarHelper.setCenterName("找回密码");
        mRockToolBarHelper.setLogo(R.drawable.action_back_white).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_toolbar_left_logo:
                finish();
                break;
            case R.id.get_code:
                mStrPhone = mPhoneView.getText();
                // No request is sent unless the number passes the format check.
                if (UtilCheckInput.isRightPhoneInput(mStrPhone)) {
                    validateMobile(mStrPhone);
                }
                break;
            case R.id.sure:
                mStrPhone = mPhoneView.getText();
                mStrCode = mCodeView.getText();
                if (UtilCheckInput.isRightPhoneInput(mStrPhone) &&
                        UtilCheckInput.isRightVerifyCodeInput(mStrCode)) {
                    checkVerifyCode(mStrPhone, mStrCode);
                }
                break;
            default:
                break;
        }
    }

    public void validateMobile(final String strPhone) {
        // 60000 ms in 1000 ms steps gives 60 ticks on mGetCodeView; each tap makes a new timer and
        // replaces the one onDestroy cancels.
        mUtilCountDown = new UtilCountDown(mInstance, 60000, 1000, mGetCodeView, R.color.text_gray, R.color.text_black);
        mUtilCountDown.start();
        mUserRequest.validateMobile(strPhone, new IModelResponse<ValidateStatus>() {
            @Override
            public void onSuccess(ValidateStatus validateStatus, ArrayList<ValidateStatus> arrayList, String msg) {
                // Here success means the number is not registered, which rules out recovery, so
                // the countdown is stopped at once.
                if (validateStatus.isSuccessful()) {
                    UtilToast.showToast("当前手机号未被注册");
                    // Calling onFinish and then cancel ends the countdown now instead of after the
                    // full 60 seconds.
                    mUtilCountDown.onFinish();
                    mUtilCountDown.cancel();
                } else {
                    // A registered number comes with the user id that SetPasswordActivity needs
                    // later.
                    mStrUserId = validateStatus.getUserId();
                    mCodeView.requestFocus();
                    sendVerifyCode(strPhone);
                }
            }

            @Override
            public void onError(String strError) {
                mUtilCountDown.onFinish();
                mUtilCountDown.cancel();
                UtilToast.showToast("发送短信验证码失败请重试");
            }
        });
    }

    public void sendVerifyCode(String strPhone) {
        mSmsRequest.sendVerifyCode(strPhone, new IModelResponse<VerifyCodeStatus>() {
            @Override
            public void onSuccess(VerifyCodeStatus verifyCodeStatus, ArrayList<VerifyCodeStatus> arrayList, String msg) {
                UtilToast.showToast("短信验证码已经发送,请注意查收");

            }
            @Override
            public void onError(String strError) {
                // Ends the countdown early in the same way as validateMobile does when sending
                // fails.
                mUtilCountDown.onFinish();
                mUtilCountDown.cancel();
                UtilToast.showToast("发送短信验证码失败请重试");
            }
        });
    }

    public void checkVerifyCode(String strPhone, String strVerifyCode) {
        // The loading view stays up until one of the two callbacks hides it.
        showHandleLoading();
        mSmsRequest.checkVerifyCode(strPhone, strVerifyCode, new IModelResponse<VerifyCodeStatus>() {
            @Override
            public void onSuccess(VerifyCodeStatus verifyCodeStatus, ArrayList<VerifyCodeStatus> arrayList, String msg) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_PHONE", mStrPhone);
                bundle.putString("KEY_CHANNEL", mStrFromWhere);
                bundle.putBoolean(KEY_IS_RE_SET_PWD, true);
                bundle.putString(KEY_USER_ID, mStrUserId);
                // This screen is not finished here, so it stays on the back stack until the back
                // logo or onStart closes it.
                UtilChangePage.changeActivity(mInstance, bundle, SetPasswordActivity.class);
                hideHandleLoading();
            }
            @Override
            public void onError(String strError) {
                UtilToast.showToast(strError);
                hideHandleLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null if get_code was never tapped with a valid number.
        if (mUtilCountDown != null) {
            mUtilCountDown.cancel();
        }
        super.onDestroy();
    }
}
