/*
 * Stand-in for the Amazon ads SDK (com.amazon.device.ads), which no registry here serves: a plain
 * stand-in with only the members that the bidding adapters call. No ad server is reached.
 */
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static AdRegistration instance;

    /** Sets the SDK up for an app id; an empty one throws and leaves the SDK uninitialised. */
    public static AdRegistration getInstance(String appId, Context context) {
        instance = null;
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("Invalid app id: " + appId);
        }
        instance = new AdRegistration();
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static void useGeoLocation(boolean enabled) {
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
    }
}
