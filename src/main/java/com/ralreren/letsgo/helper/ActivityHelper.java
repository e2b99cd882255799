/*
 * Keeps a static list of live activities so the whole app can be closed in one step, applies a
 * press-twice-to-exit rule, and gates navigation on login. addActivity and removeActivity maintain
 * the list that exitApp walks. changeActivity opens the target page for a logged-in user;
 * otherwise it opens LoginActivity for a result.
 */
package com.ralreren.letsgo.helper;

import android.app.Activity;
import android.os.Bundle;

import com.ralreren.letsgo.activity.LoginActivity;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.util.UtilToast;

import gao.ghqlibrary.util.UtilChangePage;

import java.util.ArrayList;
import java.util.List;

public class ActivityHelper {

    /**
     * 所有运行的 Activity 列表
     */
    private static List<BaseActivity> sActivities = new ArrayList<>();

    /**
     * 向列表中添加一个 Activity 实例
     */
    public static void addActivity(BaseActivity activity) {

        sActivities.add(activity);
    }

    /**
     * 从列表中移除一个 Activity 实例
     */
    public static void removeActivity(BaseActivity activity) {

        sActivities.remove(activity);
    }

    /**
     * 退出整个应用
     */
    private static long mExitTime = 0;
    public static void exitApp() {

        // Since mExitTime starts at 0, the first call always shows the toast. Example: presses at
        // t and t+1500 ms exit the app, but presses at t and t+2500 ms only toast again and
        // restart the window.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            UtilToast.showToast("再按一次退出程序");
            mExitTime = System.currentTimeMillis();
        } else {
            for (BaseActivity item : sActivities) {
                // Activities that are already finishing are skipped, so finish is not requested
                // twice.
                if (! item.isFinishing())
                    item.finish();
            }
        }
    }

    public static void changeActivity(Activity activity, Class<?> targetClassName, Bundle bundle, int flag) {
        // When the user is not logged in, flag becomes the request code for the login page and the
        // target page is not opened.
        if (UserManager.newInstance(activity).isLogin()) {
            UtilChangePage.changeActivity(activity, bundle, targetClassName);
        } else {
            UtilChangePage.changeActivityForResult(activity, bundle, LoginActivity.class, flag);
        }
    }
}
