/*
 * Wraps one shared Volley request queue and image loader in a lazily created singleton. It offers
 * three request styles: a form or pre-encoded body answered as text, a JSON object body answered
 * as a JSON object, and a JSON object body answered as a JSON array. Each request first looks in
 * the queue's cache under its own key. When caching is asked for and the entry has not expired, it
 * answers from that entry without using the network. Results reach the caller through
 * IVolleyResponse, and a shared header map that addHeader changes goes out with the requests.
 * Images load through the image loader after the URL is validated.
 */
package gao.ghqlibrary.network;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.yoojia.inputs.Input;
import com.github.yoojia.inputs.MessageDisplay;
import com.github.yoojia.inputs.NextInputs;
import com.github.yoojia.inputs.Provider;
import com.github.yoojia.inputs.StaticScheme;

import gao.ghqlibrary.util.UtilText;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步联网请求
 */
public class NetVolley {
    private final String TAG = "NetVolley";
    private static NetVolley sNetVolley = null;

    private Context mContext;

    private RequestQueue mRequestQueue;

    private ImageLoader mImageLoader;

    private BitmapLruCache mBitmapLruCache;

    private HashMap<String, String> mHeader;

    /**
     * Rebuilt by each loadImage call. Its message display writes validation messages to the log
     * instead of showing them.
     */
    private NextInputs mNextInputs;

    private MessageDisplay mMessageDisplay;

    /**
     * Socket 超时
     */
    private static final int sSOCKET_TIMEOUT_MS = 30 * 1000;
    /**
     * One eighth of the maximum heap in kilobytes; for example, 268435456 bytes / 8 / 1024 =
     * 32768. The constructor logs this value.
     */
    private static final int sMAX_BITMAP_CACHE_SIZE = (int)(Runtime.getRuntime().maxMemory() / 8 / 1024);

