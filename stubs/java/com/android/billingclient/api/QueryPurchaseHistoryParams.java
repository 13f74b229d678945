/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here serves:
 * only the members that this library calls, answered by the PlayStore stand-in on this device.
 */
package com.android.billingclient.api;

/** Only in-app products exist in this store, so the product type is not kept. */
public final class QueryPurchaseHistoryParams {
    public static QueryPurchaseHistoryParams newBuilder() {
        return new QueryPurchaseHistoryParams();
    }

    public QueryPurchaseHistoryParams setProductType(String productType) {
        return this;
    }

    public QueryPurchaseHistoryParams build() {
        return this;
    }
}
