package com.facebook.appevents.a.adapter;

import android.app.Activity;

import com.redsdk.tool.Tool;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad platform: its slots' adapters by slot id, and the outcome of each slot's bid query.
 */
public abstract class AdPlatformAdapter {
    protected final Map<String, AdAdapter> mapAdapter = new HashMap<>();
    /** Slot id to the price of its last bid query; null when that query failed. */
    private final Map<String, String> queryPrices = new HashMap<>();

    public void init(Activity act, int platformId, String optAppId) {
        Tool.log_v("AdPlatformAdapter", getClass().getSimpleName() + " init, platform " + platformId + ", app " + optAppId);
    }

    public void registerAdapter(String slotId, AdAdapter adapter) {
        mapAdapter.put(slotId, adapter);
    }

    /**
     * Starts a bid query for the slot's adapter of the given AdShowType number.
     */
    public abstract void generateRequestTiming(String slotId, int typeNumber);

    public void onGotQueryInfo(String slotId, String price) {
        queryPrices.put(slotId, price);
        Tool.log_v("AdPlatformAdapter", "query info of " + slotId + ": " + price);
    }

    public void onGotQueryInfoFailed(String slotId) {
        queryPrices.put(slotId, null);
        Tool.log_v("AdPlatformAdapter", "query info of " + slotId + " failed");
    }

    public boolean hasQueryResult(String slotId) {
        return queryPrices.containsKey(slotId);
    }

    public String getQueryPrice(String slotId) {
        return queryPrices.get(slotId);
    }
}
