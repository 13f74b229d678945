/*
 * Callbacks for product sync, purchase success or failure with a code and message, already-owned
 * products, and screen locking.
 */
package com.belvalix.iap;

import java.util.List;

/**
 * 内购结果回调，由 IAPUtils 实现。
 */
public interface IAPIDelegate {

    void onProductInfoSyncFinished();

    void onProductPurchaseSuccess(String productId);

    void onProductPurchaseFail(String productId, int errorCode, String errorMessage);

    void syncPurchasedProducts(List<String> purchasedProductIds);

    void lockScreen();

    void unlockScreen();
}
