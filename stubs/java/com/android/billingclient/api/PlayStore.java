/*
 * Stand-in (not part of Google Play Billing): the Play Store side that the billing stand-in answers from.
 * It keeps the catalogue, the account's owned purchases and its purchase history. A billing flow answers
 * unpaid (the user cancels); only code among the tests may set payment, which makes an order.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayStore {
    static final int UNPAID = -1;

    /** Whether Play supports product details (feature "fff"). */
    public static boolean productDetailsSupported = true;
    /** Offline, Play still connects and knows the owned purchases, but product queries fail. */
    public static boolean online = true;
    /** The Purchase.PurchaseState of the order that the next billing flow makes, or UNPAID. */
    static int payment = UNPAID;

    static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    static final List<Purchase> owned = new ArrayList<>();
    static final List<PurchaseHistoryRecord> history = new ArrayList<>();
    private static int orderCount = 0;

    public static void addProduct(String productId, String title, String description, String formattedPrice) {
        catalogue.put(productId, new ProductDetails(productId, title, description, formattedPrice));
    }

    /** Empties the store and makes it answer unpaid, online, with product details supported. */
    public static void clear() {
        catalogue.clear();
        owned.clear();
        history.clear();
        productDetailsSupported = true;
        online = true;
        payment = UNPAID;
        orderCount = 0;
    }

    /** A new order; a purchased one stays owned until it is consumed, and enters the history. */
    static Purchase order(String productId, int purchaseState) {
        orderCount++;
        Purchase purchase = new Purchase("GPA." + orderCount, "token-" + orderCount, productId, purchaseState);
        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            owned.add(purchase);
            history.add(new PurchaseHistoryRecord(productId, purchase.getPurchaseToken()));
        }
        return purchase;
    }
}
