/*
 * Wraps the order and voucher endpoints. Each method builds its parameters from its arguments plus
 * the current user id from UserManager and sends them through the inherited get, post or
 * postJSONArray with an anonymous NetVolley callback. On success, Gson parses the raw response
 * into a single model or an ArrayList, which goes to the caller's IModelResponse. The delete,
 * addOrder, testSetPayStatusOrder and getRandomNum callbacks also compare resultCode with 200 and
 * send a non-200 body to onError, so an HTTP success can still reach the caller as an error. GET
 * calls put their parameters into path segments instead of a body.
 */
package com.ralreren.letsgo.request;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseApplication;
import com.ralreren.letsgo.base.BaseRequest;
import com.ralreren.letsgo.data.Code;
import com.ralreren.letsgo.data.LetsGoVoucher;
import com.ralreren.letsgo.data.Order;
import com.ralreren.letsgo.data.OrderAddStatus;
import com.ralreren.letsgo.data.OrderCount;
import com.ralreren.letsgo.data.OrderDetailWrapper;
import com.ralreren.letsgo.data.OrderWrapper;
import com.ralreren.letsgo.data.RandomNum;
import com.ralreren.letsgo.helper.UserManager;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.network.NetVolley;
import gao.ghqlibrary.util.UtilText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderRequest extends BaseRequest {
    private String urlAdd = AppConfig.getHost()+"v1/order/add";
    private String urlList = AppConfig.getHost()+"v1/order/list";
    private String urlUpdate= AppConfig.getHost()+"v1/order/update";
    private String urlRandom= AppConfig.getHost()+"v1/order/getRandomNum";
    /**
     * urlDetail and urlCount end in "/", so ids are appended to them directly. urlList has no
     * trailing slash: getOrderList() adds one, while the map overload posts to it bare.
     */
    private String urlDetail= AppConfig.getHost()+"v1/order/get/";
    private String urlCount= AppConfig.getHost()+"v1/order/get/orderCount/";
    private String urlDelete= AppConfig.getHost()+"v1/order/delete";
    private String urlCardList= AppConfig.getHost()+"v1/card/list/";

    /**
     * The voucher list comes from the card list endpoint. status is left out only when it is null,
     * so an empty string is still sent, unlike the isValidText filtering in getOrderList(String,
     * String, String).
     */
    public void getLetsVoucher(String status,final IModelResponse<LetsGoVoucher> modelResponse) {
        NetVolley.IVolleyResponse volleyResponse = new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                Gson gson = new Gson();
                ArrayList<LetsGoVoucher> voucherList = gson.fromJson(
                        strResponse,
                        new TypeToken<ArrayList<LetsGoVoucher>>(){}.getType());
                modelResponse.onSuccess(null,voucherList,strResponse);

            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }

        };
        Map<String, String> map = new HashMap<>();
        String userid = UserManager.newInstance(BaseApplication.getContext()).getUserId();
        // This endpoint receives the user id under the key "uid", while the other order calls use
        // "userId".
        map.put("uid",userid);
        if(status != null) {
            map.put("status", status);
        }

        JSONObject jsonObject = new JSONObject(map);
        postJSONArray(urlCardList,jsonObject,false,volleyResponse,null);
    }

    /**
     * winType is sent under the key "orderType". The parsed Code goes to onSuccess only when its
     * resultCode is 200.
     */
    public void delete(String orderId,String winType,final IModelResponse<Code> modelResponse) {
        NetVolley.IVolleyResponse volleyResponse = new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                Gson gson = new Gson();
                Code model = gson.fromJson(strResponse,Code.class);
                // On a non-200 result the caller's onError receives the whole raw response string,
                // not a reason text. For example, a body carrying resultCode 500 arrives in full,
                // and the caller must parse it to read the reason.
                if(model.getResultCode() != 200) {
                    modelResponse.onError(strResponse);
                    return;
                }
                modelResponse.onSuccess(model,null,strResponse);
            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        };
        Map<String, String> map = new HashMap<>();
        String userid = UserManager.newInstance(BaseApplication.getContext()).getUserId();
        map.put("userId",userid);
        map.put("orderId",orderId);
        map.put("orderType",winType);
        JSONObject jsonObject = new JSONObject(map);
        post(urlDelete,jsonObject,false,volleyResponse,null);
    }

    /**
     * The request is a GET on urlDetail + orderId + "/" + buyType + "/" + orderType, so orderId
     * "12", buyType "A" and orderType "B" give ".../v1/order/get/12/A/B". String concatenation
     * turns a null argument into the text "null" in the path.
     */
    public void getOrderDetail(String orderId,String buyType,String orderType,final IModelResponse<OrderDetailWrapper> modelResponse) {
        NetVolley.IVolleyResponse volleyResponse = new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                Gson gson = new Gson();
                OrderDetailWrapper model = gson.fromJson(strResponse,OrderDetailWrapper.class);
                modelResponse.onSuccess(model,null,strResponse);

            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }

        };
        get(urlDetail+orderId+"/"+buyType+"/"+orderType,null,false,volleyResponse);
    }

    /**
     * The current user id is appended as the last path segment of urlCount. The single OrderCount
     * result goes to onSuccess without any resultCode check.
     */
    public void getOrderCount(final IModelResponse<OrderCount> modelResponse) {
        NetVolley.IVolleyResponse volleyResponse = new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                Gson gson = new Gson();
                OrderCount model = gson.fromJson(strResponse,OrderCount.class);
                modelResponse.onSuccess(model,null,strResponse);

            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        };
        get(urlCount+UserManager.newInstance(BaseApplication.getContext()).getUserId(),null,false,volleyResponse);
    }
    /**
     * The caller's JSONObject is posted as the body without changes, so the caller must supply
     * every order field itself, including any user id.
     */
    public void addOrder(JSONObject jsonObject,final IModelResponse<OrderAddStatus> modelResponse) {
        NetVolley.IVolleyResponse volleyResponse = new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                Gson gson = new Gson();
                OrderAddStatus model = gson.fromJson(strResponse,OrderAddStatus.class);
                // As in delete, a resultCode other than 200 sends the raw response string to
                // onError.
                if(model.getResultCode() != 200) {
                    modelResponse.onError(strResponse);
                    return;
                }
                modelResponse.onSuccess(model,null,strResponse);

            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        };
        post(urlAdd,jsonObject,false,volleyResponse,null);
    }

    /**
     * Issues a GET on urlList + "/" + userId and parses the array as Order objects. This differs
     * from the overloads below, which POST filters and parse OrderWrapper objects.
     */
    public void getOrderList(final IModelResponse<Order> modelResponse) {
        NetVolley.IVolleyResponse volleyResponse = new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                Gson gson = new Gson();
                ArrayList<Order> orderList = gson.fromJson(
                        strResponse,
                        new TypeToken<ArrayList<Order>>(){}.getType());
                modelResponse.onSuccess(null,orderList,strResponse);

            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        };
        get(urlList+"/"+UserManager.newInstance(BaseApplication.getContext()).getUserId(),null,false,volleyResponse);
    }
    /**
     * Posts userId, orderId and the fixed payType "WeChat" to the update endpoint. Only a
     * resultCode of 200 reaches onSuccess; any other result sends the raw body to onError.
     */
    public void testSetPayStatusOrder(String orderId,final IModelResponse<Code> modelResponse) {
        NetVolley.IVolleyResponse volleyResponse = new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                Gson gson = new Gson();
                Code model = gson.fromJson(strResponse,Code.class);
                if(model.getResultCode() != 200) {
                    modelResponse.onError(strResponse);
                    return;
                }
                modelResponse.onSuccess(model,null,strResponse);

            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }

        };
        Map<String, String> map = new HashMap<>();
        String userid = UserManager.newInstance(BaseApplication.getContext()).getUserId();
        map.put("userId",userid);
        map.put("orderId",orderId);
        map.put("payType","WeChat");
        JSONObject jsonObject = new JSONObject(map);
        post(urlUpdate,jsonObject,false,volleyResponse,null);
    }
    /**
     * The caller's map is modified in place: userId is added, or an existing entry is overwritten,
     * so a reused map keeps it. An unmodifiable map makes the put throw
     * UnsupportedOperationException.
     */
    public void getOrderList(Map<String, String> map,final IModelResponse<OrderWrapper> modelResponse) {
        NetVolley.IVolleyResponse volleyResponse = new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                Gson gson = new Gson();
                ArrayList<OrderWrapper> orderList = gson.fromJson(
                        strResponse,
                        new TypeToken<ArrayList<OrderWrapper>>(){}.getType());
                modelResponse.onSuccess(null,orderList,strResponse);

            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        };
        map.put("userId",UserManager.newInstance(BaseApplication.getContext()).getUserId());
        JSONObject jsonObject = new JSONObject(map);
        postJSONArray(urlList,jsonObject,false,volleyResponse,null);
    }
    /**
     * Only the arguments that UtilText.isValidText accepts become filters. For example, ("", "X",
     * null) posts just winType "X", plus the userId added by the overload it delegates to.
     */
    public void getOrderList(String buyType,String winType,String status,final IModelResponse<OrderWrapper> modelResponse) {
        Map<String, String> map = new HashMap<>();
        if(UtilText.isValidText(buyType)) {
            map.put("buyType",buyType);
        }
        if(UtilText.isValidText(winType)) {
            map.put("winType",winType);
        }
        if(UtilText.isValidText(status)) {
            map.put("status",status);
        }
        getOrderList(map,modelResponse);
    }

    /**
     * On a non-200 resultCode, onError receives getReason() from the parsed model rather than the
     * raw body that delete and addOrder pass on.
     */
    public void getRandomNum(String orderId,final IModelResponse<RandomNum> modelResponse) {
        NetVolley.IVolleyResponse volleyResponse = new NetVolley.IVolleyResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, String strResponse) {
                Gson gson = new Gson();
                RandomNum model = gson.fromJson(strResponse,RandomNum.class);
                if(model.getResultCode() != 200) {
                    modelResponse.onError(model.getReason());
                    return;
                }
                modelResponse.onSuccess(model,null,strResponse);

            }

            @Override
            public void onError(VolleyError error) {
                modelResponse.onError(error.getMessage());
            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("userId",UserManager.newInstance(BaseApplication.getContext()).getUserId());
        map.put("orderId",orderId);
        JSONObject jsonObject = new JSONObject(map);
        post(urlRandom,jsonObject,false,volleyResponse,null);
    }
}
