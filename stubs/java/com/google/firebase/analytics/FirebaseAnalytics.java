/*
 * Stand-in for Firebase Analytics (not served by any registry here): nothing is uploaded; each event
 * is written to the log with its name and every parameter, strings quoted, so a run shows what was sent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public final class FirebaseAnalytics {
    public static final String TAG = "FA";
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserId(String id) {
        Log.i(TAG, "Setting user id: " + id);
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder();
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                Object value = params.get(key);
                text.append(text.length() == 0 ? "" : ", ").append(key).append('=')
                        .append(value instanceof String ? "\"" + value + "\"" : value);
            }
        }
        Log.i(TAG, "Logging event: " + name + " {" + text + "}");
    }
}
