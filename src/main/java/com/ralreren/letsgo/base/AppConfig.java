package com.ralreren.letsgo.base;

import com.ralreren.letsgo.R;

/**
 * Outside addresses and keys. Each one reads a Java system property first, so a run can point the
 * app at a server on this machine.
 */
public class AppConfig {

    public static final int[] ARRAY_REFRESH_COLOR_ID = {R.color.colorPrimary, R.color.colorAccent};

    public static final String[] COUNTRY_NUMBER_ARRAY = {"+86"};

    /**
     * Shop server base url, ending in "/".
     */
    public static String getHost() {
        return System.getProperty("letsgo.host", "http://127.0.0.1:8080/");
    }

    public static String getProjectId() {
        return System.getProperty("letsgo.projectId", "1");
    }

    public static String getTestIhaveu() {
        return System.getProperty("letsgo.testIhaveu", "http://127.0.0.1:8080/");
    }

    /**
     * Image hosts of the home banner, ending in "/".
     */
    public static String getI3Ihaveu() {
        return System.getProperty("letsgo.i3Ihaveu", "http://i3.ihaveu.net/");
    }

    public static String getI0Ihaveu() {
        return System.getProperty("letsgo.i0Ihaveu", "http://i0.ihaveu.net/");
    }

    public static String getTestCategoryHost() {
        return System.getProperty("letsgo.testCategoryHost", "http://touch.ihaveu.com/");
    }

    /**
     * WeChat api base url, ending in "/".
     */
    public static String getWeChatApi() {
        return System.getProperty("letsgo.wechatApi", "https://api.weixin.qq.com/");
    }

    public static String getWeChatAppId() {
        return System.getProperty("letsgo.wechatAppId", "wechat-app-id");
    }

    public static String getWeChatAppSecret() {
        return System.getProperty("letsgo.wechatAppSecret", "wechat-app-secret");
    }
}
