package com.ralreren.letsgo.base;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;

import gao.ghqlibrary.network.NetVolley;

import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the request classes: every call goes through the application's NetVolley.
 */
public class BaseRequest {

    public BaseRequest() {
    }

    public static ImageLoader getImageLoader() {
        return BaseApplication.getNetVolley().getImageLoader();
    }

    /**
     * GET; the reply may be an object, an array or plain text.
     */
    public void get(String url, Map<String, String> params, boolean isSaveCache, NetVolley.IVolleyResponse response) {
        BaseApplication.getNetVolley().request(Request.Method.GET, url, params, null, isSaveCache, response);
    }

    /**
     * POST of a JSON body; the reply must be a JSON object.
     */
    public void post(String url, JSONObject jsonObject, boolean isSaveCache, NetVolley.IVolleyResponse response) {
        post(url, jsonObject, isSaveCache, response, null);
    }

    public void post(String url, JSONObject jsonObject, boolean isSaveCache, NetVolley.IVolleyResponse response, String tag) {
        BaseApplication.getNetVolley().request(url, jsonObject, isSaveCache, response, tag);
    }

    /**
     * POST of a JSON body; the reply must be a JSON array.
     */
    public void postJSONArray(String url, JSONObject jsonObject, boolean isSaveCache, NetVolley.IVolleyResponse response, String tag) {
        BaseApplication.getNetVolley().requestJSONArray(url, jsonObject, isSaveCache, response, tag);
    }
}
