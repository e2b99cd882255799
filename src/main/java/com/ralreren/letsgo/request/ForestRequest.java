/*
 * Fetches the child categories under a parent category id for the configured project, returned as
 * a list of Category.
 */
package com.ralreren.letsgo.request;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseRequest;
import com.ralreren.letsgo.data.Category;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.network.NetVolley;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForestRequest extends BaseRequest {
    private String urlCategory = AppConfig.getHost() + "v1/forest/getCategoryByParentCid/";

    /**
     * 根据上层列表返回种类项目查询
     *
     * @param cid           父级ID
     * @param modelResponse
     */
    public void loadCategoryData(String cid, final IModelResponse<Category> modelResponse) {
        get(urlCategory + cid + "/" + AppConfig.getProjectId(), null, false, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject response, JSONArray jsonArray, String jsonStr) {
                // The request path is urlCategory, the parent cid, a slash and
                // AppConfig.getProjectId(); cid 3 with project id p1 gives
                // v1/forest/getCategoryByParentCid/3/p1. The reply is parsed as a JSON array of
                // Category with no resultCode check and delivered as the second onSuccess
                // argument.
                Type type = new TypeToken<ArrayList<Category>>() {
                }.getType();
                ArrayList<Category> list = new Gson().fromJson(jsonStr, type);
                modelResponse.onSuccess(null, list, jsonStr);
            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        });
    }
}
