/*
 * Lets the user choose a password in one of two modes. The mode comes from the "KEY_BUNDLE" extra:
 * reset when "KEY_IS_RE_SET_PWD" is true, first-time registration otherwise. In both modes the
 * password must pass UtilCheckInput and match its repeat. Registration calls fastRegister with the
 * phone from RegisterActivity, saves the returned user id and opens SetUserNameActivity. Reset
 * sends the new password and the id from the extras to updateUser, saves that id, reports version,
 * device and OS data, and routes with RouterHelper.changeWhere. The toolbar title depends on the
 * mode, so the mode is read before initRockToolbar.
 */
package com.ralreren.letsgo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.data.RegisterStatus;
import com.ralreren.letsgo.data.UpdateUserStatus;
import com.ralreren.letsgo.helper.RouterHelper;
import com.ralreren.letsgo.helper.UserManager;
import com.ralreren.letsgo.request.MessageRequest;
import com.ralreren.letsgo.request.UserRequest;
import com.ralreren.letsgo.util.UtilCheckInput;
import com.ralreren.letsgo.widget.RockEditText;

import gao.ghqlibrary.helpers.AppHelper;
import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.util.UtilChangePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Used to receive the user id in reset mode and to pass the new id to SetUserNameActivity.
   */
  public static final String KEY_USER_ID = "KEY_USER_ID";

  private SetPasswordActivity mInstance;

  private String mStrPhone;
  private String mStrUserId;
  private String mStrFromWhere;

  private Button mSureBtn;
  private RockEditText mPwdView;
  private RockEditText mPwdAgainView;

  private String mStrPwd;
  private String mStrPwdAgain;

  private UserRequest mUserRequest = new UserRequest();

  /**
   * Stays false unless the extra holds true. Bundle.getBoolean returns false when the key is
   * absent.
   */
  private boolean mIsReSetPwd = false;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mInstance = this;
    setContentView(R.layout.activity_set_password);
    // The phone is used only by fastRegister.
    mStrPhone = getIntent().getBundleExtra("KEY_BUNDLE").getString(
        RegisterActivity.KEY_PHONE);
    mStrFromWhere = RouterHelper.getFromWhere(this);

    // If reading either value throws, the catch keeps the defaults: not a reset and a null user
    // id.
    try {
      mIsReSetPwd = getIntent().getBundleExtra("KEY_BUNDLE").getBoolean(
          "KEY_IS_RE_SET_PWD");

      mStrUserId = getIntent().getBundleExtra("KEY_BUNDLE").getString(
          SetPasswordActivity.KEY_USER_ID);
    } catch (Exception e) {
      // 非重新设置密码时没有这些参数
    }

    // Must come after the try block because the title depends on mIsReSetPwd.
    initRockToolbar();
    initWidget();
  }

  @Override
  public void initRockToolbar() {
    super.initRockToolbar();
    if (mIsReSetPwd) {
      mRockToolBarHelper.setCenterName("重新设置登录密码");
    } else {
      mRockToolBarHelper.setCenterName("设置登录密码");
    }
    // The object returned by setLogo gets this activity as its click listener.
    mRockToolBarHelper.setLogo(R.drawable.action_back_white).setOnClickListener(this);
    mRockToolBarHelper.setLogoBackground(R.drawable.menu_press_style);
  }

  @Override
  protected void initWidget() {
    mPwdView = (RockEditText) findViewById(R.id.edit_password);
    mPwdAgainView = (RockEditText) findViewById(R.id.edit_password_again);
    mSureBtn = (Button) findViewById(R.id.sure);
    mSureBtn.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.sure:
        mStrPwd = mPwdView.getText();
        mStrPwdAgain = mPwdAgainView.getText();

        // The second check runs only if the first passes. On any failure no request is made.
        if (UtilCheckInput.isRightPasswordInput(mStrPwd) && UtilCheckInput.isRightPasswordAgainInput(
            mStrPwd, mStrPwdAgain)) {
          /**
           *  用于重新设置密码
           */
          if (mIsReSetPwd) {
            // Chosen in reset mode.
            updatePwd();
          } else {
            // * 6.快速注册
            fastRegister();
          }
        }
        break;
      case R.id.base_toolbar_left_logo:
        finish();
        break;
    }
  }

  /**
   * 用于重新设置密码
   */
  public void updatePwd() {
    showHandleLoading();

    // updateUser receives exactly these two keys. userId is null if the extras had none.
    Map<String, String> map = new HashMap<>();

    map.put("plainPassword", mStrPwd);
    map.put("userId", mStrUserId);

    mUserRequest.updateUser(map, new IModelResponse<UpdateUserStatus>() {
      @Override
      public void onSuccess(UpdateUserStatus updateUserStatus, ArrayList<UpdateUserStatus> arrayList,
          String msg) {
        hideHandleLoading();

        // The saved id comes from the extras, not from the response.
        UserManager.newInstance(mInstance).saveUserId(mStrUserId);

        // Called with the app version name, device id and OS version. No callback is given, so its
        // result is not used.
        new MessageRequest().validate(
            AppHelper.getVersionName(mInstance),
            AppHelper.getDeviceId(mInstance),
            AppHelper.getOsVersion());

        // Leaves by the route chosen from the value read in onCreate.
        RouterHelper.changeWhere(mStrFromWhere, mInstance);
      }

      @Override public void onError(String errorStr) {
        // Only the loading view is hidden. No message is shown and the user stays on this screen.
        hideHandleLoading();
      }
    });
  }

  /**
   * 6.快速注册
   */
  public void fastRegister() {
    showHandleLoading();

    mUserRequest.fastRegister(mStrPhone, mStrPwd, new IModelResponse<RegisterStatus>() {
      @Override public void onSuccess(RegisterStatus registerStatus,
          ArrayList<RegisterStatus> arrayList, String msg) {
        Bundle bundle = new Bundle();

        bundle.putString(RegisterActivity.KEY_PHONE, mStrPhone);
        // The id from the response goes to the next screen and is also saved through UserManager
        // below.
        bundle.putString(SetPasswordActivity.KEY_USER_ID, registerStatus.getUserId());
        bundle.putString("KEY_CHANNEL", mStrFromWhere);

        UserManager.newInstance(mInstance).saveUserId(registerStatus.getUserId());

        // SetUserNameActivity reads KEY_PHONE and KEY_USER_ID from its "KEY_BUNDLE" extra.
        UtilChangePage.changeActivity(mInstance, bundle, SetUserNameActivity.class);

        hideHandleLoading();
      }

      @Override public void onError(String errorStr) {
        // As in updatePwd, only the loading view is hidden.
        hideHandleLoading();
      }
    });
  }
}
