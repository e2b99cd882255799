/*
 * Static lookups of app and device details: the manifest versionName through PackageManager, the
 * ANDROID_ID secure setting, and the OS release string.
 */
package gao.ghqlibrary.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * 应用和设备信息
 */
public class AppHelper {

    /**
     * versionName from the manifest, or "" when the package is not found.
     */
    public static String getVersionName(Context context) {
        try {
            // The app asks about its own package with no extra flags, so the PackageInfo holds
            // only the basic fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The device's ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        // On a device or emulator without an ANDROID_ID this can return null.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOsVersion() {
        // The user-visible release string that Build reports for the running system.
        return Build.VERSION.RELEASE;
    }
}
