/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here serves:
 * only the members that this library calls, answered by the PlayStore stand-in on this device.
 */
package com.android.billingclient.api;

public final class ConsumeParams {
    private String purchaseToken;

    public static ConsumeParams newBuilder() {
        return new ConsumeParams();
    }

    public ConsumeParams setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public ConsumeParams build() {
        return this;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
