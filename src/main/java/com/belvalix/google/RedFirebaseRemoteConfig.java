/*
 * Holds one FirebaseRemoteConfig instance set up by init with a one-hour minimum fetch interval
 * and XML defaults. If setup throws, mInstance stays null and each getter returns false, an empty
 * string or zero. fetchAndActivate notifies native code on the GL thread once per call, whether
 * the instance is missing or the fetch succeeds or fails. Native code then reads values through
 * the getters.
 */
package com.belvalix.google;

import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.belvalix.libbulldog.R;

import common.platform;

import org.cocos2dx.lib.Cocos2dxHelper;

public class RedFirebaseRemoteConfig {

    private final static String TAG = "RedFirebaseRemoteConfig";
    private static FirebaseRemoteConfig mInstance;

    public static void init() {
        try {
            mInstance = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(60 * 60) // 1 hour
                    .build();

            // Both setup calls are asynchronous and not awaited, so a fetch right after init may
            // run before they apply.
            mInstance.setConfigSettingsAsync(configSettings);
            mInstance.setDefaultsAsync(R.xml.remote_config_defaults);
        } catch (Exception e) {
            mInstance = null;
        }
    }

    public static void fetchAndActivate() {
        if (mInstance == null) {
            Log.d(TAG, "mInstance is null!");
            Cocos2dxHelper.runOnGLThread(platform::nativeRemoteConfigFetchComplete);
            return;
        }

        // The listener ignores the task outcome, so native code cannot tell a failed fetch from a
        // successful one.
        mInstance.fetchAndActivate()
                .addOnCompleteListener(task -> Cocos2dxHelper.runOnGLThread(platform::nativeRemoteConfigFetchComplete));
    }

    public static Boolean getBoolean(String key) {
        if (mInstance == null) {
            return false;
        }

        // Values are read twice, once for the log line and once for the return.
        Log.d(TAG, "getBoolean: " + key + ": " + mInstance.getBoolean(key));
        return mInstance.getBoolean(key);
    }

    public static String getString(String key) {
        if (mInstance == null) {
            return "";
        }

        Log.d(TAG, "getString: " + key + ": " + mInstance.getString(key));
        return mInstance.getString(key);
    }

    public static Long getLong(String key) {
        if (mInstance == null) {
            return 0L;
        }

        Log.d(TAG, "getLong: " + key + ": " + mInstance.getLong(key));
        return mInstance.getLong(key);
    }

    public static Double getDouble(String key) {
        if (mInstance == null) {
            return 0D;
        }

        Log.d(TAG, "getDouble: " + key + ": " + mInstance.getDouble(key));
        return mInstance.getDouble(key);
    }
}
