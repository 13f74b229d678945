/*
 * Stand-in for the Amazon ads SDK (com.amazon.device.ads), which no registry here serves: a plain
 * stand-in with only the members that the bidding adapters call. No ad server is reached.
 */
package com.amazon.device.ads;

import android.os.Bundle;

/** A won bid: its price point and the bundle that renders it, once. */
public class DTBAdResponse {
    static final String KEY_SLOT = "amzn_slot";
    static final String KEY_PRICE_POINT = "amzn_price_point";
    static final String KEY_RENDERED = "amzn_rendered";

    private final Bundle renderingBundle = new Bundle();

    DTBAdResponse(DTBAdSize size) {
        renderingBundle.putString(KEY_SLOT, size.slotUUID);
        renderingBundle.putString(KEY_PRICE_POINT, size.width + "x" + size.height + "p1");
    }

    public Bundle getRenderingBundle() {
        return renderingBundle;
    }

    /** Marks a bid's bundle as rendered; false for an empty bundle or one already rendered. */
    static boolean render(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(KEY_SLOT) || bundle.getBoolean(KEY_RENDERED)) {
            return false;
        }
        bundle.putBoolean(KEY_RENDERED, true);
        return true;
    }
}
