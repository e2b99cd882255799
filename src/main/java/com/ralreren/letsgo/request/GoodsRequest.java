/*
 * Queries goods for the current project: keyword search, one item's detail, and filtered or sorted
 * lists for a category. The list variants differ only in the JSON body they build. Each adds pjId
 * from AppConfig and the category id, optionally an orderType, then goes through
 * loadGoodsList(JSONObject), which posts it with postJSONArray to goodsInfoUrl. Replies are parsed
 * with Gson into GoodsWrapper or Goods and passed to the caller's IModelResponse, with single
 * items in the first onSuccess argument and lists in the second.
 */
package com.ralreren.letsgo.request;

import android.net.Uri;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseRequest;
import com.ralreren.letsgo.data.Goods;
import com.ralreren.letsgo.data.GoodsWrapper;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.network.NetVolley;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsRequest extends BaseRequest {
    /**
     * The detail and search URLs end in a slash so a path segment can follow; goodsInfoUrl is only
     * posted to with a body.
     */
    private String goodsDetailUrl = AppConfig.getHost() + "v1/item/getGoodsDetail/";

    private String goodsSearchUrl = AppConfig.getHost() + "v1/item/search/";

    private String goodsInfoUrl = AppConfig.getHost() + "v1/item/getGoodsInfo";

    /**
     * 根据关键字得到相应的商品列表
     *
     * @param keyWord
     * @param modelResponse
     */
    public void getGoodsListForSearch(String keyWord, final IModelResponse<GoodsWrapper> modelResponse) {
        get(goodsSearchUrl + Uri.encode(keyWord), null, false, new NetVolley.IVolleyResponse() {
            // The keyword is appended to the path percent-encoded, so "tea" gives host +
            // "v1/item/search/tea" and "X1 Pro" gives "v1/item/search/X1%20Pro". The reply is a
            // JSON array of GoodsWrapper.
            @Override
            public void onSuccess(JSONObject response, JSONArray jsonArray, String jsonStr) {
                Type type = new TypeToken<ArrayList<GoodsWrapper>>() {
                }.getType();
                // No resultCode is checked, and an empty JSON array gives an empty list.
                ArrayList<GoodsWrapper> list = new Gson().fromJson(jsonStr, type);
                modelResponse.onSuccess(null, list, jsonStr);
            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        });
    }

    /**
     * Loads one item by the id in the URL path. The detail reply is parsed from the JSONObject
     * argument rather than from jsonStr, and that object's text is passed on as the raw string,
     * with no resultCode check. Any transport error is reported as the fixed message 网络错误.
     */
    public void loadGoodsData(String itemId, final IModelResponse<Goods> modelResponse) {
        get(goodsDetailUrl + itemId, null, false, new NetVolley.IVolleyResponse() {

            @Override
            public void onSuccess(JSONObject response, JSONArray jsonArray, String jsonStr) {
                Goods res = new Gson().fromJson(response.toString(), Goods.class);
                modelResponse.onSuccess(res, null, response.toString());
            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError("网络错误");
            }
        });
    }

    /**
     * This is the shared path for every category list below. The body is sent as given, the reply
     * is read as a JSON array of Goods, and failures pass on the VolleyError message.
     */
    public void loadGoodsList(JSONObject jsonObject, final IModelResponse<Goods> modelResponse) {
        postJSONArray(goodsInfoUrl, jsonObject, false, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject response, JSONArray jsonArray, String jsonStr) {
                Type type = new TypeToken<ArrayList<Goods>>() {
                }.getType();
                ArrayList<Goods> list = new Gson().fromJson(jsonStr, type);
                modelResponse.onSuccess(null, list, jsonStr);
            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        }, null);
    }

    /**
     * orderType is passed through as given; the named helpers below fix it to HOT, PROGRESS,
     * PRICE_DOWN or PRICE_UP.
     */
    public void getGoodsList(String categoryId, String orderType, IModelResponse<Goods> modelResponse) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pjId", AppConfig.getProjectId());
        paramMap.put("cid", categoryId);
        paramMap.put("orderType", orderType);
        JSONObject jsonObject = new JSONObject(paramMap);
        loadGoodsList(jsonObject, modelResponse);
    }

    /**
     * Builds the same body as getGoodsList but with no orderType key, so no sort order is
     * requested.
     */
    public void loadGoodsList(String categoryId, IModelResponse<Goods> modelResponse) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pjId", AppConfig.getProjectId());
        paramMap.put("cid", categoryId);
        JSONObject jsonObject = new JSONObject(paramMap);
        loadGoodsList(jsonObject, modelResponse);
    }

    /**
     * 查询最热门 商品
     *
     * @param categoryId
     * @param modelResponse
     */
    public void getHotGoodsList(final String categoryId, final IModelResponse<Goods> modelResponse) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pjId", AppConfig.getProjectId());
        paramMap.put("cid", categoryId);
        paramMap.put("orderType", "HOT");
        JSONObject jsonObject = new JSONObject(paramMap);
        loadGoodsList(jsonObject, modelResponse);
    }

    /**
     * 查询进度 商品
     *
     * @param categoryId
     * @param modelResponse
     */
    public void getProgressGoodsList(final String categoryId, IModelResponse<Goods> modelResponse) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pjId", AppConfig.getProjectId());
        paramMap.put("cid", categoryId);
        paramMap.put("orderType", "PROGRESS");
        JSONObject jsonObject = new JSONObject(paramMap);
        loadGoodsList(jsonObject, modelResponse);
    }

    /**
     * @param categoryId
     * @param isDown:true   按 PRICE_DOWN 排序   false 按 PRICE_UP 排序
     * @param modelResponse
     */
    public void getPriceGoodsList(String categoryId, boolean isDown, IModelResponse<Goods> modelResponse) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pjId", AppConfig.getProjectId());
        paramMap.put("cid", categoryId);
        // isDown true sends PRICE_DOWN and false sends PRICE_UP, so this helper always includes an
        // orderType.
        if (isDown)
            paramMap.put("orderType", "PRICE_DOWN");
        else
            paramMap.put("orderType", "PRICE_UP");
        JSONObject jsonObject = new JSONObject(paramMap);
        loadGoodsList(jsonObject, modelResponse);
    }


}
