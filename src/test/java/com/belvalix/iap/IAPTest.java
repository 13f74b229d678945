package com.belvalix.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.Payments;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;

import java.time.Duration;
import java.util.List;

import org.cocos2dx.cpp.GameNativeSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IAPTest {
    /**
     * gem gives no type of its own, while vip is marked NonConsumable; enable must be true for
     * billing to start at all.
     */
    private static final String CONFIG = "{\"enable\":true,\"products\":{\"gem\":{},\"vip\":{\"type\":\"NonConsumable\"}}}";
    /**
     * Compared as a whole string, so field order and values must match what the layer builds from
     * the addProduct("gem", ...) call in setUp.
     */
    private static final String GEM_INFO = "{\"productId\":\"gem\",\"name\":\"Gem pack\",\"desc\":\"100 gems\",\"displayPrice\":\"$0.99\"}";
    private static final String SYNCED = "nativeOnProductInfoSyncFinished()";
    private static final String GEM_BOUGHT = "nativeOnProductPurchaseSuccess(gem)";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayStore.clear();
        PlayStore.addProduct("gem", "Gem pack", "100 gems", "$0.99");
        PlayStore.addProduct("vip", "VIP", "No ads", "$4.99");
        GameNativeSide.calls.clear();
        IAPUtils.getInstance().init(activity);
    }

    /**
     * Mirrors the recorder's format for a failed purchase: the product id, then the numeric code
     * from getErrorCode, then the message.
     */
    private static String failure(String productId, IAPErrorCode code, String message) {
        return "nativeOnProductPurchaseFail(" + productId + ", " + code.getErrorCode() + ", " + message + ")";
    }

    @Test
    public void disabledOrEmptyConfigStartsNoBillingAndAnswersNothing() {
        // An empty config and enable:false must both leave gem unknown: no product info, "{}" as
        // its JSON, and a purchase that sends no callback at all.
        for (String config : new String[]{"", "{\"enable\":false,\"products\":{\"gem\":{}}}"}) {
            IAPJniHelper.loadIAPConfig(config);
            assertNull(IAPUtils.getInstance().getIap().getProductInfo("gem"));
            assertEquals("{}", IAPJniHelper.getProductInfoJsonString("gem"));
            IAPJniHelper.purchase("gem");
        }
        assertTrue(GameNativeSide.calls.isEmpty());
    }

    @Test
    public void enabledConfigConnectsWithV6AndSyncsProductInfo() {
        IAPJniHelper.loadIAPConfig(CONFIG);
        assertEquals(List.of(SYNCED), GameNativeSide.calls);
        assertEquals(GEM_INFO, IAPJniHelper.getProductInfoJsonString("gem"));
        assertEquals("{}", IAPJniHelper.getProductInfoJsonString("unknown"));
        // A fresh IAPData sees the version that the worker stored, so this checks what was
        // persisted, not in-memory state.
        assertEquals("V6", new IAPData(activity).getLastIAPVersion());
    }

    @Test
    public void workerSwitchesToV5WithoutProductDetailsAndBackWithThem() {
        // Without product-details support the worker stores V5 yet returns the same product JSON.
        // After a re-init with support on, it stores V6 again, and each load adds one SYNCED.
        PlayStore.productDetailsSupported = false;
        IAPJniHelper.loadIAPConfig(CONFIG);
        assertEquals("V5", new IAPData(activity).getLastIAPVersion());
        assertEquals(GEM_INFO, IAPJniHelper.getProductInfoJsonString("gem"));

        PlayStore.productDetailsSupported = true;
        IAPUtils.getInstance().init(activity);
        IAPJniHelper.loadIAPConfig(CONFIG);
        assertEquals("V6", new IAPData(activity).getLastIAPVersion());
        assertEquals(List.of(SYNCED, SYNCED), GameNativeSide.calls);
    }

    @Test
    public void purchaseBeforeSyncIsNotReadyAndQueriesProductsAgain() {
        // Offline, the load's sync fails and sends nothing. Both purchases answer NotReady, but
        // the second one, made online, also triggers a new product query, so SYNCED comes last.
        PlayStore.online = false;
        IAPJniHelper.loadIAPConfig(CONFIG);
        IAPJniHelper.purchase("gem");
        PlayStore.online = true;
        IAPJniHelper.purchase("gem");

        String notReady = failure("gem", IAPErrorCode.NotReady, "未能与GooglePlay同步商品，正在重试，请稍后再试.");
        assertEquals(List.of(notReady, notReady, SYNCED), GameNativeSide.calls);
    }

    @Test
    public void unpaidOrUnknownOrPendingPurchasesFail() {
        IAPJniHelper.loadIAPConfig(CONFIG);
        IAPJniHelper.purchase("gem");
        IAPJniHelper.purchase("nothing");
        Payments.pay(Purchase.PurchaseState.PENDING);
        IAPJniHelper.purchase("gem");

        assertEquals(List.of(SYNCED,
                failure("", IAPErrorCode.UserCancel, IAPErrorCode.UserCancel.getErrorMsg()),
                failure("nothing", IAPErrorCode.ProductNotExist, "未找到ProductId: nothing"),
                failure("gem", IAPErrorCode.Pending, "付款未完成。")), GameNativeSide.calls);
    }

    @Test
    public void paidPurchaseIsDeliveredOnceConsumedAndClearedFromTheLedger() {
        IAPJniHelper.loadIAPConfig(CONFIG);
        // After a paid purchase, the two onResume calls must not deliver gem again; the order must
        // be consumed in the store and no longer held in the ledger as unconsumed.
        Payments.pay(Purchase.PurchaseState.PURCHASED);
        IAPJniHelper.purchase("gem");
        IAPUtils.getInstance().onResume();
        IAPUtils.getInstance().onResume();

        assertEquals(List.of(SYNCED, GEM_BOUGHT), GameNativeSide.calls);
        assertFalse(Payments.ownsAny());
        assertFalse(new IAPData(activity).isUnconsumedPurchase("GPA.1"));
    }

    @Test
    public void consumeAsNonConsumeSyncsTheHistorysProductIds() {
        IAPJniHelper.loadIAPConfig(CONFIG);
        Payments.pay(Purchase.PurchaseState.PURCHASED);
        IAPJniHelper.purchase("gem");
        // Re-init, then a config with consume_as_non_consume sends the history's product ids to
        // the game before the new sync.
        IAPUtils.getInstance().init(activity);
        IAPJniHelper.loadIAPConfig("{\"enable\":true,\"consume_as_non_consume\":true,\"products\":{\"gem\":{}}}");

        assertEquals(List.of(SYNCED, GEM_BOUGHT, "nativeSyncPurchasedProducts([\"gem\"])", SYNCED), GameNativeSide.calls);
    }

    @Test
    public void onResumeResyncsSkipsOnceAfterAPurchaseAndStopsAfterDestroy() {
        // Trace: the offline load sends nothing; the first onResume resyncs (SYNCED); the unpaid
        // purchase fails with UserCancel. The onResume right after that purchase sends nothing,
        // although gem is owned and undelivered.
        PlayStore.online = false;
        IAPJniHelper.loadIAPConfig(CONFIG);
        PlayStore.online = true;
        IAPUtils.getInstance().onResume();
        IAPJniHelper.purchase("gem");
        Payments.ownUndelivered("gem");
        IAPUtils.getInstance().onResume();
        assertEquals(List.of(SYNCED, failure("", IAPErrorCode.UserCancel, IAPErrorCode.UserCancel.getErrorMsg())), GameNativeSide.calls);

        // The next onResume delivers gem at index 2. After onDestroy, a new undelivered gem plus
        // onResume leaves the count at 3.
        IAPUtils.getInstance().onResume();
        assertEquals(GEM_BOUGHT, GameNativeSide.calls.get(2));
        IAPUtils.getInstance().onDestroy();
        Payments.ownUndelivered("gem");
        IAPUtils.getInstance().onResume();
        assertEquals(3, GameNativeSide.calls.size());
    }

    @Test
    public void logModeTurnsIAPLoggingOnAndOff() {
        // With logging off, loading sends nothing to the IAP tag; once it is on, a single onResume
        // must log.
        IAPJniHelper.setLogMode(false);
        IAPJniHelper.loadIAPConfig(CONFIG);
        assertTrue(ShadowLog.getLogsForTag("IAP").isEmpty());
        IAPJniHelper.setLogMode(true);
        IAPUtils.getInstance().onResume();
        assertFalse(ShadowLog.getLogsForTag("IAP").isEmpty());
    }

    @Test
    public void backoffDoublesItsDelayUpToTheCapForAtMostMaxRetries() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Max 3 retries, 1000 ms first delay, 1500 ms cap: doubling gives 1000, then 2000 capped
        // to 1500, then 1500. Each delay is checked 1 ms early (not run) and then exactly on time
        // (run).
        ExponentialBackoff backoff = new ExponentialBackoff(3, 1000, 1500);
        int[] runs = {0};
        Runnable task = () -> runs[0]++;
        long[] delays = {1000, 1500, 1500};
        for (int i = 0; i < delays.length; i++) {
            backoff.retry(task);
            looper.idleFor(Duration.ofMillis(delays[i] - 1));
            assertEquals(i, runs[0]);
            looper.idleFor(Duration.ofMillis(1));
            assertEquals(i + 1, runs[0]);
        }
        // A fourth retry is past the maximum and never runs, even an hour later.
        backoff.retry(task);
        looper.idleFor(Duration.ofHours(1));
        assertEquals(3, runs[0]);

        // reset restarts both the count and the delay, so the next retry runs after 1000 ms again.
        backoff.reset();
        backoff.retry(task);
        looper.idleFor(Duration.ofMillis(1000));
        assertEquals(4, runs[0]);
    }
}
