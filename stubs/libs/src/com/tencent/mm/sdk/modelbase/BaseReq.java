// Stand-in for the WeChat SDK's BaseReq (WeChat is not rebuilt): a request the app sends to
// WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
