/*
 * Talks to the shopping-cart endpoints: add an item, load a user's cart for a given type, and
 * delete one cart entry. The caller passes the user id in, rather than it being read from
 * UserManager. Replies are turned into Code or CartWrapper objects with Gson and handed to the
 * caller's IModelResponse. addToCart and loadCartsData report failures with fixed messages, while
 * deleteCartItem passes on the server text or the Volley message.
 */
package com.ralreren.letsgo.request;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseRequest;
import com.ralreren.letsgo.data.CartWrapper;
import com.ralreren.letsgo.data.Code;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.network.NetVolley;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartRequest extends BaseRequest {
    private String url = AppConfig.getHost() + "v1/shopCart/add";
    private String urlList = AppConfig.getHost() + "v1/shopCart/list/";

    private String urlDelete = AppConfig.getHost() + "v1/shopCart/delete/";

    /**
     * All five values are strings and go into the JSON body under the keys shown; none of them is
     * checked before sending.
     */
    public void addToCart(String beBetsId, String userId, String goodsId, String goodsCount, String shopType, final IModelResponse<Code> modelResponse) {
        Map<String, String> params = new HashMap<>();
        params.put("beBetsId", beBetsId);
        params.put("userId", userId);
        params.put("goodsId", goodsId);
        params.put("goodsCount", goodsCount);
        params.put("shopType", shopType);
        JSONObject jsonObject = new JSONObject(params);
        post(url, jsonObject, false, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String jsonStr) {
                try {
                    // resultCode is read straight from the parsed JSONObject before Gson runs. A
                    // missing or non-integer resultCode throws JSONException and ends in the same
                    // 数据异常 error as a non-200 code.
                    if (jsonObject.getInt("resultCode") != 200) {
                        modelResponse.onError("数据异常");
                    } else {
                        Code code = new Gson().fromJson(jsonStr, Code.class);
                        modelResponse.onSuccess(code, null, jsonStr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    modelResponse.onError("数据异常");
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // The VolleyError detail is dropped, so callers see 网络错误 on any transport failure.
                modelResponse.onError("网络错误");
            }
        }, null);
    }

    /**
     * 获取购物车
     * 根据userId得到该用户的购物车相应信息
     *
     * @param userId
     * @param type
     * @param modelResponse
     */
    public void loadCartsData(String userId, String type, final IModelResponse<CartWrapper> modelResponse) {
        get(urlList + userId + "/" + type, null, false, new NetVolley.IVolleyResponse() {

            @Override
            public void onSuccess(JSONObject response, JSONArray jsonArray, String jsonStr) {
                // The path is urlList, the user id, a slash and the type; for example, user 42 and
                // type 1 give v1/shopCart/list/42/1. The reply is read as a JSON array of
                // CartWrapper without a resultCode check and goes in the second onSuccess
                // argument.
                Type type = new TypeToken<ArrayList<CartWrapper>>() {
                }.getType();
                ArrayList<CartWrapper> list = new Gson().fromJson(jsonStr, type);
                modelResponse.onSuccess(null, list, jsonStr);
            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError("网络错误");
            }
        });
    }

    /**
     * 删除
     *
     * @param cartDetailId
     * @param modelResponse
     */
    public void deleteCartItem(int cartDetailId, final IModelResponse<Code> modelResponse) {
        // The entry id is part of the path and the post has no body. Here a non-200 code gives
        // onError the raw reply, not a fixed message.
        String url = urlDelete + cartDetailId;
        post(url, null, false, new NetVolley.IVolleyResponse() {

            @Override
            public void onSuccess(JSONObject response, JSONArray jsonArray, String jsonStr) {
                Code code = new Gson().fromJson(jsonStr, Code.class);
                if (code.getResultCode() != 200) {
                    modelResponse.onError(jsonStr);
                } else {
                    modelResponse.onSuccess(code, null, jsonStr);
                }
            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        });
    }
}
