/*
 * Wraps the message-service endpoints: unread count, marking a message read, listing messages and
 * message types, and registering the device for push. Each method builds a flat string map with
 * the fixed appCode "LETSGO" and the current user id from UserManager, converts it to a JSONObject
 * and passes it to the inherited post or postJSONArray along with an anonymous NetVolley callback.
 * On success the callback parses the raw response string with Gson, either into one model or into
 * an ArrayList through a TypeToken, and forwards it to the caller's IModelResponse. On failure it
 * forwards only the VolleyError message. The calls share no state apart from the URL fields.
 */
package com.ralreren.letsgo.request;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseApplication;
import com.ralreren.letsgo.base.BaseRequest;
import com.ralreren.letsgo.data.Message;
import com.ralreren.letsgo.data.MessageCount;
import com.ralreren.letsgo.data.MessageType;
import com.ralreren.letsgo.helper.UMengHelper;
import com.ralreren.letsgo.helper.UserManager;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.network.NetVolley;
import gao.ghqlibrary.util.UtilText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageRequest extends BaseRequest {
    /**
     * These are instance field initializers, so each MessageRequest reads AppConfig.getHost()
     * once, when it is constructed. A later host change only reaches objects created after it.
     */
    private String urlValidate = AppConfig.getHost()+"v1/message/device/validate";
    private String urlTypeList = AppConfig.getHost()+"v1/message/messageType/list";
    private String urlMessageList = AppConfig.getHost()+"v1/message/list";
    private String urlUpdate = AppConfig.getHost()+"v1/message/update";
    private String urlCount = AppConfig.getHost()+"v1/message/countUnReadMessages";
    /**
     * The result is delivered in the model slot of onSuccess, with null in the list slot, because
     * the endpoint answers with a single count object.
     */
    public void getUnReadCount(final IModelResponse<MessageCount> modelResponse) {
        NetVolley.IVolleyResponse volleyResponse = new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                Gson gson = new Gson();
                // Gson maps the whole response string onto MessageCount. The jsonObject and
                // jsonArray parameters are not used.
                MessageCount model = gson.fromJson(strResponse,MessageCount.class);
                modelResponse.onSuccess(model,null,strResponse);
            }
            @Override
            public void onError(VolleyError error) {
                // Only the error's message text reaches the caller, and VolleyError.getMessage()
                // can be null when the error carries no message.
                modelResponse.onError(error.getMessage());
            }
        };
        Map<String,String> map = new HashMap<>();
        map.put("appCode","LETSGO");
        // The receiver id is read each time a request is built, not when the object is created, so
        // it follows whichever user is current at call time.
        map.put("receiverId", UserManager.newInstance(BaseApplication.getContext()).getUserId());
        JSONObject jsonObject = new JSONObject(map);
        post(urlCount,jsonObject,false,volleyResponse,null);
    }

    /**
     * The callback is empty in both branches, so the caller learns nothing about success or
     * failure, and the method returns before the request completes.
     */
    public void readMessage(String id) {
        NetVolley.IVolleyResponse volleyResponse = new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {}
            @Override
            public void onError(VolleyError error) {}
        };
        Map<String,String> map = new HashMap<>();
        map.put("id",id);
        map.put("appCode","LETSGO");
        map.put("receiverId", UserManager.newInstance(BaseApplication.getContext()).getUserId());
        // The literal "READED" is the value this update sends. Keep its spelling as it is.
        map.put("status","READED");
        JSONObject jsonObject = new JSONObject(map);
        post(urlUpdate,jsonObject,false,volleyResponse,null);
    }

    /**
     * The map holds only strings, so mesType is turned into text: 3 becomes "3". The array
     * response goes into the list slot of onSuccess, with a null model.
     */
    public void getMessageList(int mesType,final IModelResponse<Message> modelResponse) {
        NetVolley.IVolleyResponse volleyResponse = new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds Message objects rather than generic maps.
                ArrayList<Message> messageList = gson.fromJson(
                        strResponse,
                        new TypeToken<ArrayList<Message>>(){}.getType());
                modelResponse.onSuccess(null,messageList,strResponse);
            }
            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        };
        Map<String,String> map = new HashMap<>();
        map.put("mesType",""+mesType);
        map.put("appCode","LETSGO");
        map.put("receiverId", UserManager.newInstance(BaseApplication.getContext()).getUserId());
        JSONObject jsonObject = new JSONObject(map);
        postJSONArray(urlMessageList,jsonObject,false,volleyResponse,null);
    }
    /**
     * status is put into the map as given. The parsed MessageType list is returned in the list
     * slot, with a null model.
     */
    public void getMessageType(String status,final IModelResponse<MessageType> modelResponse) {
        NetVolley.IVolleyResponse volleyResponse = new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                Gson gson = new Gson();
                ArrayList<MessageType> typeList = gson.fromJson(
                        strResponse,
                        new TypeToken<ArrayList<MessageType>>(){}.getType());
                modelResponse.onSuccess(null,typeList,strResponse);
            }
            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        };
        Map<String,String> map = new HashMap<>();
        map.put("status",status);
        map.put("appCode","LETSGO");
        map.put("receiverId", UserManager.newInstance(BaseApplication.getContext()).getUserId());
        JSONObject jsonObject = new JSONObject(map);
        postJSONArray(urlTypeList,jsonObject,false,volleyResponse,null);
    }

    /**
     * 校验用户在设备上是否可以推送消息
     * @param appVersion 版本号
     * @param deviceCode 设备号
     * @param osVersion 系统
     *                  参数：appCode, appVersion, ownerId, deviceCode, deviceToken,
     *                  osType, osVersion, groupCode, status
     */
    public void validate(String appVersion,String deviceCode,String osVersion) {
        // Both callback branches are empty, so the registration result is never reported to the
        // caller.
        NetVolley.IVolleyResponse volleyResponse = new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {}
            @Override
            public void onError(VolleyError error) {}
        };
        Map<String,String> map = new HashMap<>();
        map.put("appCode","LETSGO");
        map.put("appVersion",appVersion);
        String ownerId =  UserManager.newInstance(
                BaseApplication.getContext()
        ).getUserId();
        // Without a user id accepted by UtilText.isValidText, the method returns before anything
        // is sent, and no callback runs.
        if(!UtilText.isValidText(ownerId)){
            return;
        }
        map.put("ownerId",ownerId);
        map.put("deviceCode",deviceCode);    //唯一id
        // Without a usable push token the request is skipped as well, so registration only happens
        // on a later validate call made after UMengHelper has a token.
        String deviceToken = UMengHelper.getDeviceToken();
        if(!UtilText.isValidText(deviceToken)){
            return;
        }
        map.put("deviceToken",deviceToken);
        // osType, groupCode and status are fixed constants. Only appVersion, deviceCode and
        // osVersion come from the caller.
        map.put("osType","Android");
        map.put("osVersion",osVersion);
        map.put("groupCode","DEFAULT");
        map.put("status","NORMAL");
        JSONObject jsonObject = new JSONObject(map);
        post(urlValidate,jsonObject,false,volleyResponse,null);
    }
}
