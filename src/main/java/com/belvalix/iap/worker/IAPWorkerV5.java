/*
 * Syncs and buys products through the Billing library's SkuDetails calls. queryProducts asks Play
 * for the configured ids as in-app products. It keeps each returned SkuDetails by sku, records its
 * info in products, then hands the result to onProductsQueried. startPurchase passes the
 * SkuDetails kept by the last sync to the billing flow, once preCheckPurchasingProduct allows it.
 */
package com.belvalix.iap.worker;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.belvalix.iap.IAPConfig;
import com.belvalix.iap.IAPData;
import com.belvalix.iap.IAPIDelegate;
import com.belvalix.iap.IAPProductInfo;
import com.belvalix.iap.product.IAPProducts;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用 SkuDetails 接口的 Worker（GooglePlay 不支持 "fff" 时）；无 activity 时为不启用内购的空 Worker。
 */
public class IAPWorkerV5 extends IAPWorker {
    /**
     * Written by the query callback and read by startPurchase; entries are only added or replaced,
     * never removed.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    public IAPWorkerV5(Activity activity, IAPIDelegate delegate, IAPData data, IAPConfig config) {
        super(activity, delegate, data, config);
        products = new IAPProducts();
    }

    @Override
    public String getVersion() {
        return "V5";
    }

    @Override
    public void queryProducts() {
        // When beginProductSync returns false, no query is sent and no callback runs.
        if (!beginProductSync()) {
            return;
        }

        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(getConfigProductIds()).setType(BillingClient.SkuType.INAPP).build();
        // The callback fills both maps before onProductsQueried, so whatever that call triggers
        // already sees the products.
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            // Play answers a null list when the query fails.
            if (skuDetailsList != null) {
                for (SkuDetails details : skuDetailsList) {
                    skuDetailsMap.put(details.getSku(), details);
                    products.put(new IAPProductInfo(details.getSku(), details.getTitle(), details.getDescription(), details.getPrice()));
                }
            }
            onProductsQueried(billingResult);
        });
    }

    @Override
    public void startPurchase(String productId) {
        if (!preCheckPurchasingProduct(productId)) {
            return;
        }
        launchBillingFlow(BillingFlowParams.newBuilder().setSkuDetails(skuDetailsMap.get(productId)).build());
    }
}
