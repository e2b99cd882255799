// Stand-in for okhttputils' BitmapCallback: told on the main thread of the decoded image, or of
// the failure.
package com.zhy.http.okhttp.callback;

import android.graphics.Bitmap;

import com.squareup.okhttp.Request;

public abstract class BitmapCallback {
    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(Bitmap response);
}
