/*
 * Final sign-up step. It shows the newly registered phone, lets the user choose a member name,
 * then leaves through RouterHelper.changeWhere with the value read in onCreate. Next checks the
 * name locally, then calls validateName. Only if that succeeds is updateName called, nested in its
 * callback, so one loading view covers both requests. Cancel leaves by the same route without
 * saving a name. The back key does nothing, so the user can leave only through these buttons.
 */
package com.ralreren.letsgo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.data.UpdateUserStatus;
import com.ralreren.letsgo.data.ValidateStatus;
import com.ralreren.letsgo.helper.RouterHelper;
import com.ralreren.letsgo.request.UserRequest;
import com.ralreren.letsgo.util.UtilCheckInput;
import com.ralreren.letsgo.util.UtilToast;
import com.ralreren.letsgo.widget.RockEditText;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.util.UtilText;

import java.util.ArrayList;

public class SetUserNameActivity extends BaseActivity implements View.OnClickListener {
  private String mStrName;
  private String mStrPhone;
  private String mStrUserId;
  private String mStrFromWhere;

  private TextView mRegisterInfoView;
  private RockEditText mNameView;
  private Button mCancelBtn;
  private Button mNextBtn;

  private SetUserNameActivity mInstance;

  private UserRequest mUserRequest = new UserRequest();

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_set_username);

    mInstance = this;

    // Both values come from the bundle that SetPasswordActivity.fastRegister fills.
    mStrPhone = getIntent().getBundleExtra("KEY_BUNDLE").getString(
        RegisterActivity.KEY_PHONE);

    mStrUserId = getIntent().getBundleExtra("KEY_BUNDLE").getString(
        SetPasswordActivity.KEY_USER_ID);

    mStrFromWhere = RouterHelper.getFromWhere(mInstance);

    initRockToolbar();

    initWidget();
  }

  @Override protected void initWidget() {
    mRegisterInfoView = (TextView) findViewById(R.id.register_info);

    // The phone goes through UtilText.getWrapperPhone before the success text is appended.
    mRegisterInfoView.setText(UtilText.getWrapperPhone(mStrPhone) + "已经成功注册为letsgo会员");

    mNameView = (RockEditText) findViewById(R.id.edit_name);

    mCancelBtn = (Button) findViewById(R.id.cancel);
    mCancelBtn.setOnClickListener(this);

    mNextBtn = (Button) findViewById(R.id.next);
    mNextBtn.setOnClickListener(this);
  }

  @Override public void initRockToolbar() {
    // Only the title is set. Unlike the previous two screens, no back logo or click listener is
    // attached.
    super.initRockToolbar();

    mRockToolBarHelper.setCenterName("设置会员名");
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancel:
        // Skips naming and leaves by the same route as a successful save.
        RouterHelper.changeWhere(mStrFromWhere, mInstance);
        break;
      case R.id.next:
        mStrName = mNameView.getText();

        if (UtilCheckInput.isRightNameInput(mStrName)) {
          // Shown once here and hidden on whichever of the three callback paths ends the chain.
          showHandleLoading();

          mUserRequest.validateName(mStrName, new IModelResponse<ValidateStatus>() {
            @Override public void onSuccess(ValidateStatus validateStatus,
                ArrayList<ValidateStatus> arrayList, String msg) {
              // Runs only after validateName succeeds, so a name is never saved without passing
              // that server check.
              mUserRequest.updateName(mStrName, new IModelResponse<UpdateUserStatus>() {
                @Override public void onSuccess(UpdateUserStatus updateUserStatus,
                    ArrayList<UpdateUserStatus> arrayList, String msg) {
                  hideHandleLoading();

                  RouterHelper.changeWhere(mStrFromWhere, mInstance);
                }

                @Override public void onError(String errorStr) {
                  // A failed save hides the loading view without a message, so the user stays here
                  // and can try again.
                  hideHandleLoading();
                }
              });
            }

            @Override public void onError(String errorStr) {
              hideHandleLoading();

              // The server's error text is shown, and the user stays on this screen to enter
              // another name.
              UtilToast.showToast(errorStr);
            }
          });
        }
        break;
    }
  }

  /**
   * 后退键无效
   */
  @Override public void onBackPressed() {

  }
}
