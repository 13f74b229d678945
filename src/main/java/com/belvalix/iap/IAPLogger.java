/*
 * Writes debug logs under the IAP tag, formatted as [class][method] message, only while the static
 * switch is on; while it is off each call does nothing.
 */
package com.belvalix.iap;

import android.util.Log;

/**
 * IAP 日志，默认关闭，由 IAPJniHelper.setLogMode 开关。
 */
public class IAPLogger {
    private static final String TAG = "IAP";
    private static boolean isEnable = false;

    public static void setIsEnable(boolean enable) {
        isEnable = enable;
    }

    public static void log(String className, String methodName, String msg) {
        if (isEnable) {
            Log.d(TAG, "[" + className + "][" + methodName + "] " + msg);
        }
    }
}
