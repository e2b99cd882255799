/*
 * Passes info and debug messages unchanged to android.util.Log under the caller's tag.
 */
package com.ralreren.letsgo.util;

import android.util.Log;

public class UtilLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
