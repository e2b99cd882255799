/*
 * Receives WeChat SDK results and drives the login that follows an authorisation. onCreate and
 * onNewIntent hand the intent to WeChatHelper.mIwxapi, which calls back onResp. For an approved
 * authorisation the code is exchanged for a token, refreshed if that reply carries errcode,
 * verified through checkAccessToken, and then used to fetch the user profile. Each step runs
 * inside the previous step's success callback, and each failure shows a toast and closes the page
 * through finishWith. On success MainActivity is opened with the profile and this page finishes.
 */
package com.ralreren.letsgo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ralreren.letsgo.activity.MainActivity;
import com.ralreren.letsgo.data.extra.WeChatUserInfo;
import com.ralreren.letsgo.helper.UserManager;
import com.ralreren.letsgo.helper.WeChatHelper;
import com.ralreren.letsgo.util.UtilToast;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import gao.ghqlibrary.network.NetVolley;
import gao.ghqlibrary.util.UtilChangePage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // handleIntent parses the SDK's intent and dispatches it to onReq or onResp on this
        // activity.
        WeChatHelper.mIwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored so that a later getIntent returns it rather than the one that
        // first created the page.
        setIntent(intent);
        WeChatHelper.mIwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            // The code is read before the error check but is used only on the ERR_OK branch.
            String authCode = resp.code;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                WeChatHelper.getInstance().getAccessToken(authCode, new NetVolley.IVolleyResponse() {
                    @Override
                    public void onSuccess(JSONObject response, JSONArray jsonArray, String strResponse) {
                        try {
                            // A reply carrying errcode means the exchange failed, so the
                            // refresh_token from that same reply is tried. If the key is absent,
                            // getString throws and the outer catch ends the login with the failure
                            // toast.
                            if (response.has("errcode")) {
                                WeChatHelper.getInstance().refreshToken(
                                        response.getString("refresh_token"), new NetVolley.IVolleyResponse() {
                                            @Override
                                            public void onSuccess(JSONObject response, JSONArray jsonArray,
                                                                  String strResponse) {
                                                // The refresh reply also reports failure through
                                                // errcode. In that case its errmsg is shown;
                                                // otherwise its new access_token and openid continue
                                                // the chain.
                                                if (response.has("errcode")) {
                                                    try {
                                                        finishWith(response.getString("errmsg"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    try {
                                                        getUserInfo(response.getString("access_token"), response.getString("openid"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            @Override
                                            public void onError(VolleyError error) { finishWith("微信登录失败"); }
                                        }
                                );
                            } else {
                                // A normal exchange reply goes straight on to verification and the
                                // profile request with its token and openid.
                                getUserInfo(response.getString("access_token"), response.getString("openid"));
                            }
                        } catch (Exception e) { finishWith("微信登录失败"); }
                    }
                    @Override
                    public void onError(VolleyError error) { finishWith("微信登录失败"); }
                });
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                finishWith("取消登录");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                finishWith("授权失败");
            }
        } else {
            // A share's reply needs nothing more.
            finish();
        }
    }

    /** Tells the user how the login ended and closes this page, which shows nothing itself. */
    private void finishWith(String text) {
        UtilToast.showToast(text);
        finish();
    }

    /**
     * Runs the last two steps in order: it verifies the token for this openid, then requests the
     * profile with it. Both values are final because the nested callbacks reuse them.
     */
    public void getUserInfo(final String accessToken, final String openId) {
        WeChatHelper.getInstance().checkAccessToken(accessToken, openId,
                new NetVolley.IVolleyResponse() {
                    @Override
                    public void onSuccess(JSONObject response, JSONArray jsonArray, String strResponse) {
                        try {
                            // The check reply must carry errcode. A non-zero value shows errmsg
                            // and stops. A missing key throws and reaches the catch below.
                            if (response.getInt("errcode") != 0) {
                                finishWith(response.getString("errmsg"));
                            } else {
                                //校验成功
                                WeChatHelper.getInstance().getUserInfo(accessToken, openId,
                                        new NetVolley.IVolleyResponse() {
                                            @Override
                                            public void onSuccess(JSONObject response, JSONArray jsonArray, String strResponse) {
                                                // The profile reply has no errcode when it succeeds,
                                                // so its presence alone marks a failure.
                                                if (response.has("errcode")) {
                                                    try {
                                                        finishWith(response.getString("errmsg"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    // The raw response string, not the JSONObject, is
                                                    // mapped by Gson onto WeChatUserInfo.
                                                    WeChatUserInfo userInfo = new Gson()
                                                            .fromJson(strResponse, WeChatUserInfo.class);
                                                    Bundle bundle = new Bundle();
                                                    // MainActivity receives tab position 3 and the
                                                    // parsed profile under these two keys.
                                                    bundle.putInt("KEY_TAB_POSITION", 3);
                                                    bundle.putSerializable("KEY_WECHAT_USER_DATA", userInfo);
                                                    // A constant user id is saved through UserManager
                                                    // before the page changes; it does not depend on the
                                                    // WeChat profile.
                                                    UserManager.newInstance(WXEntryActivity.this)
                                                            .saveUserId("1572167832648650417");
                                                    UtilChangePage.changeActivity(WXEntryActivity.this,
                                                            bundle, MainActivity.class);
                                                    // The page finishes after launching MainActivity, so
                                                    // back navigation does not return to this empty
                                                    // screen.
                                                    finish();
                                                }
                                            }
                                            @Override
                                            public void onError(VolleyError error) { finishWith("微信登录失败"); }
                                        });
                            }
                        } catch (JSONException e) {
                            // A JSONException from the check reply is logged and then ends the
                            // login with the generic failure toast.
                            e.printStackTrace();
                            finishWith("微信登录失败");
                        }
                    }
                    @Override
                    public void onError(VolleyError error) { finishWith("微信登录失败"); }
                });
    }

}
