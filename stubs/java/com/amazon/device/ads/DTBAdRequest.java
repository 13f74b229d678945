/*
 * Stand-in for the Amazon ads SDK (com.amazon.device.ads), which no registry here serves: a plain
 * stand-in with only the members that the bidding adapters call. No ad server is reached.
 */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    private DTBAdSize size;

    public void setSizes(DTBAdSize... sizes) {
        this.size = sizes[0];
    }

    /** Answers on the main looper: a bid for a size with a slot id, an AdError for an empty slot id. */
    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (size == null || size.slotUUID == null || size.slotUUID.isEmpty()) {
                callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No slot to bid for."));
            } else {
                callback.onSuccess(new DTBAdResponse(size));
            }
        });
    }
}
