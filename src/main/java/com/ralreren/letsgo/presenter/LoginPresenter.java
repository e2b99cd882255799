/*
 * Handles sign-in for the login activity. loadUserData sends the user name and password with one
 * response attached to a request manager whose finish callback does nothing. On success the
 * returned user is stored through UserManager, a validate call follows with the app version,
 * device id and OS version, and the activity closes. On failure a toast asks the user to check
 * that the account and password match, and the loading view is hidden.
 */
package com.ralreren.letsgo.presenter;

import com.ralreren.letsgo.activity.LoginActivity;
import com.ralreren.letsgo.data.User;
import com.ralreren.letsgo.helper.UserManager;
import com.ralreren.letsgo.request.MessageRequest;
import com.ralreren.letsgo.request.UserRequest;
import com.ralreren.letsgo.util.UtilToast;

import gao.ghqlibrary.helpers.AppHelper;
import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.network.AsyncRequest;
import gao.ghqlibrary.network.AsyncRequestCommon;
import gao.ghqlibrary.network.AsyncRequestManager;

import java.util.ArrayList;

/**
 * 登录界面的presenter
 */
public class LoginPresenter {

    private AsyncRequestManager mRequestManager;
    private AsyncRequestCommon mUserResponse;
    private UserRequest mUserRequest = new UserRequest();
    private MessageRequest mMessageRequest = new MessageRequest();

    private LoginActivity mLoginActivity;
    private User mUser;

    public LoginPresenter(LoginActivity loginActivity) {
        mLoginActivity = loginActivity;
        init();
    }

    private void init() {
        mRequestManager = new AsyncRequestManager(new AsyncRequest.IFinishRequest() {
            @Override
            public void onFinish(AsyncRequest.RequestState state) {

            }
        });

        mUserResponse = new AsyncRequestCommon(new IModelResponse<User>() {
            @Override
            public void onSuccess(User object, ArrayList<User> list, String message) {
                mUser = object;
                // UserManager.newInstance is called for each step; the user object, name and id
                // are all saved before validate runs and the activity finishes.
                UserManager.newInstance(mLoginActivity).setUser(mUser);
                UserManager.newInstance(mLoginActivity).saveUserName(mUser.getUserName());
                UserManager.newInstance(mLoginActivity).saveUserId(mUser.getUserId());
                mMessageRequest.validate(AppHelper.getVersionName(mLoginActivity),
                        AppHelper.getDeviceId(mLoginActivity), AppHelper.getOsVersion());
                // Both the success and the error path call hideHandleLoading, so the loading view
                // is dismissed however the request ends.
                mLoginActivity.hideHandleLoading();
                mLoginActivity.finish();
            }

            @Override
            public void onError(String error) {
                UtilToast.showToast("登录失败,请检查账号和密码是否正确匹配");
                mLoginActivity.hideHandleLoading();
            }
        });

        mRequestManager.attach(mUserResponse);

    }

    public void loadUserData(String userName, String password) {
        mUserRequest.login(userName, password, mUserResponse);
    }

}
