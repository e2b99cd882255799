/*
 * Wraps the WeChat SDK for sharing a web page and for the OAuth calls used by WeChat login.
 * getInstance must run first: it creates the singleton and, once, the static SDK handle that
 * regToWx and shareWebToWX use. Sharing downloads the thumbnail image asynchronously and builds
 * and sends the share request only after the image arrives. The token and user-info methods only
 * build query URLs and hand them to BaseRequest along with the caller's listener.
 */
package com.ralreren.letsgo.helper;

import android.graphics.Bitmap;
import android.os.Handler;

import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseApplication;
import com.ralreren.letsgo.base.BaseRequest;
import com.ralreren.letsgo.util.UtilToast;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import gao.ghqlibrary.network.NetVolley;

public class WeChatHelper {
    private static WeChatHelper sWeChatHelper;
    /**
     * Shared by all four OAuth request methods.
     */
    private BaseRequest mBaseRequest = new BaseRequest();
    // 微信云平台区分应用的唯一标识
    public static final String WECHAT_APP_ID = AppConfig.getWeChatAppId();
    // 与微信客户端交互数据的api接口
    public static IWXAPI mIwxapi;

    /**
     * The SDK handle is created once, inside the same guarded block as the singleton.
     */
    public static WeChatHelper getInstance() {
        if (sWeChatHelper == null) {
            synchronized (WeChatHelper.class) {
                if (sWeChatHelper == null) {
                    sWeChatHelper = new WeChatHelper();
                    // 微信sdk对象
                    mIwxapi = WXAPIFactory.createWXAPI(BaseApplication.getContext(), WECHAT_APP_ID, true);
                }
            }
        }
        return sWeChatHelper;
    }

    /**
     * 将app注册到微信
     */
    public void regToWx() {
        // Registers the app id with the WeChat client, using the handle created in getInstance.
        mIwxapi.registerApp(WECHAT_APP_ID);
    }


    /**
     * 分享网页到微信
     *
     * @param targetImgUrl 图片Url
     * @param shareUrl     分享Url
     * @param title        分享标题
     * @param description  分享描述
     * @param isFriend     是否好友
     */
    public void shareWebToWX(final String targetImgUrl, final String shareUrl, final String title, final String description, final boolean isFriend) {
        // 1 判断微信是否安装
        if (!mIwxapi.isWXAppInstalled()) {
            // Without the WeChat client installed, nothing is downloaded or sent.
            UtilToast.showToast("请确保您的手机已经安装了微信");
            return;
        }
        // 2 根据分享标题，分享链接，图标地址等创建WXMediaMessage
        OkHttpUtils
                .get()
                .url(targetImgUrl)
                .build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed image download ends the share, and nothing is sent to WeChat.
                        UtilToast.showToast("分享失败");
                    }

                    @Override
                    public void onResponse(final Bitmap response) {
                        // The message is built in a Runnable posted to a Handler bound to the
                        // thread that runs this callback.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The downloaded image is scaled to 150 by 150 pixels, with
                                // filtering, for the share thumbnail.
                                Bitmap bmp = Bitmap.createScaledBitmap(response, 150, 150, true);
                                // 初始化一个WXWebpageObject对象
                                WXWebpageObject webpage = new WXWebpageObject();
                                webpage.webpageUrl = shareUrl;
                                // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                                WXMediaMessage msg = new WXMediaMessage();
                                msg.mediaObject = webpage;
                                msg.title = title;
                                msg.description = description;
                                msg.setThumbImage(bmp);
                                // The scaled copy is recycled right after setThumbImage, so it
                                // must not be used after this line.
                                bmp.recycle();
                                // 3 构造一个Req
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // The timestamp suffix gives each request a distinct transaction
                                // id: "webpage" followed by the current millisecond count.
                                req.transaction = "webpage" + System.currentTimeMillis();
                                req.message = msg;
                                // isFriend true sends to a chat session; false posts to the
                                // timeline.
                                req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                                // 4 发送过去
                                mIwxapi.sendReq(req);
                            }
                        });
                    }
                });
    }

    /**
     * 获取accessToken
     *
     * @param code     code
     * @param response 响应监听器
     */
    public void getAccessToken(String code, NetVolley.IVolleyResponse response) {
        // Exchanges an authorization code for an access token; the query carries the app id, app
        // secret, code and grant type.
        mBaseRequest.get(AppConfig.getWeChatApi() + "sns/oauth2/access_token?" +
                "appid=" + AppConfig.getWeChatAppId() +
                "&secret=" + AppConfig.getWeChatAppSecret() +
                "&code=" + code +
                "&grant_type=authorization_code", null, false, response);
    }

    /**
     * 刷新token
     *
     * @param refreshToken refreshToken
     * @param response     响应监听器
     */
    public void refreshToken(String refreshToken, NetVolley.IVolleyResponse response) {
        // Renews an access token from a refresh token; unlike the code exchange, no secret is
        // sent.
        mBaseRequest.get(AppConfig.getWeChatApi() + "sns/oauth2/refresh_token?" +
                "appid=" + AppConfig.getWeChatAppId() +
                "&grant_type=refresh_token" +
                "&refresh_token=" + refreshToken, null, false, response);
    }

    /**
     * 是否有效
     *
     * @param accessToken accessToken
     * @param openId      openId
     * @param response    响应监听器
     */
    public void checkAccessToken(String accessToken, String openId, NetVolley.IVolleyResponse response) {
        // Asks the auth endpoint whether the access token is still valid for the given open id.
        mBaseRequest.get(AppConfig.getWeChatApi() + "sns/auth?" +
                "access_token=" + accessToken +
                "&openid=" + openId, null, false, response);
    }

    /**
     * 获取用户信息
     *
     * @param accessToken accessToken
     * @param openId      openId
     * @param response    响应监听器
     */
    public void getUserInfo(String accessToken, String openId, NetVolley.IVolleyResponse response) {
        // Fetches the profile for the open id, authorized by the access token.
        mBaseRequest.get(AppConfig.getWeChatApi() + "sns/userinfo?" +
                "access_token=" + accessToken +
                "&openid=" + openId, null, false, response);
    }
}
