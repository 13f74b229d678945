/*
 * Wraps one shared FirebaseAnalytics instance, created by init, and logs events either from a
 * caller-built Bundle or from a JSON string whose top-level keys become Bundle parameters. init
 * must run first: setUserID and SendGoogleAnalyticsEventLog check isInitOver, but sendEventInJava,
 * SendEvent and sendOnAdShowEvent use the instance directly. SendOnAdShowingBySDK builds a JSON
 * payload and routes it through SendGoogleAnalyticsEventLog. sendOnAdShowEvent logs a standard
 * ad_impression event with revenue scaled down from ltv.
 */
package com.belvalix.google;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.redsdk.all.RedData;
import com.redsdk.all.RedSDK;
import com.redsdk.tool.Tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RedFirebaseAnalytics {

    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set only by init and checked by the JSON and user-ID paths before touching
     * mFirebaseAnalytics.
     */
    public static boolean isInitOver=false;
    public static String userId;
    public static Activity myactiv;
    public static void init(Activity activ) {
        Tool.log_v("FirebaseAnalytics", "init");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activ);
        isInitOver=true;
        myactiv = activ;
    }
    
    public static void setUserID(String userID) {
        // Ignored before init or for an empty ID; userID must be non-null for isEmpty to run.
        if(isInitOver&&!userID.isEmpty())
        {
            userId = userID;
            mFirebaseAnalytics.setUserId(userId);
        }
    }
    /**
     * Writes fixed fields into the caller's bundle before logging it, so same-named keys the
     * caller set are overwritten and the bundle is changed in place.
     */
    public static void sendEventInJava(String eventName, Bundle bundle) {
        Date now = new Date();
        String localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now);
        bundle.putInt("id", 31);
        bundle.putInt("idx", -1);
        bundle.putString("user_id", RedData.getRandomUUID());
        // Whole seconds: 1700000000999 ms / 1000.0 = 1700000000.999, floored to 1700000000.
        bundle.putInt("time", (int) Math.floor(System.currentTimeMillis() / 1000.0));
        bundle.putString("local_time", localTime);
        // The version code comes from RedSDK.mActivity here, not from myactiv.
        bundle.putInt("ver", Tool.getVersionCode(RedSDK.mActivity));
        mFirebaseAnalytics.logEvent(eventName, bundle);

    }
    public static void SendGoogleAnalyticsEventLog(String eventName,String jsonString) {
        if(!isInitOver)
        {
            return;
        }
        try {
            JSONObject root = new JSONObject(jsonString);
            // Payloads without a user_id key are dropped without logging anything.
            if(!root.has("user_id"))
            {
                return;
            }
            Bundle bundle = new Bundle();
            // A nested object such as args falls to the string branch of makeParams and is stored
            // as its JSON text.
            for (Iterator<String> it = root.keys(); it.hasNext(); ) {
                String key = it.next();
                makeParams(root,bundle, key);
            }
            mFirebaseAnalytics.logEvent(eventName,bundle);
        } catch (JSONException e) {
            // A malformed string is reported and no event is sent.
            e.printStackTrace();
            Tool.log_v("FirebaseAnalytics", "Event log json error");
        }
    }
    private static void makeParams(JSONObject root,Bundle bundle,String key) throws JSONException{
        Object obj = root.get(key);
        // Integer goes through getInt, Long through getLong, Double is narrowed to float, and anything
        // else, booleans included, is stored as its string form.
        if (obj instanceof Integer) {
            bundle.putInt(key,root.getInt(key));
        } else if (obj instanceof Long) {
            bundle.putLong(key,root.getLong(key));
        } else if (obj instanceof Double) {
            float value = (float)root.getDouble(key);
            bundle.putFloat(key, value);
        } else {
            bundle.putString(key, root.getString(key));
        }
    }
    public static void SendEvent(String eventName, Bundle bundle) {
        // The bundle may be null; the log line prints null in that case.
        Log.v("FirebaseAnalytics", "Event name:" + eventName + " params: " + ((bundle != null) ? bundle.toString() : null));
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }
    /**
     * Sends ANA_kCustomEvent with redctm_event_name, user_id and args as parameters, args holding
     * ver, adapter_key and ad_id as a JSON string. The version code comes from myactiv, so init
     * must have run.
     */
    public static void SendOnAdShowingBySDK(String strAdapterKey,String strAdId){
        int nCurrentGameVersion = Tool.getVersionCode(myactiv);
        try {
            JSONObject eventLog = new JSONObject();
            eventLog.put("redctm_event_name","ANA_kAdShow_ByJava");
            eventLog.put("user_id", RedData.getRandomUUID());
            JSONObject params = new JSONObject();
            params.put("ver", nCurrentGameVersion);
            params.put("adapter_key", strAdapterKey);
            params.put("ad_id", strAdId);
            eventLog.put("args", params);
            SendGoogleAnalyticsEventLog("ANA_kCustomEvent",eventLog.toString());
        } catch (JSONException e) {
            Tool.log_v("FirebaseAnalytics", "Event log json error");
        }
    }
    public static void sendOnAdShowEvent(String strAdSource,String strAdFormat,String strAdUnitName,float ltv)
    {
        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "red_in_house");
        bundle.putString("ad_source", strAdSource);
        bundle.putString("ad_format", strAdFormat);
        bundle.putString("ad_unit_name", strAdUnitName);
        bundle.putString("currency", "USD");
        // For example, an ltv of 2500 gives a value of 2.5.
        double revenue = ltv / 1000.0; // ltv 为收益的 1000 倍
        bundle.putDouble("value",revenue);
        mFirebaseAnalytics.logEvent("ad_impression", bundle);
        Log.v( "FirebaseAnalytics", "Event name:" + "ad_impression"+", "
                        +strAdSource+", "
                +strAdFormat+", "
                +strAdUnitName+", "
                +revenue
        );

    }
}
