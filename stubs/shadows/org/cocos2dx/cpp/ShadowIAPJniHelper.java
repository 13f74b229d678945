/*
 * Stand-in for the game's C++ side of IAPJniHelper's native methods: a Robolectric shadow that hands
 * each call to GameNativeSide.
 */
package org.cocos2dx.cpp;

import com.belvalix.iap.IAPJniHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric these bodies stand in for IAPJniHelper's native methods, so each call is
 * recorded instead of reaching native code.
 */
@Implements(IAPJniHelper.class)
public class ShadowIAPJniHelper {

    @Implementation
    protected static void nativeSyncPurchasedProducts(String productString) {
        GameNativeSide.receive("nativeSyncPurchasedProducts(" + productString + ")");
    }

    @Implementation
    protected static void nativeOnProductInfoSyncFinished() {
        GameNativeSide.receive("nativeOnProductInfoSyncFinished()");
    }

    @Implementation
    protected static void nativeOnProductPurchaseSuccess(String productId) {
        GameNativeSide.receive("nativeOnProductPurchaseSuccess(" + productId + ")");
    }

    @Implementation
    protected static void nativeOnProductPurchaseFail(String productId, int status, String hint) {
        GameNativeSide.receive("nativeOnProductPurchaseFail(" + productId + ", " + status + ", " + hint + ")");
    }
}
