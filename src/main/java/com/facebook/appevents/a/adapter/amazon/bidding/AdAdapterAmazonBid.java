/*
 * Initializes the Amazon ad SDK for one platform and routes bid price queries to the matching
 * Amazon banner or interstitial adapter. init must run first, because generateRequestTiming
 * returns early while AdRegistration reports the SDK as uninitialized. A query looks up the
 * adapter by slot id and maps the numeric type to an AdShowType. It then calls that adapter's
 * bidQueryPriceWithPlatformAdapter with this platform adapter, which later receives the price or
 * the failure.
 */
package com.facebook.appevents.a.adapter.amazon.bidding;

import android.app.Activity;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.facebook.appevents.a.adapter.AdAdapter;
import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.facebook.appevents.a.cfg.AdShowType;
import com.redsdk.tool.Tool;

public class AdAdapterAmazonBid extends AdPlatformAdapter {

    @Override
    public void init( final Activity act, final int platformId, final String optAppId )
    {
        // Base initialization runs first and is not undone if the SDK setup below throws.
        super.init(act, platformId, optAppId );

        try{
            // Registers the app id with the SDK. Any exception here or in the next two calls is
            // caught and only logged, so later queries depend on the isInitialized check.
            AdRegistration.getInstance(optAppId, act);
            AdRegistration.useGeoLocation(true);
            AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.OTHER));

            Tool.log_v("Amazon", "SDK initial succeed.");
        }
        catch (Exception e){
            Tool.log_e("Amazon", "SDK initial fail. Please check appId");
        }
    }

    /***
     * Starts an Amazon bid price query for the banner or
     * interstitial adapter registered under the given slot.
     */
    @Override
    public void generateRequestTiming( String slotId, int typeNumber )
    {
        if( !AdRegistration.isInitialized() )
        {
            Tool.log_e( "Amazon", "Amazon SDK init fail" );
            return;
        }

        // An unknown slot id or an Unknown type ends the query silently, with no failure reported
        // back to this platform adapter.
        AdAdapter ad = mapAdapter.get( slotId );
        if( null == ad )
        {
            return;
        }

        AdShowType type = AdShowType.getByInteger( typeNumber );
        if( type == AdShowType.Unknown )
        {
            return;
        }

        // The banner and interstitial branches are separate checks. A slot whose adapter is not
        // the matching Amazon class only logs an error and gets no query.
        if( type == AdShowType.BANNER )
        {
            if( ad instanceof AdAdapterBannerAmazonBid )
            {
                ((AdAdapterBannerAmazonBid) ad).bidQueryPriceWithPlatformAdapter(this);
            }
            else
            {
                Tool.log_e( "Amazon", "Adapter not instanceof Amazon " + type.getName() );
            }
        }

        if( type == AdShowType.INTERSTITIAL )
        {
            if( ad instanceof AdAdapterInterstitialAmazonBid )
            {
                ((AdAdapterInterstitialAmazonBid) ad).bidQueryPriceWithPlatformAdapter(this);
            }
            else
            {
                Tool.log_e( "Amazon", "Adapter not instanceof Amazon " + type.getName() );
            }
        }
    }
}
