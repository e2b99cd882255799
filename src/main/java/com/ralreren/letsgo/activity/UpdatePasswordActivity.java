/*
 * Changes the user's password. The form collects the old password, the new one and a confirmation,
 * and the confirm button validates them locally before sending all three through
 * UserRequest.updatePassword. A loading indicator covers the request. Success shows a toast and
 * closes the screen, while failure shows a toast and keeps the form for another try.
 */
package com.ralreren.letsgo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.data.UpdatePasswordStatus;
import com.ralreren.letsgo.request.UserRequest;
import com.ralreren.letsgo.util.UtilCheckInput;
import com.ralreren.letsgo.util.UtilToast;
import com.ralreren.letsgo.widget.RockEditText;

import gao.ghqlibrary.interfaces.IModelResponse;

import java.util.ArrayList;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener{

    private UpdatePasswordActivity mActivity;
    private RockEditText mOldPwdView;
    private RockEditText mNewPwdView;
    private RockEditText mConfirmPwdView;
    private Button mSureBtn;
    private UserRequest mUserRequest = new UserRequest();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_update_password);
        initRockToolbar();
        initWidget();
    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        mRockToolBarHelper.setCenterName("修改密码");
        mRockToolBarHelper.setLogo(R.drawable.action_back_white);
    }

    @Override
    protected void initWidget() {
        mOldPwdView = (RockEditText)findViewById(R.id.edit_old_password);
        mNewPwdView = (RockEditText)findViewById(R.id.edit_password);
        mConfirmPwdView = (RockEditText)findViewById(R.id.edit_confirm_password);
        mSureBtn = (Button) findViewById(R.id.btn_sure);
        // Only the confirm button is wired to this listener; the toolbar gets no right-side
        // action.
        mSureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sure:
                clickSureBtn();
                break;
        }
    }

    public void clickSureBtn(){
        String strOldPwd = mOldPwdView.getText();
        String strNewPwd = mNewPwdView.getText();
        String strConfirm = mConfirmPwdView.getText();

        // The checks run in order and stop at the first failure, in which case no request is sent;
        // the third check receives both the new password and its confirmation.
        if(UtilCheckInput.isRightOldPasswordInput(strOldPwd)
                && UtilCheckInput.isRightNewPasswordInput(strNewPwd)
                && UtilCheckInput.isRightPasswordAgainInput(strNewPwd, strConfirm)){
            showHandleLoading();
            // The confirmation is passed as well, so the request carries all three values.
            mUserRequest.updatePassword(strOldPwd, strNewPwd, strConfirm, new IModelResponse<UpdatePasswordStatus>() {
                @Override
                public void onSuccess(UpdatePasswordStatus object, ArrayList<UpdatePasswordStatus> list, String message) {
                    // finish runs only on success, which leaves the entered values in place after
                    // an error.
                    UtilToast.showToast("修改密码成功");
                    hideHandleLoading();
                    finish();
                }
                @Override
                public void onError(String errorStr) {
                    UtilToast.showToast("修改密码失败");
                    hideHandleLoading();
                }
            });
        }
    }
}
