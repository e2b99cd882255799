/*
 * Keeps the application context and a single NetVolley in static fields, both set in onCreate, so
 * request classes can reach the network without passing a context around; both static getters
 * return null until onCreate has run.
 */
package com.ralreren.letsgo.base;

import android.app.Application;
import android.content.Context;

import com.ralreren.letsgo.helper.WeChatHelper;

import gao.ghqlibrary.network.NetVolley;

public class BaseApplication extends Application {
    private static Context sContext;
    private static NetVolley sNetVolley;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        sNetVolley = NetVolley.newInstance(sContext);
        // 将app注册到微信
        WeChatHelper.getInstance().regToWx();
    }

    public static Context getContext() {
        return sContext;
    }

    public static NetVolley getNetVolley() {
        return sNetVolley;
    }
}
