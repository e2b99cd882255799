/*
 * Login screen that fills in the stored user name, checks the typed name and password, and passes
 * them to LoginPresenter. It can also start a WeChat authorization request or open the register
 * and find-password screens, passing on the channel read from RouterHelper. The login button shows
 * a loading indicator only after both checks pass, and onDestroy hides it. onStart closes the
 * screen whenever UserManager reports a login, so a login finished in a screen opened from here
 * also ends this one.
 */
package com.ralreren.letsgo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.helper.RouterHelper;
import com.ralreren.letsgo.helper.UserManager;
import com.ralreren.letsgo.helper.WeChatHelper;
import com.ralreren.letsgo.presenter.LoginPresenter;
import com.ralreren.letsgo.util.UtilCheckInput;
import com.ralreren.letsgo.util.UtilToast;
import com.ralreren.letsgo.widget.RockEditText;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import gao.ghqlibrary.util.UtilText;

import java.text.SimpleDateFormat;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The activity itself, set first in onCreate and used as the Context for helpers and page
     * changes.
     */
    private LoginActivity mInstance;
    private LoginPresenter mPresenter;
    private RockEditText mNameEdit;
    private RockEditText mPasswordEdit;
    private Button mLoginBtn;
    private TextView mFastRegister;
    private TextView mFindPassword;
    private TextView mWechatLogin;

    private String mStrName;
    private String mStrPassword;
    /**
     * Read once in onCreate and sent as KEY_CHANNEL to the register and find-password screens.
     */
    private String mStrFromWhere;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mInstance = this;
        mStrFromWhere = RouterHelper.getFromWhere(mInstance);
        // Must be read before initWidget, which puts this stored name into the name field.
        mStrName = UserManager.newInstance(this).getUserName();
        initRockToolbar();
        initWidget();
        mPresenter = new LoginPresenter(this);
    }

    /**
     * Runs on the first show and again on every return from another screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 如果已经登录了,就直接关掉好了
        if(UserManager.newInstance(mInstance).isLogin()) {
            finish();
        }
    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        mRockToolBarHelper.setBackground(R.color.bg_gray);
        mRockToolBarHelper.setLogo(R.drawable.action_back);
        mRockToolBarHelper.setLogoBackground(R.drawable.menu_selector_gray);
    }

    @Override
    protected void initWidget() {
        mNameEdit = (RockEditText) findViewById(R.id.edit_name);
        mPasswordEdit = (RockEditText) findViewById(R.id.edit_password);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mFastRegister = (TextView) findViewById(R.id.fast_register);
        mFindPassword = (TextView) findViewById(R.id.find_password);
        mWechatLogin = (TextView) findViewById(R.id.wechar_login);

        mLoginBtn.setOnClickListener(this);

        // The field is filled only when the stored name is valid text, so a missing name leaves it
        // empty.
        if(UtilText.isValidText(mStrName)) {
            mNameEdit.setText(mStrName);
        }

        mFastRegister.setOnClickListener(this);
        mFindPassword.setOnClickListener(this);
        mWechatLogin.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // Both fields are read again on every press, so the checks see what is typed now,
                // not the filled-in name.
                mStrName = mNameEdit.getText();
                mStrPassword = mPasswordEdit.getText();
                // The name check runs first, and && skips the password rule when the name fails,
                // so only one problem is reported at a time.
                if(isRightFormatInput() && UtilCheckInput.isRightPasswordInput(mStrPassword)) {
                    showHandleLoading();
                    // The presenter handles the result. The loading indicator shown above is not
                    // hidden anywhere in this class except onDestroy.
                    mPresenter.loadUserData(mStrName, mStrPassword);
                }
                break;
            case R.id.wechar_login:
                clickWeChat();
                break;
            case R.id.fast_register:
                // Register and find-password both get the same channel under the same key.
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CHANNEL", mStrFromWhere);
                gao.ghqlibrary.util.UtilChangePage.changeActivity(mInstance, bundle, RegisterActivity.class);
                break;
            case R.id.find_password:
                Bundle bundleFind = new Bundle();
                bundleFind.putString("KEY_CHANNEL", mStrFromWhere);
                gao.ghqlibrary.util.UtilChangePage.changeActivity(mInstance, bundleFind, FindPasswordActivity.class);
                break;
            default:
                break;
        }
    }

    public void clickWeChat() {
        //构造一个Req
        SendAuth.Req req = new SendAuth.Req();
        // The WeChat SDK scope that asks for access to the user's profile information.
        req.scope = "snsapi_userinfo";
            /* 用于保持请求和回调的状态,这里用了时间戳*/
        req.state = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.util.Date())+"ghq";

            /* 调用api接口发送数据到微信 */

        WeChatHelper.mIwxapi.sendReq(req);
        // Loading is shown after the request is sent. The response is handled outside this class.
        showHandleLoading();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the indicator so it does not outlive the screen.
        hideHandleLoading();
    }

    /**
     * Accepts names of 4 to 30 characters inclusive. Anything else shows a toast and returns
     * false.
     */
    private boolean isRightFormatInput() {
        boolean isValid = false;
        if(!UtilText.isValidText(mStrName)) {
            UtilToast.showToast("用户名为空或者无效");
        } else if(mStrName.length() <4 || mStrName.length() > 30) {
            UtilToast.showToast("用户名长度应在4-30位之间");
        } else {
            isValid = true;
        }
        return isValid;
    }


}
