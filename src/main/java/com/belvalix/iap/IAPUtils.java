/*
 * Singleton that owns the IAP instance and acts as its delegate, posting each result callback to
 * native code on the Cocos2d-x GL thread. init must run before getIap, onResume or onDestroy are
 * used, since iap is null until then.
 */
package com.belvalix.iap;

import android.app.Activity;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;

/**
 * IAP 工具类接口文件
 */
public class IAPUtils implements IAPIDelegate {

    /**
     * The holder class builds the instance on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class IAPUtilsHolder {
        private static final IAPUtils INSTANCE = new IAPUtils();
    }

    private IAP iap;

    public IAP getIap() { return iap; }

    public void init(Activity activity) {
        iap = new IAP(activity, this);
    }

    public void onResume() {
        iap.onResume();
    }

    public void onDestroy() {
        iap.onDestroy();
    }

    private IAPUtils() {}

    public static IAPUtils getInstance() {
        return IAPUtilsHolder.INSTANCE;
    }

    @Override
    public void onProductInfoSyncFinished() {
        Cocos2dxHelper.runOnGLThread(IAPJniHelper::nativeOnProductInfoSyncFinished);
    }

    @Override
    public void onProductPurchaseSuccess(String productId) {
        // productId is captured by the lambda and delivered later on the GL thread.
        Cocos2dxHelper.runOnGLThread(() -> IAPJniHelper.nativeOnProductPurchaseSuccess(productId));
    }

    @Override
    public void onProductPurchaseFail(String productId, int errorCode, String errorMessage) {
        Cocos2dxHelper.runOnGLThread(() -> IAPJniHelper.nativeOnProductPurchaseFail(productId, errorCode, errorMessage));
    }

    @Override
    public void syncPurchasedProducts(List<String> purchasedProductIds) {
        // 通过 JSON 传递参数
        JSONArray array = new JSONArray(purchasedProductIds);
        // The IDs reach native code as JSON text: [a, b] becomes ["a","b"].
        Cocos2dxHelper.runOnGLThread(() -> IAPJniHelper.nativeSyncPurchasedProducts(array.toString()));
    }

    @Override
    public void lockScreen() {
    }

    @Override
    public void unlockScreen() {
    }
}
