/*
 * Supplies category data for a test screen. Top-level categories come from a fixed in-code list,
 * while sub-categories are fetched over the network by parent id. Both lists are parsed with Gson
 * through a TypeToken, so the ArrayList keeps its element type.
 */
package com.ralreren.letsgo.testrequest;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseRequest;
import com.ralreren.letsgo.testdata.TestSubCategory;
import com.ralreren.letsgo.testdata.TestTitleCategory;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.network.NetVolley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestCategoryRequest extends BaseRequest {

    /**
     * The query sorts by order and then by id, both descending, and ends with parent_id= so the
     * parent id can be appended; pid 203 gives "...where[parent_id]=203".
     */
    private String url = AppConfig.getTestCategoryHost() + "categories.json?order[order]=desc&order[id]=desc&where[parent_id]=";


    /**
     * 获取一级种类
     */
    public ArrayList<TestTitleCategory> getTitleCategory(){

        // Keys and names are unquoted; this still parses because Gson's fromJson on a string reads
        // in lenient mode.
        String data = "[{isCheck:false,name:东方奢侈品,id:203}," +
                "{isCheck:false,name:户外,id:192}," +
                "{isCheck:false,name:家居,id:103}]";
        return new Gson().fromJson(data,new TypeToken<ArrayList<TestTitleCategory>>(){}.getType());

    }


    /**
     * 网络获取二级种类
     */
    public void loadSubCategory(int pid, final IModelResponse<TestSubCategory> modelResponse){

        get(url + pid, null, true, new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                try {

                    // Only the "data" array is re-serialized and parsed; the rest of the response
                    // body is ignored.
                    String data=jsonObject.getJSONArray("data").toString();
                    ArrayList<TestSubCategory> subData=new Gson().fromJson(data,
                            new TypeToken<ArrayList<TestSubCategory>>(){}.getType());
                    // The list goes in the second argument and the single-model slot is null, so
                    // callers must read the list parameter.
                    modelResponse.onSuccess(null,subData,strResponse);

                } catch (JSONException e) {
                    // When "data" is missing the error is logged and handed to onError.
                    e.printStackTrace();
                    modelResponse.onError(e.getMessage());
                }
            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        });


    }



}
