/*
 * Returns the push registration id that the UMeng push SDK holds for this app, looked up with the
 * application context.
 */
package com.ralreren.letsgo.helper;

import com.ralreren.letsgo.base.BaseApplication;
import com.umeng.message.UmengRegistrar;

public class UMengHelper {
    /**
     * 获取umeng message 推送服务 device token
     */
    public static String getDeviceToken() {
        return UmengRegistrar.getRegistrationId(BaseApplication.getContext());
    }
}
