/*
 * Checks that the remote-config wrapper answers typed lookups and tells the game's native side
 * exactly once that a fetch is complete. One test covers a Firebase app that was deleted before
 * init and the other a live app. Each test starts from a fresh Robolectric activity and an emptied
 * GameNativeSide.calls, which records every native callback as a string, so a whole list of
 * callbacks can be compared in one assertion.
 */
package com.belvalix.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.firebase.FirebaseApp;

import java.util.List;

import org.cocos2dx.cpp.GameNativeSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedFirebaseRemoteConfigTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // calls is static and outlives each test, so clearing it here keeps callbacks from one
        // test out of the next one's expected list.
        GameNativeSide.calls.clear();
    }

    @Test
    public void failedInitAnswersEmptyValuesAndStillTellsTheGameOnce() {
        // Creating and then deleting the default app leaves no live FirebaseApp for init, so every
        // getter must fall back to its type's zero value (false, "", 0, 0.0) instead of failing.
        FirebaseApp.initializeApp(activity).delete();
        RedFirebaseRemoteConfig.init();

        assertFalse(RedFirebaseRemoteConfig.getBoolean("ad_enabled"));
        assertEquals("", RedFirebaseRemoteConfig.getString("store_banner_text"));
        assertEquals(0L, (long) RedFirebaseRemoteConfig.getLong("ad_interval_seconds"));
        assertEquals(0D, RedFirebaseRemoteConfig.getDouble("ad_revenue_rate"), 0);
        RedFirebaseRemoteConfig.fetchAndActivate();
        assertEquals(List.of("nativeRemoteConfigFetchComplete()"), GameNativeSide.calls);
    }

    @Test
    public void defaultsAnswerTypedGettersAndAFailedFetchTellsTheGameOnce() {
        // With a live app, the fetch still ends in exactly one completion callback, and the four
        // keys then answer with their default values.
        FirebaseApp.initializeApp(activity);
        RedFirebaseRemoteConfig.init();
        RedFirebaseRemoteConfig.fetchAndActivate();
        assertEquals(List.of("nativeRemoteConfigFetchComplete()"), GameNativeSide.calls);

        assertTrue(RedFirebaseRemoteConfig.getBoolean("ad_enabled"));
        assertEquals(30L, (long) RedFirebaseRemoteConfig.getLong("ad_interval_seconds"));
        assertEquals(1.5, RedFirebaseRemoteConfig.getDouble("ad_revenue_rate"), 0);
        assertEquals("Welcome", RedFirebaseRemoteConfig.getString("store_banner_text"));
        // A key with no default gets the same zero values as the failed-init case.
        assertFalse(RedFirebaseRemoteConfig.getBoolean("missing"));
        assertEquals(0L, (long) RedFirebaseRemoteConfig.getLong("missing"));
        assertEquals("", RedFirebaseRemoteConfig.getString("missing"));
    }
}
