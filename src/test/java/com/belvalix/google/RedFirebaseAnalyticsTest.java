package com.belvalix.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.redsdk.all.RedData;
import com.redsdk.all.RedSDK;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RedFirebaseAnalyticsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RedSDK.mActivity = activity;
        // The init flag is static, so it is cleared here to keep an init in one test from carrying
        // into the next.
        RedFirebaseAnalytics.isInitOver = false;
    }

    /** What Firebase received, in order. */
    private static List<String> sent() {
        return ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void userIdAndJsonEventsAreDroppedBeforeInit() {
        RedFirebaseAnalytics.setUserID("player-1");
        RedFirebaseAnalytics.SendGoogleAnalyticsEventLog("level_up", "{\"user_id\":\"player-1\"}");
        assertTrue(sent().isEmpty());
    }

    @Test
    public void userIdIsSetAfterInitAndEmptyIdsIgnored() {
        RedFirebaseAnalytics.init(activity);
        // The empty id is expected to send nothing, so only the second call appears in the log.
        RedFirebaseAnalytics.setUserID("");
        RedFirebaseAnalytics.setUserID("player-1");
        assertEquals(List.of("Setting user id: player-1"), sent());
    }

    @Test
    public void jsonEventLogSendsEachTopLevelKeyAsATypedParameter() {
        RedFirebaseAnalytics.init(activity);
        RedFirebaseAnalytics.SendGoogleAnalyticsEventLog("level_up",
                "{\"user_id\":\"p1\",\"level\":7,\"score\":12.5,\"hard\":true,\"reward\":{\"gems\":5}}");
        // Keys appear sorted. Numbers stay unquoted, while the string, the boolean and the nested
        // object are quoted, the object as its JSON text.
        assertEquals(List.of("Logging event: level_up {hard=\"true\", level=7, reward=\"{\"gems\":5}\", score=12.5, user_id=\"p1\"}"), sent());
    }

    @Test
    public void jsonEventLogIsDroppedWhenUnparsableOrWithoutUserId() {
        RedFirebaseAnalytics.init(activity);
        RedFirebaseAnalytics.SendGoogleAnalyticsEventLog("level_up", "{not json");
        // Valid JSON but without user_id, so it is expected to be dropped just like the unparsable
        // one.
        RedFirebaseAnalytics.SendGoogleAnalyticsEventLog("level_up", "{\"level\":7}");
        assertTrue(sent().isEmpty());
    }

    @Test
    public void bundleEventIsSentAsGivenOrStampedWithSixKeys() {
        RedFirebaseAnalytics.init(activity);
        Bundle bundle = new Bundle();
        bundle.putString("entry", "menu");
        RedFirebaseAnalytics.SendEvent("open_shop", bundle);
        // Added after SendEvent; the first logged event shows only entry, so that log holds the
        // bundle as it was at the call.
        bundle.putInt("id", 5);
        RedFirebaseAnalytics.sendEventInJava("session_start", bundle);

        assertEquals("Logging event: open_shop {entry=\"menu\"}", sent().get(0));
        // The stamped id is expected as 31 though the bundle held 5. Six keys join entry: id, idx
        // -1, local time, epoch time, the install's RedData id as user_id, and ver 0.
        assertTrue(sent().get(1), sent().get(1).matches("Logging event: session_start \\{entry=\"menu\", id=31, idx=-1, "
                + "local_time=\"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\", time=\\d+, user_id=\"" + RedData.getRandomUUID() + "\", ver=0}"));
    }

    @Test
    public void adShowEventsCarryRevenueInUsdAndTheUserId() {
        RedFirebaseAnalytics.init(activity);
        // The 2500 passed is expected as value 2.5 in USD, with ad_platform fixed and the other
        // arguments as source, format and unit name.
        RedFirebaseAnalytics.sendOnAdShowEvent("amazon", "banner", "main_banner", 2500f);
        RedFirebaseAnalytics.SendOnAdShowingBySDK("amazon_bid_banner", "slot-1");

        assertEquals("Logging event: ad_impression {ad_format=\"banner\", ad_platform=\"red_in_house\", ad_source=\"amazon\", "
                + "ad_unit_name=\"main_banner\", currency=\"USD\", value=2.5}", sent().get(0));
        // The SDK-shown event is expected as a custom event; its args JSON holds ver, adapter key
        // and slot id, beside the install's user id.
        assertEquals("Logging event: ANA_kCustomEvent {args=\"{\"ver\":0,\"adapter_key\":\"amazon_bid_banner\",\"ad_id\":\"slot-1\"}\", "
                + "redctm_event_name=\"ANA_kAdShow_ByJava\", user_id=\"" + RedData.getRandomUUID() + "\"}", sent().get(1));
    }
}
