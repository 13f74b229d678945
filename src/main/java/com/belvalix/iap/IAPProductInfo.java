/*
 * Immutable record of one product's id, name, description and display price; the workers build one
 * for each product Play returns, and IAPProducts keys it by id.
 */
package com.belvalix.iap;

/**
 * 从 GooglePlay 同步到的商品信息。
 */
public class IAPProductInfo {
    private final String productId;
    private final String name;
    private final String desc;
    private final String displayPrice;

    public IAPProductInfo(String productId, String name, String desc, String displayPrice) {
        this.productId = productId;
        this.name = name;
        this.desc = desc;
        this.displayPrice = displayPrice;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }
}