    private NetVolley(Context context){
        // Keeping the application context avoids holding on to an activity. A null context logs an
        // error and leaves the queue, image loader and headers null. The request methods then log
        // and return without calling the response.
        this.mContext = context == null ? null : context.getApplicationContext();
        if (mContext == null){
            Log.e(TAG, "context 不能为空 !!!");
            return;
        }
        if (mRequestQueue == null){
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        if (mImageLoader == null){
            Log.i(TAG, "sMAX_BITMAP_CACHE_SIZE : " + sMAX_BITMAP_CACHE_SIZE);
            // Bitmaps fetched by the image loader are kept in memory in this LRU cache.
            mBitmapLruCache = new BitmapLruCache(20480);
            mImageLoader = new ImageLoader(mRequestQueue, mBitmapLruCache);
        }
        if (mNextInputs == null){
            mNextInputs = new NextInputs();
            mMessageDisplay = new MessageDisplay() {
                @Override
                public void show(Input input, String message) {
                    Log.i(TAG, message);
                }
            };
            mNextInputs.setMessageDisplay(mMessageDisplay);
        }
        // Every request sends these headers from getHeaders, so addHeader changes the headers of
        // all later requests.
        mHeader = new HashMap<>();
        mHeader.put("Content-Type", "application/json");
    }

    /**
     * The application context of the first call's context is kept for the life of the singleton.
     * Contexts passed on later calls are ignored.
     */
    public static NetVolley newInstance(Context context) {
        if (sNetVolley == null){
            synchronized (NetVolley.class){
                if (sNetVolley == null){
                    sNetVolley = new NetVolley(context);
                }
            }
        }
        return sNetVolley;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public RequestQueue getRequestQueue(){
        return this.mRequestQueue;
    }

    /**
     * 添加 Header
     * @param key
     * @param value
     */
    public void addHeader(String key, String value){
        this.mHeader.put(key, value);
    }

    public interface IVolleyResponse{
        void onSuccess(JSONObject json, JSONArray array, String extras);
        void onError(VolleyError volleyError);
    }

    /**
     * 异步请求
     * @param method
     * @param url
     * @param params
     * @param encodeParams
     * @param cache
     * @param response
     */
    public void request(int method, final String url, final Map<String, String> params, final VolleyParams encodeParams, boolean cache, final IVolleyResponse response){
        // Passes a null tag, so the request gets no tag.
        request(method, url, params, encodeParams, cache, response, null);
    }

    /**
     * 异步请求 (支持编码请求参数)
     * @param method
     * @param url
     * @param params
     * @param encodeParams
     * @param cache
     * @param response
     */
    public void request(int method, final String url, final Map<String, String> params, final VolleyParams encodeParams, boolean cache, final IVolleyResponse response, String tag){
        if (mRequestQueue == null){
            Log.e(TAG, "请求队列为空，请先初始化");
            return;
        }
        // The key holds the method, url, params and body, and the request below stores under it.
        final String cacheKey = method + "-" + url + params + encodeParams;
        // For example, method 1, url "/list", params {page=1} and no encoded body give the key
        // "1-/list{page=1}null". The lookup runs even when caching is off, but its result is used
        // only when cache is true.
        final Cache.Entry entry = mRequestQueue.getCache().get(cacheKey);
        // On an unexpired hit, the cached body is delivered synchronously, before this method
        // returns, and no network request is made.
        if (cache && entry != null && !entry.isExpired()){
            try {
                String data = new String(entry.data, "UTF-8");
                Log.i(TAG, "使用了缓存:" + data);
                try {
                    // Text starting with { is parsed as an object and text starting with [ as an
                    // array. Anything else is passed only as the raw string. The raw text always
                    // goes out as extras.
                    if (data.trim().startsWith("{")){
                        response.onSuccess(new JSONObject(data), null, data);
                    } else if (data.trim().startsWith("[")){
                        response.onSuccess(null, new JSONArray(data), data);
                    } else {
                        response.onSuccess(null, null, data);
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    // Text that starts like JSON but fails to parse is reported as an error
                    // instead of a success.
                    response.onError(new VolleyError("虽然以{ 或者[ 开头但不是json数据"));
                }
            } catch (UnsupportedEncodingException e) {
                // If decoding fails, neither callback is called.
                e.printStackTrace();
            }
            return;
        }
        // A network answer is classified the same way as a cached body, on the main thread where
        // Volley delivers results.
        StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                try {
                    if (data.trim().startsWith("{")){
                        response.onSuccess(new JSONObject(data), null, data);
                    } else if (data.trim().startsWith("[")){
                        response.onSuccess(null, new JSONArray(data), data);
                    } else {
                        response.onSuccess(null, null, data);
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    response.onError(new VolleyError("虽然以{ 或者[ 开头但不是json数据"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                response.onError(volleyError);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // When no encoded body is given, Volley turns this map into a form-encoded body.
                return params;
            }

            @Override
            public String getCacheKey() {
                return cacheKey;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The shared headers declare JSON, but this body is form-encoded.
                Map<String, String> headers = new HashMap<>(mHeader);
                // Copying the shared map lets this request replace Content-Type without changing
                // the headers that other requests send.
                headers.put("Content-Type", getBodyContentType());
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                if (encodeParams != null){
                    // An encoded body replaces the form body that would be built from params,
                    // using the request's params encoding.
                    return encodeParams.encodeParameters(getParamsEncoding());
                }
                return super.getBody();
            }
        };
        // A tag lets callers cancel the request later through the queue's cancelAll.
        if (UtilText.isValidText(tag)){
            stringRequest.setTag(tag);
        }
        // Sets a 30-second timeout with two retries. With a backoff multiplier of 1.0, Volley
        // doubles the timeout on each retry, so the attempts wait 30, 60 and 120 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(sSOCKET_TIMEOUT_MS, 2, 1.0f));
        // When false, the response is not stored, which matches the cache read skipped above.
        stringRequest.setShouldCache(cache);
        mRequestQueue.add(stringRequest);
    }

    /**
     * 异步请求 (拼接 JsonObject 请求参数)
     * @param url
     * @param jsonObject
     * @param cache
     * @param response
     * @param tag
     */
    public void request(String url, JSONObject jsonObject, boolean cache, final IVolleyResponse response, String tag){
        // Always sends a POST with the JSON object as the body.
        if (mRequestQueue == null){
            Log.e(TAG, "请求队列为空，请先初始化");
            return;
        }
        // The key holds the url and the body, and the request below stores under it.
        final String cacheKey = url + jsonObject;
        // For example, url "/user" and body {"id":1} give the key "/user{"id":1}", and a null body
        // gives "/usernull".
        final Cache.Entry entry = mRequestQueue.getCache().get(cacheKey);
        if (cache && entry != null && !entry.isExpired()){
            try {
                String data = new String(entry.data, "UTF-8");
                try {
                    if (data.trim().startsWith("{")){
                        response.onSuccess(new JSONObject(data), null, data);
                    } else if (data.trim().startsWith("[")){
                        response.onSuccess(null, new JSONArray(data), data);
                    } else {
                        response.onSuccess(null, null, data);
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    response.onError(new VolleyError("虽然以{ 或者[ 开头但不是json数据"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return;
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Volley has already parsed the body into an object, so extras gets the object's
                // re-serialised text rather than the raw response.
                response.onSuccess(jsonObject, null, jsonObject.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                response.onError(volleyError);
            }
        }){
            @Override
            public String getCacheKey() {
                return cacheKey;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The shared map itself is returned, so headers added through addHeader apply
                // here, including the JSON Content-Type.
                return mHeader;
            }
        };
        if (UtilText.isValidText(tag)){
            jsonObjectRequest.setTag(tag);
        }

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(sSOCKET_TIMEOUT_MS, 2, 1.0f));
        jsonObjectRequest.setShouldCache(cache);
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Uses the same cache check and POST as the JSON object request, but a network answer is
     * delivered as a JSON array with a null object.
     */
    public void requestJSONArray(String url, JSONObject jsonObject, boolean cache, final IVolleyResponse response, String tag){
        if (mRequestQueue == null){
            Log.e(TAG, "请求队列为空，请先初始化");
            return;
        }
        // The key has the same form as in the JSON object request, so the two share cache entries
        // for an identical url and body.
        final String cacheKey = url + jsonObject;
        final Cache.Entry entry = mRequestQueue.getCache().get(cacheKey);
        if (cache && entry != null && !entry.isExpired()){
            try {
                String data = new String(entry.data, "UTF-8");
                try {
                    if (data.trim().startsWith("{")){
                        response.onSuccess(new JSONObject(data), null, data);
                    } else if (data.trim().startsWith("[")){
                        response.onSuccess(null, new JSONArray(data), data);
                    } else {
                        response.onSuccess(null, null, data);
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    response.onError(new VolleyError("虽然以{ 或者[ 开头但不是json数据"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return;
        }
        GhqJsonArrayRequest jsonArrayRequest = new GhqJsonArrayRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                // extras carries the array's re-serialised text.
                response.onSuccess(null, jsonArray, jsonArray.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                response.onError(volleyError);
            }
        }){
            @Override
            public String getCacheKey() {
                return cacheKey;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mHeader;
            }
        };
        if (UtilText.isValidText(tag)){
            jsonArrayRequest.setTag(tag);
        }

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(sSOCKET_TIMEOUT_MS, 2, 1.0f));
        jsonArrayRequest.setShouldCache(cache);
        mRequestQueue.add(jsonArrayRequest);
    }

    /**
     * 加载网络图片
     * @param url
     * @param imageView
     * @param defaultImageResId
     * @param errorImageResId
     */
    public void loadImage(String url, final ImageView imageView, int defaultImageResId, final int errorImageResId){
        // 有效性验证 (each url is checked alone, so earlier urls are not checked again)
        mNextInputs = new NextInputs();
        mNextInputs.setMessageDisplay(mMessageDisplay);
        // Validates the url with the library's URL scheme. A url that fails only shows the default
        // image and never reaches the image loader.
        mNextInputs.add(Provider.fromString(url)).with(StaticScheme.URL());
        if (!mNextInputs.test()){
            imageView.setImageResource(defaultImageResId);
        } else {
            // A placeholder is shown only for a positive resource id, so a call passing -1 leaves
            // the current image in place while loading.
            if (defaultImageResId > 0)
                imageView.setImageResource(defaultImageResId);

            mImageLoader.get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                    // ImageLoader may answer at once with no bitmap while the download runs, so a
                    // null bitmap leaves the placeholder in place.
                    if (imageContainer.getBitmap() != null){
                        imageView.setImageBitmap(imageContainer.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Without a positive error id, a failed load leaves whatever image is already
                    // shown.
                    if (errorImageResId > 0){
                        imageView.setImageResource(errorImageResId);
                    }
                }
            });
        }
    }

    /**
     * 加载网络图片
     * @param url
     * @param imageView
     */
    public void loadImage(String url, final ImageView imageView){
        // Passing -1 for both ids means a valid url gets no placeholder during loading and no
        // image on error.
        loadImage(url, imageView, -1, -1);
    }
}
