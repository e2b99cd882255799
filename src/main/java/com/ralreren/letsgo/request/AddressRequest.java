/*
 * Wraps the server's address endpoints for the signed-in user: list, read the default, add, update
 * and delete. Each public method builds a URL or a JSON body, hands it to the inherited get or
 * post with a callback, and turns the reply text into model objects with Gson. Add and update look
 * up the user id themselves from UserManager, so callers supply only the address fields. The list
 * and default lookups append that id to the URL path. For single-object replies, a resultCode
 * other than 200 goes to onError with the raw reply text, while the list reply is passed on
 * without that check.
 */
package com.ralreren.letsgo.request;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseApplication;
import com.ralreren.letsgo.base.BaseRequest;
import com.ralreren.letsgo.data.Address;
import com.ralreren.letsgo.data.AddressWrapper;
import com.ralreren.letsgo.data.Code;
import com.ralreren.letsgo.helper.UserManager;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.network.NetVolley;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressRequest extends BaseRequest {
    /**
     * The endpoint URLs are built from AppConfig.getHost() when the object is constructed. The
     * ones ending in a slash get an id appended to the path, while addUrl and urlUpdate are posted
     * to as they stand.
     */
    private String addUrl = AppConfig.getHost() + "v1/address/add";
    private String getDefaultUrl = AppConfig.getHost() + "v1/address/getDefault/";
    private String urlUpdate = AppConfig.getHost() + "v1/address/update";
    private String urlList = AppConfig.getHost() + "v1/address/list/";
    private String urlDelete = AppConfig.getHost() + "v1/address/delete/";
    /**
     * 删除
     *
     * @param id
     * @param modelResponse
     */
    public void deleteAddress(int id, final IModelResponse<Code> modelResponse) {
        // The id goes into the path, not a body: id 7 gives urlDelete followed by 7, and the post
        // carries null as its body.
        String url = urlDelete + id;
        post(url, null, false, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject response, JSONArray jsonArray, String jsonStr) {
                // The reply must parse as a Code. Only resultCode 200 counts as success; any other
                // value sends the whole reply string to onError so the caller can inspect it.
                Code res = new Gson().fromJson(jsonStr, Code.class);
                if (res.getResultCode() != 200) {
                    modelResponse.onError(jsonStr);
                } else {
                    modelResponse.onSuccess(res, null, jsonStr);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Transport failures pass on only the message of the VolleyError.
                modelResponse.onError(error.getMessage());
            }
        });
    }

    /**
     * 获取地址列表
     */
    public void getContactList(final IModelResponse<Address> modelResponse) {
        get(urlList + UserManager.newInstance(BaseApplication.getContext()).getUserId(), null, false, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject response, JSONArray jsonArray, String jsonStr) {
                // The reply is read as a JSON array of Address. The list goes in the second
                // onSuccess argument, the first is null, and no resultCode is checked here.
                Type type = new TypeToken<ArrayList<Address>>() {
                }.getType();
                ArrayList<Address> list = new Gson().fromJson(jsonStr, type);
                modelResponse.onSuccess(null, list, jsonStr);
            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        });
    }

    /**
     * 更新联系人信息
     *
     * @param addressId     id
     * @param receiveName   收货人姓名
     * @param location      所在地
     * @param detailAddress 详细地址
     * @param telphone      电话
     * @param isDefault     默认？      <p/>
     *                      POST  修改地址信息<br/>
     *                      /v1/address/update
     */
    public void updateAddress(int addressId, String receiveName, String location, String detailAddress, String telphone, String isDefault, final IModelResponse<Code> modelResponse) {
        Map<String, String> paramMap = new HashMap<>();
        // Only a positive id is sent; with 0 or a negative id, the addressId key is left out of
        // the body.
        if (addressId > 0) {
            paramMap.put("addressId", "" + addressId);
        }
        paramMap.put("receiver", receiveName);
        paramMap.put("location", location);
        paramMap.put("detailAddress", detailAddress);
        paramMap.put("phoneNumber", telphone);
        // isDefault is sent exactly as given, unlike addAddress, which turns its boolean into
        // DEFAULT or NOT_DEFAULT.
        paramMap.put("defaultAddress", isDefault);
        updateAddress(paramMap, modelResponse);
    }

    public void updateAddress(Map<String, String> paramMap, final IModelResponse<Code> modelResponse) {
        // userId is always set here and overwrites any userId the caller put in. The caller's own
        // map is changed by this put.
        paramMap.put("userId", UserManager.newInstance(BaseApplication.getContext()).getUserId());
        JSONObject jsonObject = new JSONObject(paramMap);
        post(urlUpdate, jsonObject, false, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject response, JSONArray jsonArray, String jsonStr) {
                Code res = new Gson().fromJson(jsonStr, Code.class);
                if (res.getResultCode() != 200) {
                    modelResponse.onError(jsonStr);
                } else {
                    modelResponse.onSuccess(res, null, jsonStr);
                }
            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        }, null);
    }

    /**
     * 新增地址
     * 增加用户收货地址接口
     *
     * @param receiveName
     * @param location
     * @param detailAddress
     * @param telphone
     * @param isDefault
     * @param modelResponse
     */
    public void addAddress(String receiveName, String location, String detailAddress, String telphone, boolean isDefault, final IModelResponse<Code> modelResponse) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("receiver", receiveName);
        paramMap.put("location", location);
        paramMap.put("detailAddress", detailAddress);
        paramMap.put("phoneNumber", telphone);

        // true gives defaultAddress DEFAULT, false gives NOT_DEFAULT.
        if (isDefault) {
            paramMap.put("defaultAddress", "DEFAULT");
        } else {
            paramMap.put("defaultAddress", "NOT_DEFAULT");
        }
        addAddress(paramMap, modelResponse);

    }

    public void addAddress(Map<String, String> paramMap, final IModelResponse<Code> modelResponse) {
        // As in updateAddress, the user id is written into the caller's map before the map is
        // turned into the JSON body.
        paramMap.put("userId", UserManager.newInstance(BaseApplication.getContext()).getUserId());
        JSONObject jsonObject = new JSONObject(paramMap);
        post(addUrl, jsonObject, false, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject response, JSONArray jsonArray, String jsonStr) {
                Code res = new Gson().fromJson(jsonStr, Code.class);
                if (res.getResultCode() != 200) {
                    modelResponse.onError(jsonStr);
                } else {
                    modelResponse.onSuccess(res, null, jsonStr);
                }
            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        }, null);
    }

    /**
     * 获取默认地址
     * 根据userId得到该用户所拥有的默认收货地址信息
     *
     * @param modelResponse
     */
    public void getDefaultAddress(final IModelResponse<AddressWrapper> modelResponse) {
        get(getDefaultUrl + UserManager.newInstance(BaseApplication.getContext()).getUserId(), null, false, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject response, JSONArray jsonArray, String jsonStr) {
                // A default-address reply is read as one AddressWrapper, whose own resultCode
                // decides between onSuccess and onError.
                AddressWrapper res = new Gson().fromJson(jsonStr, AddressWrapper.class);
                if (res.getResultCode() != 200) {
                    modelResponse.onError(jsonStr);
                } else {
                    modelResponse.onSuccess(res, null, jsonStr);
                }
            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        });

    }
}
