// Stand-in for the WeChat SDK's WXAPIFactory (WeChat is not rebuilt): its IWXAPI answers each
// request as the WeChat app would, by starting the app's wxapi.WXEntryActivity with the reply.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WXAPIFactory {
    /** Every request sent, oldest first. */
    public static final List<BaseReq> sSentRequests = new ArrayList<>();
    /** The errCode of the next reply only; ERR_OK after it. */
    public static int sNextReplyErrCode = BaseResp.ErrCode.ERR_OK;

    private static final String KEY_TYPE = "wxapi_stand_in_type";
    private static final String KEY_ERR_CODE = "wxapi_stand_in_err_code";
    private static final String KEY_CODE = "wxapi_stand_in_code";
    private static final String TYPE_AUTH = "auth";
    private static final String TYPE_MESSAGE = "message";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private final Context mContext;

        StandInApi(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true in this stub, unlike the WeChat SDK, which answers whether the WeChat
            // app is installed.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            sSentRequests.add(req);
            int errCode = sNextReplyErrCode;
            sNextReplyErrCode = BaseResp.ErrCode.ERR_OK;
            String packageName = mContext.getPackageName();
            Intent reply = new Intent();
            reply.setClassName(packageName, packageName + ".wxapi.WXEntryActivity");
            reply.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            boolean auth = req instanceof SendAuth.Req;
            reply.putExtra(KEY_TYPE, auth ? TYPE_AUTH : TYPE_MESSAGE);
            reply.putExtra(KEY_ERR_CODE, errCode);
            if (auth && errCode == BaseResp.ErrCode.ERR_OK) {
                reply.putExtra(KEY_CODE, UUID.randomUUID().toString().replace("-", ""));
            }
            // This stub starts WXEntryActivity with the reply at once, whereas with the WeChat SDK
            // the WeChat app opens and sends the reply itself after the user acts there.
            mContext.startActivity(reply);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            String type = intent == null ? null : intent.getStringExtra(KEY_TYPE);
            if (type == null) {
                return false;
            }
            BaseResp resp;
            if (TYPE_AUTH.equals(type)) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(KEY_CODE);
                resp = auth;
            } else {
                resp = new BaseResp();
            }
            resp.errCode = intent.getIntExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            handler.onResp(resp);
            return true;
        }
    }
}
