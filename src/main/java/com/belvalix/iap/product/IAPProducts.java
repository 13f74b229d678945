/*
 * Maps a product id to its synced info; a second put with the same id replaces the first.
 * getProductInfo returns null for an id that hasProjectId reports unknown.
 */
package com.belvalix.iap.product;

import com.belvalix.iap.IAPProductInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Worker 从 GooglePlay 同步到的商品，按商品id保存。
 */
public class IAPProducts {
    private final Map<String, IAPProductInfo> productInfos = new HashMap<>();

    public void put(IAPProductInfo productInfo) {
        productInfos.put(productInfo.getProductId(), productInfo);
    }

    public boolean hasProjectId(String productId) {
        return productInfos.containsKey(productId);
    }

    public IAPProductInfo getProductInfo(String productId) {
        return productInfos.get(productId);
    }
}
