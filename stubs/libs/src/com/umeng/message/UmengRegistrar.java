// Stand-in for Umeng push's UmengRegistrar (the push service is not rebuilt): the device's
// registration id, made once and kept in the app's SharedPreferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {
    private static final String PREFS = "umeng_push_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    public static synchronized String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }
}
