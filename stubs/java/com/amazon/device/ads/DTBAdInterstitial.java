/*
 * Stand-in for the Amazon ads SDK (com.amazon.device.ads), which no registry here serves: a plain
 * stand-in with only the members that the bidding adapters call. No ad server is reached.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A full screen ad that renders a bid's bundle; once shown it opens, then the user closes it. */
public class DTBAdInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DTBAdInterstitialListener listener;
    private final View view;
    private boolean loaded = false;

    public DTBAdInterstitial(Context context, DTBAdInterstitialListener listener) {
        this.listener = listener;
        this.view = new View(context);
    }

    public void fetchAd(Bundle renderingBundle) {
        boolean rendered = DTBAdResponse.render(renderingBundle);
        handler.post(() -> {
            loaded = rendered;
            if (rendered) {
                listener.onAdLoaded(view);
            } else {
                listener.onAdFailed(view);
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            listener.onAdOpen(view);
            listener.onImpressionFired(view);
            listener.onAdClosed(view);
        });
    }
}
