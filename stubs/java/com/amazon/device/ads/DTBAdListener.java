/*
 * Stand-in for the Amazon ads SDK (com.amazon.device.ads), which no registry here serves: a plain
 * stand-in with only the members that the bidding adapters call. No ad server is reached.
 */
package com.amazon.device.ads;

import android.view.View;

public interface DTBAdListener {
    void onAdLoaded(View view);

    void onAdFailed(View view);

    void onAdClicked(View view);

    void onAdLeftApplication(View view);

    void onAdOpen(View view);

    void onAdClosed(View view);

    void onImpressionFired(View view);
}
