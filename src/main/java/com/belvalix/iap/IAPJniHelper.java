/*
 * Bridge between native game code and Java IAP logic. The native methods are called from IAPUtils
 * on the GL thread to report sync and purchase results. The static Java methods are called from
 * native code and forward to the IAP held by the IAPUtils singleton, so IAPUtils.init must run
 * first.
 */
package com.belvalix.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供和C相连接的指令
 */
public class IAPJniHelper {

    //*********************** Native Func Begin ***********************//
    public static native void nativeSyncPurchasedProducts(String productString);

    public static native void nativeOnProductInfoSyncFinished();

    public static native void nativeOnProductPurchaseSuccess(String ProductId);

    public static native void nativeOnProductPurchaseFail(String ProductId, int Status, String hint);
    //*********************** Native Func End ***********************//


    //*********************** Java Func Begin ***********************//
    public static void loadIAPConfig(final String iapConfig) {
        IAPUtils.getInstance().getIap().initIAP(iapConfig);
    }

    public static void purchase(final String strProductId) {
        IAPUtils.getInstance().getIap().purchase(strProductId);
    }

    /**
     * get product info by productID
     *
     * @return productInfo
     */
    public static String getProductInfoJsonString(final String productID) {
        // Null when IAP is disabled, not ready or lacks this product.
        IAPProductInfo productInfo = IAPUtils.getInstance().getIap().getProductInfo(productID);
        if (productInfo == null) {
            // Native callers get "{}" for any missing info; otherwise an object with productId,
            // name, desc and displayPrice.
            return "{}";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productId", productInfo.getProductId());
            jsonObject.put("name", productInfo.getName());
            jsonObject.put("desc", productInfo.getDesc());
            jsonObject.put("displayPrice", productInfo.getDisplayPrice());
        } catch (JSONException e) {
            e.printStackTrace();
            return "{}";
        }

        return jsonObject.toString();
    }

    public static void setLogMode(boolean enable) {
        // Turns IAPLogger output on or off for the whole module.
        IAPLogger.setIsEnable(enable);
    }
    //*********************** Java Func End ***********************//
}
