/*
 * Parses a JSON config string into an enable flag, a consume-as-non-consume flag and a map from
 * product ID to product type. For example {"enable":true,"products":{"coins":{}}} enables the
 * module and maps coins to Consumable, the type used when "type" is absent. Callers query the
 * flags and ask for the product IDs of one type.
 */
package com.belvalix.iap;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置类
 */
public class IAPConfig {

    private static final String KEY_IS_ENABLE = "enable";
    private static final String KEY_IS_CONSUME_AS_NON_CONSUME = "consume_as_non_consume";
    private static final String KEY_PRODUCTS = "products";

    private boolean isEnable = false;
    private boolean isConsumeAsNonConsume = false;
    /**
     * Keys are product IDs, so a repeated ID keeps only the last type parsed.
     */
    private final Map<String, IAPProductType> productIdsMap = new HashMap<>();

    public IAPConfig() {}

    public IAPConfig(String jsonConfig) {

        // An empty string keeps every default, leaving the module disabled; a null string throws
        // here.
        if (jsonConfig.isEmpty()) { return; }

        // Parsing stops at the first JSON error, but flags and products read before it keep their
        // values.
        try {
            JSONObject config = new JSONObject(jsonConfig);

            // 读取 enable
            if (config.has(KEY_IS_ENABLE)) {
                isEnable = config.getBoolean(KEY_IS_ENABLE);
            }

            // 读取 consume_as_non_consume
            if (config.has(KEY_IS_CONSUME_AS_NON_CONSUME)) {
                isConsumeAsNonConsume = config.getBoolean(KEY_IS_CONSUME_AS_NON_CONSUME);
            }

            // 读取 products
            if (config.has(KEY_PRODUCTS)) {
                JSONObject products = config.getJSONObject(KEY_PRODUCTS);
                // Each product's value must be a JSON object; anything else throws and ends
                // parsing.
                for (Iterator<String> it = products.keys(); it.hasNext(); ) {
                    String productId = it.next();
                    IAPProductType type = IAPProductType.Consumable;
                    if (products.getJSONObject(productId).has("type")) {
                        type = IAPProductType.FromString(products.getJSONObject(productId).getString("type"));
                    }
                    productIdsMap.put(productId, type);
                }
            }
        } catch (JSONException e) {
            IAPLogger.log("IAPConfig", "IAPConfig", "json解析失败" + e.getMessage());
        }

    }

    /**
     * IAP模块是否不可用
     *
     * @return boolean
     */
    public boolean isNotEnable() {
        // False when the key is absent, the config is empty or parsing failed before reaching it.
        return !isEnable;
    }

    /**
     * 消耗性商品视作非消耗性商品
     */
    public boolean isConsumeAsNonConsume() {
        return isConsumeAsNonConsume;
    }

    /**
     * 获取商品id
     *
     * @return 商品id集合
     */
    public List<String> getProductIds(IAPProductType productType) {
        // Scans every entry; the order follows the HashMap, not the config, and the list is empty
        // when no product has the type.
        List<String> productIds = new ArrayList<>();
        for (String productId : productIdsMap.keySet()) {
            if (productIdsMap.get(productId) == productType) { productIds.add(productId); }
        }
        return productIds;
    }

    private static String loadAssetsFile(Context context, String fileName) {
        StringBuilder content = new StringBuilder();
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, so the result holds no line breaks.
                content.append(line);
            }
            reader.close();
        } catch (IOException e) {
            // On a read error the text read so far is returned, possibly empty.
            e.printStackTrace();
        }
        return content.toString();
    }
}
