// Stand-in for BeeCloud's BCPay (billing is not rebuilt): WeChat pay can be set up and asked for,
// but every payment is answered as failed, so nothing is ever paid through it.
package cn.beecloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

import java.util.Map;

public class BCPay {
    private static BCPay sInstance;

    /** Returns null: set up without error. */
    public static String initWechatPay(Context context, String wechatAppId) {
        return null;
    }

    public static boolean isWXAppInstalledAndSupported() {
        return true;
    }

    public static boolean isWXPaySupported() {
        return true;
    }

    public static synchronized BCPay getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BCPay();
        }
        return sInstance;
    }

    /** Answers callback on the main looper with an unpaid (FAIL) result. */
    public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                  Map<String, String> optional, final BCCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(new BCPayResult(BCPayResult.RESULT_FAIL));
            }
        });
    }

    public static synchronized void clear() {
        sInstance = null;
    }

    public static void detachWechat() {
        // nothing is held for WeChat
    }
}
