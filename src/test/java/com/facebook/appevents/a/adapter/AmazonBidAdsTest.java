package com.facebook.appevents.a.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.facebook.appevents.a.adapter.amazon.bidding.AdAdapterAmazonBid;
import com.facebook.appevents.a.adapter.amazon.bidding.AdAdapterBannerAmazonBid;
import com.facebook.appevents.a.adapter.amazon.bidding.AdAdapterInterstitialAmazonBid;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AmazonBidAdsTest {
    /**
     * The type codes passed with a slot; only a registered slot whose adapter is of that type gets
     * a bid.
     */
    private static final int BANNER = 1;
    private static final int INTERSTITIAL = 2;
    private Activity activity;
    private AdAdapterAmazonBid amazon;
    private AdAdapterBannerAmazonBid banner;
    private AdAdapterInterstitialAmazonBid interstitial;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        amazon = new AdAdapterAmazonBid();
        amazon.init(activity, 3, "amazon-app");
        banner = new AdAdapterBannerAmazonBid();
        banner.init(activity, "banner-slot", "banner", 30);
        interstitial = new AdAdapterInterstitialAmazonBid();
        interstitial.init(activity, "interstitial-slot", "interstitial", 60);
        amazon.registerAdapter("banner-slot", banner);
        amazon.registerAdapter("interstitial-slot", interstitial);
    }

    /**
     * Runs everything posted to the main looper so far, which is where bid answers and load
     * callbacks arrive.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void queryBids() {
        amazon.generateRequestTiming("banner-slot", BANNER);
        amazon.generateRequestTiming("interstitial-slot", INTERSTITIAL);
        idle();
    }

    @Test
    public void badAppIdIsLoggedNotThrownAndLeavesNoBidding() {
        amazon.init(activity, 3, "");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Amazon");
        ShadowLog.LogItem error = logs.get(logs.size() - 1);
        assertEquals(Log.ERROR, error.type);
        assertEquals("SDK initial fail. Please check appId", error.msg);

        queryBids();
        assertFalse(amazon.hasQueryResult("banner-slot"));
    }

    @Test
    public void bidPricesReachThePlatformOnlyForAKnownSlotOfItsType() {
        // An unknown slot, type 0 and both swapped types must each record nothing, even after the
        // looper runs.
        amazon.generateRequestTiming("unknown-slot", BANNER);
        amazon.generateRequestTiming("banner-slot", 0);
        amazon.generateRequestTiming("banner-slot", INTERSTITIAL);
        amazon.generateRequestTiming("interstitial-slot", BANNER);
        idle();
        assertFalse(amazon.hasQueryResult("unknown-slot") || amazon.hasQueryResult("banner-slot") || amazon.hasQueryResult("interstitial-slot"));

        queryBids();
        assertEquals("320x50p1", amazon.getQueryPrice("banner-slot"));
        assertEquals("9999x9999p1", amazon.getQueryPrice("interstitial-slot"));
    }

    @Test
    public void withoutAPriceBothPreloadsFail() {
        AdAdapterBannerAmazonBid noSlotBanner = new AdAdapterBannerAmazonBid();
        noSlotBanner.init(activity, "", "banner", 30);
        amazon.registerAdapter("", noSlotBanner);
        amazon.generateRequestTiming("", BANNER);
        idle();
        assertTrue(amazon.hasQueryResult(""));
        assertNull(amazon.getQueryPrice(""));

        // Neither preload has a price to use, so each fails, and each adapter words its error
        // message in its own way.
        noSlotBanner.preloadCacheAd("home");
        interstitial.preload("level_end");
        assertEquals("no ready price data", noSlotBanner.getLoadErrorMessage());
        assertEquals("Amazon no ready price data", interstitial.getLoadErrorMessage());
    }

    @Test
    public void bannerShowsThePreloadedBidAndPausesTheGameOnClick() {
        // The banner layout stays GONE until something is shown.
        assertEquals(View.GONE, banner.adLayout.getVisibility());
        queryBids();
        banner.preloadCacheAd("home");
        idle();
        assertEquals(AdAdapter.STATE_LOADED, banner.getState());

        banner.show();
        View adView = banner.adViewLayout.getChildAt(0);
        assertEquals(AdAdapter.STATE_SHOWING, banner.getState());
        assertTrue(adView.isShown());
        banner.hideBanner();
        assertFalse(adView.isShown());
        banner.showBanner();
        assertTrue(adView.isShown());

        // A click on the rendered view moves the banner to STATE_CLICKED and marks the game as
        // paused. onDestroy must detach adLayout from its parent.
        adView.performClick();
        assertEquals(AdAdapter.STATE_CLICKED, banner.getState());
        assertTrue(banner.isGamePausedByAd());
        banner.onDestroy();
        assertNull(banner.adLayout.getParent());
    }

    @Test
    public void bannerMutesALateLoadAndAFailedLoadLeavesNoViewToShow() {
        queryBids();
        banner.preloadCacheAd("home");
        // Calling destructCallback before the load answer runs mutes that answer, so the state
        // stays LOADING.
        banner.destructCallback();
        idle();
        assertEquals(AdAdapter.STATE_LOADING, banner.getState());

        // The bid was rendered once already, so this load fails.
        banner.preloadCacheAd("home");
        idle();
        assertEquals("load fail", banner.getLoadErrorMessage());
        // show still reports SHOWING after a failed load, but there is no child view to display.
        banner.show();
        assertEquals(AdAdapter.STATE_SHOWING, banner.getState());
        assertEquals(0, banner.adViewLayout.getChildCount());
    }

    @Test
    public void interstitialShowsTheBidOrReportsClosedWhenNoneIsBuilt() {
        // With no bid-built ad, show reports CLOSED at once instead of waiting for a close
        // callback.
        interstitial.show();
        assertEquals(AdAdapter.STATE_CLOSED, interstitial.getState());

        queryBids();
        interstitial.preload("level_end");
        idle();
        assertEquals(AdAdapter.STATE_LOADED, interstitial.getState());
        interstitial.show();
        assertEquals(AdAdapter.STATE_SHOWING, interstitial.getState());
        idle();
        assertEquals(AdAdapter.STATE_CLOSED, interstitial.getState());
        assertTrue(interstitial.isGamePausedByAd());
    }
}
