/*
 * Posts a query for bid records and hands the reply back as a list of BetsList parsed by Gson.
 */
package com.ralreren.letsgo.request;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseRequest;
import com.ralreren.letsgo.data.BetsList;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.network.NetVolley;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BetsRequest extends BaseRequest {
    private String url = AppConfig.getHost() + "v1/beBets/list";

    /**
     * 获取投标记录列表
     *
     * @param params
     */
    public void postBetsList(JSONObject params, boolean isSaveCache, final IModelResponse<BetsList> modelResponse) {
        // The caller builds the whole JSON body, and isSaveCache is passed straight through as the
        // third argument to postJSONArray. The reply is read as a JSON array of BetsList and
        // delivered as the second onSuccess argument, with the first left null. No resultCode is
        // checked, and failures pass on the VolleyError message.
        postJSONArray(url, params, isSaveCache, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject response, JSONArray jsonArray, String jsonStr) {
                Type type = new TypeToken<ArrayList<BetsList>>() {
                }.getType();
                ArrayList<BetsList> betsList = new Gson().fromJson(jsonStr, type);
                modelResponse.onSuccess(null, betsList, jsonStr);
            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        }, null);
    }
}
