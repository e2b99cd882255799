// Stand-in for okhttputils' OkHttpUtils: a GET built by url(), fetched with okhttp 2's
// OkHttpClient, decoded by BitmapFactory and answered on the main looper.
package com.zhy.http.okhttp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.IOException;

public class OkHttpUtils {
    private static OkHttpClient sClient;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    public static class GetBuilder {
        private String mUrl;

        public GetBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(mUrl);
        }
    }

    public static class RequestCall {
        private final String mUrl;
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());

        RequestCall(String url) {
            mUrl = url;
        }

        public void execute(final BitmapCallback callback) {
            final Request request;
            try {
                request = new Request.Builder().url(mUrl).build();
            } catch (RuntimeException e) {
                deliverError(callback, null, e);
                return;
            }
            // Only onError or onResponse is called in this stub, whereas okhttputils also calls
            // the callback's onBefore before the request and onAfter after the answer.
            client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request failed, IOException e) {
                    deliverError(callback, failed, e);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    final Bitmap bitmap;
                    try {
                        bitmap = response.isSuccessful()
                                ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                    } finally {
                        response.body().close();
                    }
                    if (bitmap == null) {
                        deliverError(callback, request, new IOException("No image from " + mUrl
                                + " (HTTP " + response.code() + ")"));
                        return;
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(bitmap);
                        }
                    });
                }
            });
        }

        private void deliverError(final BitmapCallback callback, final Request request,
                                  final Exception e) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(request, e);
                }
            });
        }
    }
}
