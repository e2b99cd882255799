/*
 * Runs the first step of phone sign-up. The user enters a phone number and taps the code link.
 * That checks the number with the server and, if it is free, requests an SMS code. Tapping next
 * then asks the server to check the code. validateMobile starts a countdown on the code link
 * before its request, and each failure path of both code requests stops it. A correct code opens
 * SetPasswordActivity with the phone and the routing value from RouterHelper.getFromWhere.
 */
package com.ralreren.letsgo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.AppConfig;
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
import gao.ghqlibrary.util.UtilText;

import java.util.ArrayList;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Bundle key for the phone number. SetPasswordActivity and SetUserNameActivity read it back from
   * their "KEY_BUNDLE" extra.
   */
  public static final String KEY_PHONE = "KEY_PHONE";

  /**
   * Value from RouterHelper.getFromWhere. It is passed on under "KEY_CHANNEL" in the bundle given
   * to SetPasswordActivity.
   */
  private String mStrFromWhere;
  /**
   * Lets the anonymous callbacks below refer to the activity, since inside them this is the
   * callback object.
   */
  private RegisterActivity mInstance;

  private Button mNext;
  private TextView mGetCode;
  private TextView mRegisterDescription;
  private RockEditText mEditPhone;
  private RockEditText mEditVerifyCode;
  private Spinner mCountrySpinner;

  private SmsRequest mSmsRequest = new SmsRequest();
  private UserRequest mUserRequest = new UserRequest();

  /**
   * Set on every get_code or next click. The check-code success callback reads this field, not its
   * own parameter.
   */
  private String mStrPhone;
  private String mStrVerifyCode;

  /**
   * Null until the first code request. Each validateMobile call replaces it, which is why
   * onDestroy checks for null.
   */
  private UtilCountDown mUtilCountDown;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_register);

    mStrFromWhere = RouterHelper.getFromWhere(this);

    mInstance = this;

    initRockToolbar();

    initWidget();
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Done in onStart, not onCreate, so it also runs when the user comes back from a later screen.
    // Once UserManager reports a login, this screen closes instead of showing again.
    if (UserManager.newInstance(mInstance).isLogin()) {
      finish();
    }
  }

  @Override
  protected void initWidget() {
    mCountrySpinner = (Spinner) findViewById(R.id.country_spinner);

    setCountrySpinner();

    mGetCode = (TextView) findViewById(R.id.get_code);

    mGetCode.setOnClickListener(this);

    mRegisterDescription = (TextView) findViewById(R.id.register_description);

    // Builds a spanned text in which only the agreement name is coloured "#595959".
    mRegisterDescription.setText(UtilText.getNeedSpanned("注册即视为同意"
        + UtilText.getNeedColorString("#595959", "LETS购服务协议")));

    mNext = (Button) findViewById(R.id.next);

    mNext.setOnClickListener(this);

    mEditPhone = (RockEditText) findViewById(R.id.edit_phone);

    mEditVerifyCode = (RockEditText) findViewById(R.id.message_code);
  }

  private void setCountrySpinner() {
    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mInstance,
        R.layout.register_country_item, AppConfig.COUNTRY_NUMBER_ARRAY);

    mCountrySpinner.setAdapter(arrayAdapter);
  }

  @Override
  public void initRockToolbar() {
    super.initRockToolbar();

    mRockToolBarHelper.setLogo(R.drawable.action_back_white);
    mRockToolBarHelper.setLogoBackground(R.drawable.menu_press_style);
    mRockToolBarHelper.getLeftLogo().setOnClickListener(this);
    mRockToolBarHelper.setCenterName("注册");
  }

  @Override
  public void onClick(View view) {
    // get_code checks only the phone, and next checks both phone and code. If UtilCheckInput
    // rejects the input, no request is made.
    switch (view.getId()) {
      case R.id.get_code:
        mStrPhone = mEditPhone.getText();

        if (UtilCheckInput.isRightPhoneInput(mStrPhone)) {
          validateMobile(mStrPhone);
        }
        break;
      case R.id.next:
        mStrPhone = mEditPhone.getText();

        mStrVerifyCode = mEditVerifyCode.getText();

        if (UtilCheckInput.isRightPhoneInput(mStrPhone) && UtilCheckInput.isRightVerifyCodeInput(
            mStrVerifyCode)) {
          checkVerifyCode(mStrPhone, mStrVerifyCode);
        }
        break;
      case R.id.base_toolbar_left_logo:
        finish();
        break;
    }
  }

  /**
   * 1.验证手机合法性
   */
  public void validateMobile(final String mobile) {

    // The countdown on mGetCode is built with 60 * 1000 and 1000. It starts before the server
    // call, so the link changes at once rather than after the reply.
    mUtilCountDown = new UtilCountDown(
        mInstance,
        60 * 1000,
        1000,
        mGetCode,
        R.color.text_gray,
        R.color.text_black);

    mUtilCountDown.start();

    mUserRequest.validateMobile(mobile, new IModelResponse<ValidateStatus>() {
      @Override public void onSuccess(ValidateStatus validateStatus,
          ArrayList<ValidateStatus> arrayList, String msg) {
        // An SMS code is requested only when the server accepts the number. Otherwise the user is
        // told the number is already registered.
        if (validateStatus.isSuccessful()) {
          mEditVerifyCode.requestFocus();

          sendVerifyCode(mobile);
        } else {
          UtilToast.showToast("当前手机号已经被注册");

          // Every failure path in this class calls onFinish and then cancel on the countdown, in
          // that order.
          mUtilCountDown.onFinish();
          mUtilCountDown.cancel();
        }
      }

      @Override public void onError(String errorStr) {
        mUtilCountDown.onFinish();
        mUtilCountDown.cancel();

        UtilToast.showToast("发送短信验证码失败请重试");
      }
    });
  }

  /**
   * 2.发送短信验证码
   */
  public void sendVerifyCode(String strPhone) {
    mSmsRequest.sendVerifyCode(strPhone, new IModelResponse<VerifyCodeStatus>() {
      // Success does not look at the returned status. It only shows a toast and leaves the
      // countdown running.
      @Override public void onSuccess(VerifyCodeStatus verifyCodeStatus,
          ArrayList<VerifyCodeStatus> arrayList, String msg) {
        UtilToast.showToast("短信验证码已经发送,请注意查收");
      }

      @Override public void onError(String errorStr) {
        mUtilCountDown.onFinish();
        mUtilCountDown.cancel();

        UtilToast.showToast("发送短信验证码失败请重试");
      }
    });
  }

  /**
   * 3.验证手机验证码是否合法
   */
  public void checkVerifyCode(String strPhone, String strVerifyCode) {
    // The loading view shown here is hidden in both callbacks.
    showHandleLoading();

    mSmsRequest.checkVerifyCode(strPhone, strVerifyCode, new IModelResponse<VerifyCodeStatus>() {
      @Override public void onSuccess(VerifyCodeStatus verifyCodeStatus,
          ArrayList<VerifyCodeStatus> arrayList, String msg) {
        Bundle bundle = new Bundle();

        // The field is used rather than strPhone. Both hold the phone read on the same next click.
        bundle.putString(RegisterActivity.KEY_PHONE, mStrPhone);
        bundle.putString("KEY_CHANNEL", mStrFromWhere);

        // SetPasswordActivity reads KEY_PHONE back and sends it to fastRegister.
        UtilChangePage.changeActivity(mInstance, bundle, SetPasswordActivity.class);
        hideHandleLoading();
      }

      @Override public void onError(String errorStr) {
        UtilToast.showToast(errorStr);
        hideHandleLoading();
      }
    });
  }

  @Override protected void onDestroy() {
    // Stops the countdown when the screen is destroyed. It is null if no code was ever requested.
    if (mUtilCountDown != null) mUtilCountDown.cancel();
    super.onDestroy();
  }
}
