/*
 * Stand-in for the Amazon ads SDK (com.amazon.device.ads), which no registry here serves: a plain
 * stand-in with only the members that the bidding adapters call. No ad server is reached.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** A banner view that renders a bid's bundle; a click on it reaches the listener. */
public class DTBAdView extends FrameLayout {
    private final DTBAdBannerListener listener;

    public DTBAdView(Context context, DTBAdBannerListener listener) {
        super(context);
        this.listener = listener;
        setOnClickListener(view -> listener.onAdClicked(this));
    }

    /** Loads on the main looper: a bid's bundle renders once, anything else fails. */
    public void fetchAd(Bundle renderingBundle) {
        boolean rendered = DTBAdResponse.render(renderingBundle);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (rendered) {
                listener.onAdLoaded(this);
            } else {
                listener.onAdFailed(this);
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
