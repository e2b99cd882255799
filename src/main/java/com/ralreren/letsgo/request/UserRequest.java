/*
 * Wraps the user endpoints of the app's backend in callback-style calls. Each method builds a URL
 * from AppConfig.getHost() and sends a GET, or a POST with a JSON body, through the inherited
 * get/post helpers. It then parses the raw response text with Gson into a status or model class
 * and reports it through the caller's IModelResponse. Calls that act on the current user read its
 * id from UserManager at call time, so that id must already be stored. Most success callbacks
 * check for a code of 200 and route other codes to onError; getUserInfo and validateMobile skip
 * that check.
 */
package com.ralreren.letsgo.request;

import android.net.Uri;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseApplication;
import com.ralreren.letsgo.base.BaseRequest;
import com.ralreren.letsgo.data.RegisterStatus;
import com.ralreren.letsgo.data.UpdatePasswordStatus;
import com.ralreren.letsgo.data.UpdateUserStatus;
import com.ralreren.letsgo.data.User;
import com.ralreren.letsgo.data.UserInfoWrapper;
import com.ralreren.letsgo.data.ValidateStatus;
import com.ralreren.letsgo.helper.UserManager;
import com.ralreren.letsgo.util.UtilToast;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.network.NetVolley;
import gao.ghqlibrary.util.UtilText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRequest extends BaseRequest {

    /**
     * The URL fields are computed when the request object is constructed, so a host value read
     * later by AppConfig only affects instances created afterwards.
     */
    private String url = AppConfig.getHost() + "v1/user/login";
    private String urlRegister = AppConfig.getHost() + "v1/user/register";
    private String urlUpdate = AppConfig.getHost() + "v1/user/update";
    /**
     * Ends with a slash so validateName and validateMobile can append "name/" or "mobile/"
     * followed by the value.
     */
    private String urlValidate = AppConfig.getHost() + "v1/user/validate/";
    private String urlUpdatePassword = AppConfig.getHost() + "v1/user/updatePass";
    /**
     * The user id is appended directly: id "42" gives host + "v1/user/get/42", and a null id
     * becomes the text "null" by string concatenation.
     */
    private String urlUserInfo = AppConfig.getHost() + "v1/user/get/";


    /**
     * Fetches the stored user's profile; the body goes to onSuccess without any status-code check,
     * so callers must inspect the wrapper themselves.
     */
    public void getUserInfo(final IModelResponse<UserInfoWrapper> modelResponse){
        String userId = UserManager.newInstance(BaseApplication.getContext()).getUserId();
        get(urlUserInfo+userId, null, false, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                UserInfoWrapper model = new Gson().fromJson(strResponse, UserInfoWrapper.class);
                modelResponse.onSuccess(model,null,strResponse);
            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        });
    }


    /**
     * 登录
     *
     * @param modelResponse 结果
     */
    public void login(String loginName, String password, final IModelResponse<User> modelResponse) {
        // json 参数
        Map<String, String> map = new HashMap<>();
        // The body carries either a mobile key or a userName key, never both; UtilText.isMobile
        // decides which one holds the login name.
        if (UtilText.isMobile(loginName)) {
            map.put("mobile", loginName);
        } else {
            map.put("userName", loginName);
        }
        map.put("plainPassword", password);
        JSONObject jsonObject = new JSONObject(map);
        // 请求
        post(url, jsonObject, false, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                try {
                    // The code is read from the parsed JSONObject while the User model is built
                    // from the raw text; a missing code key throws JSONException and ends in the
                    // catch below.
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        modelResponse.onError("数据异常");
                    } else {
                        User model = new Gson().fromJson(strResponse, User.class);
                        modelResponse.onSuccess(model, null, strResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    modelResponse.onError("数据异常");
                }

            }

            @Override
            public void onError(VolleyError error) {
                // Unlike the other methods, this reports error.toString(), which includes the
                // error's class name as well as its message.
                modelResponse.onError(error.toString());
            }
        }, null);
    }

    /**
     * 快速注册
     */
    public void fastRegister(String mobile, String password, final IModelResponse<RegisterStatus> modelResponse) {
        // 参数
        Map<String, String> map = new HashMap<>();
        // Registration sends only the mobile number and password; no user name is set here.
        map.put("mobile", mobile);
        map.put("plainPassword", password);
        JSONObject jsonObject = new JSONObject(map);
        // 请求
        post(urlRegister, jsonObject, false, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                RegisterStatus model = new Gson().fromJson(strResponse, RegisterStatus.class);
                // A non-200 code both shows a toast with the server's message and reports it
                // through onError, so callers should not toast it a second time.
                if (model.getCode() != 200) {
                    modelResponse.onError(model.getMessage());
                    UtilToast.showToast(model.getMessage());
                } else {
                    modelResponse.onSuccess(model, null, strResponse);
                }

            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        }, null);
    }


    /**
     * 检查用户名是否存在
     *
     * @param name          用户名
     * @param modelResponse 结果
     */
    public void validateName(String name, final IModelResponse<ValidateStatus> modelResponse) {
        get(urlValidate + "name/" + Uri.encode(name), null, false, new NetVolley.IVolleyResponse() {
            // The name was percent-encoded with Uri.encode before going into the path, so "a b" is
            // sent as "a%20b" and a slash cannot split the path segment.
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                ValidateStatus model = new Gson().fromJson(strResponse, ValidateStatus.class);
                // A non-200 code passes the whole raw response text to onError rather than a
                // message field.
                if (model.getCode() != 200) {
                    modelResponse.onError(strResponse);
                } else {
                    modelResponse.onSuccess(model, null, strResponse);
                }
            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        });
    }

    /**
     * 检查手机号是否已注册
     *
     * @param mobile        手机号
     * @param modelResponse 结果
     */
    public void validateMobile(String mobile, final IModelResponse<ValidateStatus> modelResponse) {
        get(urlValidate + "mobile/" + mobile, null, false, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                // Any parsed status, including a non-200 code, goes to onSuccess, so the caller
                // must read its code to learn whether the mobile is taken.
                ValidateStatus model = new Gson().fromJson(strResponse, ValidateStatus.class);
                modelResponse.onSuccess(model, null, strResponse);
            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        });
    }

    /**
     * 更新用户名
     *
     * @param name         用户名
     * @param modelResponse 结果
     */
    public void updateName(String name, final IModelResponse<UpdateUserStatus> modelResponse) {
        // 参数
        Map<String, String> map = new HashMap<>();
        // Only userId and userName are sent; this is the same request shape that updateUser builds
        // from a one-entry map.
        map.put("userId", UserManager.newInstance(BaseApplication.getContext()).getUserId()); // 用户 id
        map.put("userName", name);
        JSONObject jsonObject = new JSONObject(map);
        // 请求
        post(urlUpdate, jsonObject, false, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                UpdateUserStatus model = new Gson().fromJson(strResponse, UpdateUserStatus.class);
                // Same failure handling as registration: the message is toasted here and also
                // passed to onError.
                if (model.getCode() != 200) {
                    modelResponse.onError(model.getMessage());
                    UtilToast.showToast(model.getMessage());
                } else {
                    modelResponse.onSuccess(model, null, strResponse);
                }

            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        }, null);
    }

    /**
     * 更新用户字段
     *
     * @param map          参数字段，缺少的字段不会修改
     * @param modelResponse 结果
     */
    public void updateUser(Map<String, String> map, final IModelResponse<UpdateUserStatus> modelResponse) {
        // Adds userId only when the caller left it out, so an explicit id in the map targets that
        // user instead; the entry is written into the caller's own map and stays there afterwards.
        if (!map.containsKey("userId")) {
            // 用户 id
            map.put("userId", UserManager.newInstance(BaseApplication.getContext()).getUserId());
        }
        // Each map entry becomes a JSON string property, for example
        // {"userName":"x","userId":"7"}.
        JSONObject jsonObject = new JSONObject(map);
        // 请求
        post(urlUpdate, jsonObject, false, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                UpdateUserStatus model = new Gson().fromJson(strResponse, UpdateUserStatus.class);
                if (model.getCode() != 200) {
                    modelResponse.onError(model.getMessage());
                    UtilToast.showToast(model.getMessage());
                } else {
                    modelResponse.onSuccess(model, null, strResponse);
                }

            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        }, null);
    }

    /**
     * 更新密码
     *
     * @param modelResponse 结果
     */
    public void updatePassword(String oldPwd, String newPwd,
                               String confirmPwd, final IModelResponse<UpdatePasswordStatus> modelResponse) {
        // 参数
        Map<String, String> map = new HashMap<>();
        // The three passwords are sent as given; nothing here compares the new password with its
        // confirmation.
        map.put("userId", UserManager.newInstance(BaseApplication.getContext()).getUserId()); // 用户 id
        map.put("oldPassword", oldPwd);
        map.put("newPassword", newPwd);
        map.put("comPassword", confirmPwd);
        JSONObject jsonObject = new JSONObject(map);
        // 请求
        post(urlUpdatePassword, jsonObject, false, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                UpdatePasswordStatus model = new Gson().fromJson(strResponse, UpdatePasswordStatus.class);
                // This response class uses resultCode and error instead of code and message, and
                // unlike the profile updates a failure is not toasted here.
                if (model.getResultCode() != 200) {
                    modelResponse.onError(model.getError());
                } else {
                    modelResponse.onSuccess(model, null, strResponse);
                }

            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        }, null);
    }


}
