// Stand-in for the WeChat SDK's IWXAPIEventHandler (WeChat is not rebuilt): told of the requests
// and replies that WeChat hands to the app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
