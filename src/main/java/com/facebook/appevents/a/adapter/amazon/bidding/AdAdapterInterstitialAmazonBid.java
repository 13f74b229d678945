/*
 * Amazon bid interstitial adapter, using the same query-then-render sequence as the banner
 * adapter. bidQueryPriceWithPlatformAdapter requests an interstitial-size bid, stores the response
 * and reports its price point. preload(String) then renders the stored response into a new
 * DTBAdInterstitial. show displays it if one exists, and otherwise reports closed at once. Load
 * callbacks are ignored while isHangUp is true; it is set by destructCallback and cleared by each
 * preload. Click, open and close callbacks are always passed on.
 */
package com.facebook.appevents.a.adapter.amazon.bidding;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.SDKUtilities;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.facebook.appevents.a.bidding.IAdBidding;
import com.redsdk.tool.Tool;

public class AdAdapterInterstitialAmazonBid extends AdAdapter implements IAdBidding {


    /**
     * Latest interstitial created by preload. It is null before the first preload that has price
     * data.
     */
    private DTBAdInterstitial interstitial ;
    private boolean isHangUp = false;
    /**
     * Bid response from the last successful query, or null after a failed one. preload needs it to
     * be non-null.
     */
    private DTBAdResponse adResponse;

    @Override
    public void init( Activity act, String id, String ctrlType, int freq ) {
        super.init( act, id, ctrlType, freq );
    }

    @Override
    public void destructCallback() {
        log("Destruct Callback");
        isHangUp = true;
    }

    /**
     * The no-argument preload does nothing; loading happens only through preload(String).
     */
    @Override
    public void preload() {

    }

    /**
     *  Not used for Amazon; price queries go through bidQueryPriceWithPlatformAdapter.
     *
     */
    @Override
    public void bidQueryPrice()
    {
        log("Wrong! Call wrong query price method!!");
    }

    public void bidQueryPriceWithPlatformAdapter(AdPlatformAdapter adPlatformAdapter)
    {
        log("Amazon query price start");

        DTBAdRequest loader = new DTBAdRequest();
        // Interstitial size, with adId used as the Amazon slot id.
        loader.setSizes(new DTBAdSize.DTBInterstitialAdSize( adId ));
        loader.loadAd(new DTBAdCallback() {
            public void onFailure(AdError error) {

                // Clearing the old response makes a later preload fail with no ready price data
                // rather than render an earlier bid.
                adResponse = null;
                log("fail to load Amazon bid : " + error.getMessage() + " Code: "+ error.getCode());
                adPlatformAdapter.onGotQueryInfoFailed(adId);

            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse)
            {
                String price = SDKUtilities.getPricePoint(dtbAdResponse);

                log(" query price finished with encoding price : " + price);

                adResponse = dtbAdResponse;
                adPlatformAdapter.onGotQueryInfo(adId, price);
            }
        });
    }


    @Override
    public void notifyWin(float price) {
        log("notify win.");
    }

    @Override
    public void notifyLoss(float price) {
        log("notify loss.");
    }

    @Override
    public void show() {
        // Without an interstitial, onSdkAdClosed is reported at once in place of a show.
        if( interstitial != null ){
            onSdkAdShowing();
            interstitial.show();
        }
        else
        {
            onSdkAdClosed();
        }
    }

    @Override
    public void preload( String optScenes )
    {
        // Each new preload turns load callbacks back on after a destructCallback.
        isHangUp = false;

        //# get query price data
        if( adResponse == null ){
            log("preloading ad error, no ready price data.");
            onSdkAdLoadError(false, "Amazon no ready price data");

            return;
        }

        //# preload ad
        log("preloading ad.");

        // Drops the reference to any earlier interstitial before a new one is built.
        freeAd();

        interstitial = new DTBAdInterstitial(activity, new DTBAdInterstitialListener() {
            @Override
            public void onAdLoaded(View view) {
                if( isHangUp ){
                    return;
                }

                log("loaded.");
                onSdkAdLoaded();
            }

            @Override
            public void onAdFailed(View view) {
                if( isHangUp ){
                    return;
                }

                log("load Ad Failed.");
                onSdkAdLoadError(false, "load fail");
            }

            @Override
            public void onAdClicked(View view) {
                log("clicked.");
                onSdkAdClicked();
                onPauseGameByAd();
            }

            @Override
            public void onAdLeftApplication(View view) {
                log("leave app.");
                onPauseGameByAd();
            }

            @Override
            public void onAdOpen(View view) {
                // Opening the ad pauses the game, and so do a click and leaving the app.
                onPauseGameByAd();
                log("showing.");
            }

            @Override
            public void onAdClosed(View view) {
                log("closed.");
                onSdkAdClosed();
            }

            @Override
            public void onImpressionFired(View view) {
                log("onImpressionFired.");
            }
        });

        Bundle renderingBundle = adResponse.getRenderingBundle();
        // Loading starts from the stored bid's rendering bundle. onSdkAdStartLoading follows the
        // fetch call right away, and the outcome arrives later through onAdLoaded or onAdFailed.
        interstitial.fetchAd(renderingBundle);
        onSdkAdStartLoading();
    }

    private void log( String msg )
    {
        // Each line carries the adId, so output from several interstitial slots can be told apart.
        Tool.log_v( "\u3010AD\u3011", "Amazon Interstitial Bid : " + adId + " : " + msg );
    }

    /**
     * release AD helper
     */
    private void freeAd()
    {
        if( interstitial != null )
        {
            interstitial = null;
        }
    }
}
