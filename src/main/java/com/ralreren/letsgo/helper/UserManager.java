/*
 * Keeps the signed-in user's state: an in-memory User object plus a preferences file holding the
 * launch flag, authorization token, user id and user name. Login status is decided only from the
 * stored user id, not from the in-memory User. Saving or clearing the token also updates the
 * Authorization header on the shared network client, and autoLogin copies the stored token into
 * that header at startup.
 */
package com.ralreren.letsgo.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreren.letsgo.base.BaseApplication;
import com.ralreren.letsgo.data.User;

import gao.ghqlibrary.util.UtilText;

/**
 * 用户，本地用户登录状态管理,记录当前登录用户
 */
public class UserManager {
    /**
     * Lazily created singleton; the context passed on the first call is kept for good, and
     * contexts from later callers are ignored.
     */
    private static UserManager sUserManager;
    private Context mContext;
    /**
     * Held only in memory: it starts as an empty User, and nothing in this class writes it to
     * preferences.
     */
    private User mUser = new User();

    private UserManager(Context context) {
        this.mContext = context;
    }

    public static UserManager newInstance(Context context) {
        if (sUserManager == null) {
            synchronized (UserManager.class) {
                if (sUserManager == null) {
                    sUserManager = new UserManager(context);
                }
            }
        }
        return sUserManager;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
    }

    /**
     * 判断是否登录，根据本地缓存的用户id判断
     */
    public boolean isLogin() {
        // True when the stored user id passes UtilText.isValidText; an absent id reads as an empty
        // string.
        return UtilText.isValidText(getUserId());
    }

    /**
     * 保存启动app状态
     */
    public void saveLaunchState(boolean hasLaunch) {
        // Every method in this class reads and writes the same private preferences file, opening
        // it afresh each time.
        SharedPreferences sp = mContext.getSharedPreferences("SharedPreferencesUserNAMETABLE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("SharedPreferencesHasLaunchKey", hasLaunch);
        // commit writes synchronously, so the flag is on disk by the time this returns.
        editor.commit();
    }

    /**
     * 检查应用启动状态
     */
    public boolean checkHasLaunch() {
        SharedPreferences sp = mContext.getSharedPreferences("SharedPreferencesUserNAMETABLE", Context.MODE_PRIVATE);
        // Returns false until saveLaunchState(true) has been stored, so a fresh install reads as
        // never launched.
        return sp.getBoolean("SharedPreferencesHasLaunchKey", false);
    }

    /**
     * 保存授权token
     */
    public void saveCookie(String token) {
        SharedPreferences sp = mContext.getSharedPreferences("SharedPreferencesUserNAMETABLE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Authorization", token);
        // After the commit, the token also becomes the Authorization header on the shared network
        // client, so later requests carry it.
        editor.commit();
        //将token保存到头
        BaseApplication.getNetVolley().addHeader("Authorization", token);
    }

    /**
     * 获取token
     */
    public String getCookieToken() {
        SharedPreferences sp = mContext.getSharedPreferences("SharedPreferencesUserNAMETABLE", Context.MODE_PRIVATE);
        // Returns an empty string when no token has been saved, or after cleanCookie.
        return sp.getString("Authorization", "");
    }

    /**
     * 保存用户id
     */
    public void saveUserId(String userId) {
        SharedPreferences sp = mContext.getSharedPreferences("SharedPreferencesUserNAMETABLE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("SharedPreferencesUserIdKey", userId);
        editor.commit();
    }

    /**
     * 获取本地缓存的userID
     */
    public String getUserId() {
        SharedPreferences sp = mContext.getSharedPreferences("SharedPreferencesUserNAMETABLE", Context.MODE_PRIVATE);
        return sp.getString("SharedPreferencesUserIdKey", "");
    }

    /**
     * 保存用户名
     */
    public void saveUserName(String userName) {
        SharedPreferences sp = mContext.getSharedPreferences("SharedPreferencesUserNAMETABLE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("SharedPreferencesUserNameKey", userName);
        editor.commit();
    }

    /**
     * 获取本地缓存的用户名
     */
    public String getUserName() {
        SharedPreferences sp = mContext.getSharedPreferences("SharedPreferencesUserNAMETABLE", Context.MODE_PRIVATE);
        return sp.getString("SharedPreferencesUserNameKey", "");
    }

    /**
     * 删除当前用户名
     */
    public void cleanUserName() {
        SharedPreferences sp = mContext.getSharedPreferences("SharedPreferencesUserNAMETABLE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clearing the name and clearing the id are separate calls; only cleanUserId makes isLogin
        // turn false.
        editor.remove("SharedPreferencesUserNameKey");
        editor.commit();
    }

    /**
     * 删除当前userId
     */
    public void cleanUserId() {
        SharedPreferences sp = mContext.getSharedPreferences("SharedPreferencesUserNAMETABLE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("SharedPreferencesUserIdKey");
        editor.commit();
    }

    /**
     * 当用户打开应用时，如果之前已登录尝试自动登录，自动切换用户
     */
    public void autoLogin() {
        // Any failure reading preferences or reaching the network client is swallowed and leaves
        // the header unchanged. With no saved token, the header is set to an empty string.
        try {
            SharedPreferences sp = mContext.getSharedPreferences("SharedPreferencesUserNAMETABLE", Context.MODE_PRIVATE);
            String loginToken = sp.getString("Authorization", "");
            //将token保存到头
            BaseApplication.getNetVolley().addHeader("Authorization", loginToken);
        } catch (Exception ignored) {
        }
    }

    /**
     * 清空用户token
     */

    public void cleanCookie() {
        SharedPreferences sp = mContext.getSharedPreferences("SharedPreferencesUserNAMETABLE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("Authorization");
        editor.commit();

        // The header is overwritten with an empty string rather than removed.
        BaseApplication.getNetVolley().addHeader("Authorization", "");
    }
}
