/*
 * Syncs and buys products through the Billing library's ProductDetails calls. queryProducts builds
 * one in-app entry per configured id and keeps each returned ProductDetails by id. It records each
 * product's name, description and one-time offer price in products, then hands the result to
 * onProductsQueried. startPurchase wraps the kept ProductDetails for the billing flow once
 * preCheckPurchasingProduct allows it.
 */
package com.belvalix.iap.worker;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.belvalix.iap.IAPConfig;
import com.belvalix.iap.IAPData;
import com.belvalix.iap.IAPIDelegate;
import com.belvalix.iap.IAPProductInfo;
import com.belvalix.iap.product.IAPProducts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 使用 ProductDetails 接口的 Worker（GooglePlay 支持 "fff" 时）。
 */
public class IAPWorkerV6 extends IAPWorker {
    /**
     * Written by the query callback and read by startPurchase; entries are only added or replaced,
     * never removed.
     */
    private final Map<String, ProductDetails> productDetailsMap = new HashMap<>();

    public IAPWorkerV6(Activity activity, IAPIDelegate delegate, IAPData data, IAPConfig config) {
        super(activity, delegate, data, config);
        products = new IAPProducts();
    }

    @Override
    public String getVersion() {
        return "V6";
    }

    @Override
    public void queryProducts() {
        if (!beginProductSync()) {
            return;
        }

        // Every configured id is queried as INAPP, so subscriptions are not requested.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : getConfigProductIds()) {
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            for (ProductDetails details : productDetailsList) {
                productDetailsMap.put(details.getProductId(), details);
                // The shown price comes from the one-time purchase offer, as Play formats it for
                // display.
                products.put(new IAPProductInfo(details.getProductId(), details.getName(), details.getDescription(), details.getOneTimePurchaseOfferDetails().getFormattedPrice()));
            }
            onProductsQueried(billingResult);
        });
    }

    @Override
    public void startPurchase(String productId) {
        if (!preCheckPurchasingProduct(productId)) {
            return;
        }
        // One product per flow, wrapped in a one-element list because the flow params take a list
        // of product params.
        BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetailsMap.get(productId)).build();
        launchBillingFlow(BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(productParams)).build());
    }
}
