/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here serves:
 * only the members that this library calls, answered by the PlayStore stand-in on this device.
 */
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    public static final class ProductDetailsParams {
        private ProductDetails productDetails;

        public static ProductDetailsParams newBuilder() {
            return new ProductDetailsParams();
        }

        public ProductDetailsParams setProductDetails(ProductDetails productDetails) {
            this.productDetails = productDetails;
            return this;
        }

        public ProductDetailsParams build() {
            return this;
        }
    }

    String productId;

    public static BillingFlowParams newBuilder() {
        return new BillingFlowParams();
    }

    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> paramsList) {
        productId = paramsList.get(0).productDetails.getProductId();
        return this;
    }

    public BillingFlowParams setSkuDetails(SkuDetails skuDetails) {
        productId = skuDetails.getSku();
        return this;
    }

    public BillingFlowParams build() {
        return this;
    }
}
