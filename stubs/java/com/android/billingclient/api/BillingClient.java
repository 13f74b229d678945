/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here serves:
 * only the members that this library calls, answered by the PlayStore stand-in on this device.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; the real builder uses this call to let the client receive pending
         * purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Connects at once and calls the listener synchronously with OK, unlike the real client, which
     * binds to the Play service and reports setup later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Only one feature string can be OK here, and only while PlayStore.productDetailsSupported is
     * set, instead of asking the device's Play service.
     */
    public BillingResult isFeatureSupported(String feature) {
        boolean supported = "fff".equals(feature) && PlayStore.productDetailsSupported;
        return supported ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature " + feature + " is not supported.");
    }

    private static BillingResult productQueryResult() {
        return PlayStore.online ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.NETWORK_ERROR, "The store is offline.");
    }

    /**
     * These queries answer synchronously from PlayStore, while the real client answers
     * asynchronously.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (String productId : params.productIds) {
            if (PlayStore.online && PlayStore.catalogue.containsKey(productId)) {
                found.add(PlayStore.catalogue.get(productId));
            }
        }
        responseListener.onProductDetailsResponse(productQueryResult(), found);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (PlayStore.online && PlayStore.catalogue.containsKey(sku)) {
                found.add(new SkuDetails(PlayStore.catalogue.get(sku)));
            }
        }
        responseListener.onSkuDetailsResponse(productQueryResult(), found);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(PlayStore.owned));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener responseListener) {
        responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(PlayStore.history));
    }

    /** Consumes an owned purchase by its token; an unknown token fails with ITEM_NOT_OWNED. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        boolean consumed = PlayStore.owned.removeIf(purchase -> purchase.getPurchaseToken().equals(token));
        responseListener.onConsumeResponse(consumed ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase with this token."), token);
    }

    /** The flow's outcome reaches the listener: unpaid, the user cancels; else the order that the store makes. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The outcome reaches the purchases listener before this method returns; the real flow
        // shows Play's purchase screen and reports later.
        if (!PlayStore.catalogue.containsKey(params.productId)) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Unknown product " + params.productId);
        }
        if (PlayStore.payment == PlayStore.UNPAID) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "Not paid."), null);
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                    Collections.singletonList(PlayStore.order(params.productId, PlayStore.payment)));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
