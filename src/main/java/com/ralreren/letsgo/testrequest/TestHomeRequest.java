/*
 * Loads home-page content (slides, flash sales and themes) from a test endpoint, parses the whole
 * JSON object into HomeCommon and hands the result to the caller.
 */
package com.ralreren.letsgo.testrequest;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseRequest;
import com.ralreren.letsgo.testdata.HomeCommon;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.network.NetVolley;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestHomeRequest extends BaseRequest {

    private String url = AppConfig.getTestIhaveu() + "data/common/files/165/get";

    public void loadHomeData(final IModelResponse<HomeCommon> modelResponse){

        get(url, null, true, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                Gson gson=new Gson();
                // Parses the text of the already-parsed JSONObject rather than strResponse, and
                // passes that same text on as the raw response.
                HomeCommon homeCommon = gson.fromJson(jsonObject.toString(),HomeCommon.class);
                modelResponse.onSuccess(homeCommon,null,jsonObject.toString());
            }

            @Override
            public void onError(VolleyError error) {
                // Every network failure is reported with the same fixed message, and Volley's
                // error details are dropped.
                modelResponse.onError("网络错误");
            }
        });

    }

}
