package com.android.billingclient.api;

/**
 * Test-only: pays in the Play Store stand-in, which answers unpaid to all other code.
 */
public final class Payments {

    /** The next billing flow makes an order in this Purchase.PurchaseState. */
    public static void pay(int purchaseState) {
        PlayStore.payment = purchaseState;
    }

    /** An order bought earlier and never delivered: owned, not yet consumed. */
    public static void ownUndelivered(String productId) {
        PlayStore.order(productId, Purchase.PurchaseState.PURCHASED);
    }

    public static boolean ownsAny() {
        return !PlayStore.owned.isEmpty();
    }
}
