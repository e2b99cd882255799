/*
 * Works out where a login or registration flow was started from and sends the user back there when
 * it ends. The origin is a channel string read from the bundle that the launching intent carried
 * under KEY_BUNDLE. changeWhere maps that channel to a destination and always finishes the current
 * activity.
 */
package com.ralreren.letsgo.helper;

import android.app.Activity;
import android.os.Bundle;

import com.ralreren.letsgo.activity.GoodsActivity;
import com.ralreren.letsgo.activity.MainActivity;

import gao.ghqlibrary.util.UtilChangePage;

public class RouterHelper {
    public static final String KEY_CHANNEL = "KEY_CHANNEL";
    public static final String VALUE_LOGIN = "VALUE_LOGIN";
    public static final String VALUE_GOODS = "VALUE_GOODS";
    public static final String VALUE_MAIN_MINE = "VALUE_MAIN_MINE";
    public static final String VALUE_MAIN_CART = "VALUE_MAIN_CART";

    /**
     * 从哪里通过登录注册界面
     */
    public static String getFromWhere(Activity activity) {
        // A missing intent bundle or channel yields an empty string: a null bundle throws inside
        // the try, and the exception is swallowed.
        String value = "";
        try {
            Bundle bundle = activity.getIntent().getBundleExtra("KEY_BUNDLE");
            value = bundle.getString(KEY_CHANNEL, "");
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * 根据KeyCHannel 获取类名
     */
    public static Class<?> getClassName(String keyChannel) {
        // keyChannel must not be null; both main-page channels and any unknown value map to
        // MainActivity.
        if (keyChannel.equals(VALUE_MAIN_MINE)) {
            return MainActivity.class;
        } else if (keyChannel.equals(VALUE_MAIN_CART)) {
            return MainActivity.class;
        } else if (keyChannel.equals(VALUE_GOODS)) {
            return GoodsActivity.class;
        } else {
            return MainActivity.class;
        }
    }

    /**
     * 根据从哪里来，登录或注册成功后返回到哪里
     */
    public static void changeWhere(String keyChannel, Activity activity) {
        // The two main-page channels reopen MainActivity on tab 3 or tab 2. VALUE_GOODS,
        // VALUE_LOGIN and any other value open nothing and only close the current page.
        if (keyChannel.equals(VALUE_MAIN_MINE)) {
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_TAB_POSITION", 3);
            UtilChangePage.changeActivity(activity, bundle, getClassName(keyChannel));
        } else if (keyChannel.equals(VALUE_MAIN_CART)) {
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_TAB_POSITION", 2);
            UtilChangePage.changeActivity(activity, bundle, getClassName(keyChannel));
        } else if (keyChannel.equals(VALUE_GOODS)) {
            activity.finish();
            return;
        }
        activity.finish();
    }

}
