package com.redsdk.all;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Data kept for the install across starts.
 */
public class RedData {
    private static final String PREFS_NAME = "RedData";
    private static final String KEY_UUID = "random_uuid";

    /**
     * One random id for the install: made on first use, then read back from preferences.
     */
    public static String getRandomUUID() {
        SharedPreferences prefs = RedSDK.mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
