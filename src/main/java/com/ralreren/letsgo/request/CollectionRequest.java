/*
 * Handles the user's saved-goods collection: listing, adding, removing, and checking whether one
 * goods id is already saved. The user id is read from UserManager on each call rather than passed
 * in. JSON replies are parsed with Gson. Add and exist both expect a CollectionExistStatus and,
 * like delete, send the raw reply to onError when its resultCode is not 200. The list call hands
 * over whatever array comes back.
 */
package com.ralreren.letsgo.request;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseApplication;
import com.ralreren.letsgo.base.BaseRequest;
import com.ralreren.letsgo.data.Code;
import com.ralreren.letsgo.data.CollectionExistStatus;
import com.ralreren.letsgo.data.CollectionWrapper;
import com.ralreren.letsgo.helper.UserManager;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.network.NetVolley;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户收藏的
 */

public class CollectionRequest extends BaseRequest {
    /**
     * The URLs are fixed when the object is created. urlDelete and urlList take an id appended to
     * the path, while urlAdd and urlExist are posted a JSON body.
     */
    private String urlAdd = AppConfig.getHost() + "v1/collection/add";
    private String urlExist = AppConfig.getHost() + "v1/collection/exist";
    private String urlDelete = AppConfig.getHost() + "v1/collection/delete/";
    private String urlList = AppConfig.getHost() + "v1/collection/list/";

    /**
     * 获取收藏列表
     * @param modelResponse
     */
    public void getList(final IModelResponse<CollectionWrapper> modelResponse) {
        get(urlList + UserManager.newInstance(BaseApplication.getContext()).getUserId(), null, false, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject response, JSONArray jsonArray, String jsonStr) {
                // The reply is read as a JSON array of CollectionWrapper and passed as the second
                // onSuccess argument, with null first. No resultCode is checked on this path.
                Type type = new TypeToken<ArrayList<CollectionWrapper>>() {
                }.getType();
                ArrayList<CollectionWrapper> list = new Gson().fromJson(jsonStr, type);
                modelResponse.onSuccess(null, list, jsonStr);
            }

            @Override
            public void onError(VolleyError error) {
                // Transport failures pass on only the VolleyError message.
                modelResponse.onError(error.getMessage());
            }
        });
    }

    /**
     * 添加收藏
     * @param itemId        ....商品里的id
     * @param modelResponse
     */
    public void addCollection(String itemId, final IModelResponse<CollectionExistStatus> modelResponse) {
        // The body ends up with two keys, userId and goodsId, the same pair that isExist sends to
        // urlExist.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", UserManager.newInstance(BaseApplication.getContext()).getUserId());
        paramMap.put("goodsId", itemId );

        paramMap.put("userId", UserManager.newInstance(BaseApplication.getContext()).getUserId());
        JSONObject jsonObject = new JSONObject(paramMap);
        post(urlAdd, jsonObject, false, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject response, JSONArray jsonArray, String jsonStr) {
                // An add reply is parsed as CollectionExistStatus, not Code, so the caller
                // receives the same type that isExist returns.
                CollectionExistStatus res = new Gson().fromJson(jsonStr, CollectionExistStatus.class);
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
     * 删除收藏
     *
     * @param id     collectionID
     * @param modelResponse
     */
    public void deleteCollection(int id, final IModelResponse<Code> modelResponse) {
        // id is the collection entry's id, not the goods id that addCollection and isExist take.
        // For example, id 12 gives urlDelete followed by 12, posted with no body.
        String url = urlDelete + id;
        post(url, null, false, new NetVolley.IVolleyResponse() {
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
        });
    }

    /**
     * 判断某商品是否是收藏
     *
     * @param itemId
     * @param modelResponse
     */
    public void isExist(String itemId, final IModelResponse<CollectionExistStatus> modelResponse) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", UserManager.newInstance(BaseApplication.getContext()).getUserId());
        paramMap.put("goodsId", itemId);
        JSONObject jsonObject = new JSONObject(paramMap);
        post(urlExist, jsonObject, false, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject response, JSONArray jsonArray, String jsonStr) {
                // Only resultCode is checked here; any other field of the CollectionExistStatus is
                // left for the caller to read.
                CollectionExistStatus res = new Gson().fromJson(jsonStr, CollectionExistStatus.class);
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

}
