package com.belvalix.iap;

/**
 * 配置中商品的 "type"。
 */
public enum IAPProductType {
    Consumable,
    NonConsumable;

    /**
     * Matches the name in any case; an unknown type counts as Consumable, as a missing one does.
     */
    public static IAPProductType FromString(String type) {
        for (IAPProductType productType : values()) {
            if (productType.name().equalsIgnoreCase(type)) {
                return productType;
            }
        }
        return Consumable;
    }
}
