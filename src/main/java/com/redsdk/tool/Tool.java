package com.redsdk.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Logging and package helpers shared by the SDK's parts.
 */
public class Tool {

    public static void log_v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void log_e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The app's version code from the package manager, or 0 when it can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            log_e("Tool", "getVersionCode: " + e.getMessage());
            return 0;
        }
    }
}
