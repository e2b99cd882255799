/*
 * Shows a short toast through the application context from BaseApplication, so static helpers with
 * no Activity at hand can report messages.
 */
package com.ralreren.letsgo.util;

import android.widget.Toast;

import com.ralreren.letsgo.base.BaseApplication;

public class UtilToast {

    /**
     * 短时间显示Toast
     * @param msg 显示内容
     */
    public static void showToast(String msg) {
        Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }


}
