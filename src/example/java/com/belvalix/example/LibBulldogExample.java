/*
 * Runs the SDK's Java side end to end in one Robolectric test that asserts nothing and prints each
 * result through print. In turn it covers full-screen flags, analytics, remote config, in-app
 * purchases and Amazon bidding ads. Later sections rely on the setup at the top: RedSDK.mActivity
 * and FirebaseApp are set before any SDK call. The ads section idles the main looper after each
 * asynchronous step so callbacks have run before state is read, and findAdView walks the decor
 * view to check the banner's visibility.
 */
package com.belvalix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.device.ads.DTBAdView;
import com.android.billingclient.api.PlayStore;
import com.belvalix.function.VirtualKey;
import com.belvalix.google.RedFirebaseAnalytics;
import com.belvalix.google.RedFirebaseRemoteConfig;
import com.belvalix.iap.IAPJniHelper;
import com.belvalix.iap.IAPUtils;
import com.facebook.appevents.a.adapter.amazon.bidding.AdAdapterAmazonBid;
import com.facebook.appevents.a.adapter.amazon.bidding.AdAdapterBannerAmazonBid;
import com.facebook.appevents.a.adapter.amazon.bidding.AdAdapterInterstitialAmazonBid;
import com.google.firebase.FirebaseApp;
import com.redsdk.all.RedSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the game's part (its Activity, its C++ over JNI, its ad framework) under
 * Robolectric and prints what each job returns. The game's native side prints each call it receives,
 * and the log shows what Firebase, Play Billing and the ads SDK stand-ins were sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LibBulldogExample {

    @Test
    public void playTheGame() {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // RedData reads its preferences through this static activity, so it is set before any SDK
        // call that may need the install id.
        RedSDK.mActivity = activity;
        FirebaseApp.initializeApp(activity);

        System.out.println("== full screen");
        View decorView = activity.getWindow().getDecorView();
        // Low profile is set first so the print can show whether the full-screen calls add their
        // flags without clearing this one.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        VirtualKey.onCreateView(activity);
        VirtualKey.onWindowFocusChanged(true);
        int flags = decorView.getSystemUiVisibility();
        // With all four set, the masked bits come to 0x1007: hide navigation 0x2, fullscreen 0x4,
        // immersive sticky 0x1000 and low profile 0x1. The hex value may also carry other bits.
        print("flags", "0x" + Integer.toHexString(flags)
                + " hide navigation " + has(flags, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                + ", fullscreen " + has(flags, View.SYSTEM_UI_FLAG_FULLSCREEN)
                + ", immersive sticky " + has(flags, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                + ", low profile kept " + has(flags, View.SYSTEM_UI_FLAG_LOW_PROFILE));

        System.out.println("== analytics");
        RedFirebaseAnalytics.init(activity);
        RedFirebaseAnalytics.setUserID("player-42");
        // The JSON carries user_id, which the analytics test shows is required; each top-level key
        // becomes a parameter, and the nested reward object is sent as its JSON text.
        RedFirebaseAnalytics.SendGoogleAnalyticsEventLog("level_up",
                "{\"user_id\":\"player-42\",\"level\":7,\"score\":12.5,\"mode\":\"hard\",\"reward\":{\"gems\":5}}");
        Bundle shop = new Bundle();
        shop.putString("entry", "main_menu");
        RedFirebaseAnalytics.SendEvent("open_shop", shop);
        RedFirebaseAnalytics.sendEventInJava("session_start", new Bundle());
        RedFirebaseAnalytics.sendOnAdShowEvent("amazon", "banner", "main_banner", 2500f);
        RedFirebaseAnalytics.SendOnAdShowingBySDK("amazon_bid_banner", "banner-slot-1");

        System.out.println("== remote config");
        RedFirebaseRemoteConfig.init();
        RedFirebaseRemoteConfig.fetchAndActivate();
        print("getBoolean(ad_enabled)", RedFirebaseRemoteConfig.getBoolean("ad_enabled"));
        print("getLong(ad_interval_seconds)", RedFirebaseRemoteConfig.getLong("ad_interval_seconds"));
        print("getDouble(ad_revenue_rate)", RedFirebaseRemoteConfig.getDouble("ad_revenue_rate"));
        print("getString(store_banner_text)", RedFirebaseRemoteConfig.getString("store_banner_text"));
        // A key with no value, read through each getter, shows what each one falls back to.
        print("getBoolean/getLong/getDouble/getString(missing_key)", RedFirebaseRemoteConfig.getBoolean("missing_key")
                + " / " + RedFirebaseRemoteConfig.getLong("missing_key") + " / " + RedFirebaseRemoteConfig.getDouble("missing_key")
                + " / \"" + RedFirebaseRemoteConfig.getString("missing_key") + "\"");

        System.out.println("== in-app purchases");
        PlayStore.addProduct("gem_pack_small", "Small gem pack", "100 gems", "$0.99");
        PlayStore.addProduct("gem_pack_large", "Large gem pack", "1200 gems", "$9.99");
        IAPUtils.getInstance().init(activity);
        // Turns on IAPLogger so each IAP step is logged.
        IAPJniHelper.setLogMode(true);
        IAPJniHelper.loadIAPConfig("{\"enable\":true,\"products\":{\"gem_pack_small\":{\"type\":\"Consumable\"},"
                + "\"gem_pack_large\":{},\"remove_ads\":{\"type\":\"NonConsumable\"}}}");
        for (String productId : new String[]{"gem_pack_small", "gem_pack_large", "remove_ads"}) {
            print("getProductInfoJsonString(" + productId + ")", IAPJniHelper.getProductInfoJsonString(productId));
        }
        IAPJniHelper.purchase("gem_pack_small");
        IAPJniHelper.purchase("remove_ads");
        IAPUtils.getInstance().onResume();
        IAPUtils.getInstance().onDestroy();

        System.out.println("== Amazon bidding ads");
        AdAdapterAmazonBid amazon = new AdAdapterAmazonBid();
        amazon.init(activity, 7, "example-amazon-app-id");
        AdAdapterBannerAmazonBid banner = new AdAdapterBannerAmazonBid();
        banner.init(activity, "banner-slot-1", "banner", 30);
        AdAdapterInterstitialAmazonBid interstitial = new AdAdapterInterstitialAmazonBid();
        interstitial.init(activity, "interstitial-slot-1", "interstitial", 60);
        amazon.registerAdapter("banner-slot-1", banner);
        amazon.registerAdapter("interstitial-slot-1", interstitial);
        // The second argument is the AdShowType number: 1 is banner, 2 is interstitial.
        amazon.generateRequestTiming("banner-slot-1", 1);
        amazon.generateRequestTiming("interstitial-slot-1", 2);
        // No adapter is registered for this slot; hasQueryResult is true whether its query
        // succeeded or failed, since a failure is stored as a null price.
        amazon.generateRequestTiming("unknown-slot", 1);
        // Runs the tasks posted to the main looper, so any bid callbacks have stored their prices
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        print("banner price", amazon.getQueryPrice("banner-slot-1"));
        print("interstitial price", amazon.getQueryPrice("interstitial-slot-1"));
        print("unknown slot answered", amazon.hasQueryResult("unknown-slot"));

        banner.preloadCacheAd("home");
        shadowOf(Looper.getMainLooper()).idle();
        print("banner after preloadCacheAd", banner.getState());
        banner.show();
        // isShown is true only when the view and all its ancestors are visible and attached, so it
        // tests the whole banner layout.
        print("banner after show", banner.getState() + ", view in a visible layout " + findAdView(decorView).isShown());
        banner.hideBanner();
        print("banner view visible after hideBanner", findAdView(decorView).isShown());
        banner.showBanner();
        print("banner view visible after showBanner", findAdView(decorView).isShown());

        interstitial.preload("level_end");
        shadowOf(Looper.getMainLooper()).idle();
        print("interstitial after preload", interstitial.getState());
        interstitial.show();
        print("interstitial on show", interstitial.getState());
        // Runs what the show posted to the main looper before the state is read again.
        shadowOf(Looper.getMainLooper()).idle();
        print("interstitial after the user closes it", interstitial.getState() + ", game paused by ad " + interstitial.isGamePausedByAd());
    }

    /**
     * True only when every bit of flag is set, so a flag made of several bits needs all of them.
     */
    private static boolean has(int flags, int flag) {
        return (flags & flag) == flag;
    }

    private static void print(String what, Object result) {
        System.out.println("  " + what + " -> " + result);
    }

    /**
     * Depth-first search of the view tree; returns the first DTBAdView met, or null when there is
     * none.
     */
    private static DTBAdView findAdView(View view) {
        if (view instanceof DTBAdView) {
            return (DTBAdView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DTBAdView found = findAdView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
