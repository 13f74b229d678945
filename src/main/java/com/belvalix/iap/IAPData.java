/*
 * Ledger of product IDs whose purchases are not yet applied, kept in memory and persisted to
 * SharedPreferences as one string joined by " ### ". The list is loaded once in the constructor,
 * and each add or consume rewrites the whole string. It also stores the last IAP version string,
 * which defaults to "V6" when none was saved.
 */
package com.belvalix.iap;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * IAP 账本
 */
public class IAPData {
    private static final String PREFS_NAME = "Cocos2dxPrefsFileIAP";
    private static final String KEY_UN_APPLIED_PURCHASES = "unconsumed_purchases";
    private static final String KEY_IAP_VERSION = "iap_version";
    private static final String SPLIT_CHARS = " ### ";

    private final Context context;
    private final List<String> unConsumedPurchases;

    public IAPData(Context context) {
        this.context = context;
        unConsumedPurchases = new ArrayList<>();
        loadUnconsumedPurchases();
    }

    // 从 SharedPreferences 读取未消耗的购买记录
    private void loadUnconsumedPurchases() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String purchaseStr = prefs.getString(KEY_UN_APPLIED_PURCHASES, "");
        // split takes a regex, but SPLIT_CHARS has no metacharacters, so it matches literally: "a
        // ### b" loads as [a, b].
        Collections.addAll(this.unConsumedPurchases, purchaseStr.split(SPLIT_CHARS));
    }

    // 保存未消耗购买记录到 SharedPreferences
    private void saveUnconsumedPurchases() {
        // A product ID containing " ### " would load back as separate entries.
        String str = String.join(SPLIT_CHARS, unConsumedPurchases);

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_UN_APPLIED_PURCHASES, str);
        // apply writes to disk asynchronously, while the in-memory list is already updated.
        editor.apply();
    }

    /**
     * 记录商品未应用状态，持久化
     *
     * @param productId 商品id
     */
    public void addUnconsumedPurchase(String productId) {
        // Duplicates are kept; adding the same ID twice stores it twice.
        unConsumedPurchases.add(productId);
        saveUnconsumedPurchases();
    }

    /**
     * 记录商品已消耗状态，持久化
     *
     * @param productId 商品id
     */
    public void purchaseConsumed(String productId) {
        // Removes only the first match: [a, a] becomes [a], so isUnconsumedPurchase(a) stays true.
        unConsumedPurchases.remove(productId);
        saveUnconsumedPurchases();
    }

    /**
     * @param productId 商品id
     * @return {@code true} 如果productId为未应用状态 ，否则为 {@code false}
     */
    public boolean isUnconsumedPurchase(String productId) {
        return unConsumedPurchases.contains(productId);
    }

    /**
     * 读取最新IAP版本
     *
     * @return 最新IAP版本
     */
    public String getLastIAPVersion() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_IAP_VERSION, "V6");
    }

    /**
     * 记录最新IAP版本
     *
     * @param currVersion 最新IAP版本
     */
    public void setLastIAPVersion(String currVersion) {

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_IAP_VERSION, currVersion);
        editor.apply();
    }
}
