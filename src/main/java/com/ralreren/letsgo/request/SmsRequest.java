/*
 * Sends and checks SMS verification codes. Both methods post toMobile together with the fixed
 * serviceDomain "letsgo_register" and appDomain "letsgo", parse the response into VerifyCodeStatus
 * with Gson and return it through IModelResponse. Neither method reads UserManager, so no
 * logged-in user is needed. checkVerifyCode takes the phone number and the code that
 * sendVerifyCode's message delivered, with the same domain values. Unlike the order calls, these
 * read the status through getCode and getMessage.
 */
package com.ralreren.letsgo.request;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseRequest;
import com.ralreren.letsgo.data.VerifyCodeStatus;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.network.NetVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmsRequest extends BaseRequest {
    private String url = AppConfig.getHost()+"v1/sms/sendVerifyCode";
    private String urlCheckVerifyCode = AppConfig.getHost()+"v1/sms/checkVerifyCode";
    /**
     * Every parsed status goes to onSuccess without any code check, so a refusal from the server
     * arrives as a success. The caller must inspect getCode() itself.
     */
    public void sendVerifyCode(String phoneNum,final IModelResponse<VerifyCodeStatus> modelResponse) {
        NetVolley.IVolleyResponse volleyResponse = new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                Gson gson = new Gson();
                // The jsonObject and jsonArray parameters are ignored. Only strResponse is parsed.
                VerifyCodeStatus model = gson.fromJson(strResponse,VerifyCodeStatus.class);
                modelResponse.onSuccess(model,null,strResponse);
            }
            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        };
        Map<String,String> map = new HashMap<>();
        map.put("toMobile",phoneNum);
        map.put("serviceDomain","letsgo_register");
        map.put("appDomain","letsgo");
        JSONObject jsonObject = new JSONObject(map);
        post(url,jsonObject,false,volleyResponse,null);
    }

    public void checkVerifyCode(String phoneNum,String verifyCode,final IModelResponse<VerifyCodeStatus> modelResponse) {
        NetVolley.IVolleyResponse volleyResponse = new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                Gson gson = new Gson();
                VerifyCodeStatus model = gson.fromJson(strResponse,VerifyCodeStatus.class);
                // onSuccess is reached only with code 200. Any other code sends the server's
                // message text to onError instead of the raw body.
                if(model.getCode() != 200) {
                    modelResponse.onError(model.getMessage());
                    return;
                }
                modelResponse.onSuccess(model,null,strResponse);
            }
            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        };
        Map<String,String> map = new HashMap<>();
        // The same serviceDomain and appDomain values as sendVerifyCode are sent here, alongside
        // the number and the code to check.
        map.put("serviceDomain","letsgo_register");
        map.put("appDomain","letsgo");
        map.put("toMobile",phoneNum);
        map.put("verifyCode",verifyCode);
        JSONObject jsonObject = new JSONObject(map);
        post(urlCheckVerifyCode,jsonObject,false,volleyResponse,null);
    }
}
