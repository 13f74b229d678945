/*
 * Facade over IAPWorkerCenter, which receives the activity and the delegate. Every public method
 * except initIAP returns early while the center reports the module disabled, so initIAP must load
 * a config before anything else acts. getProductInfo and purchase also refuse, after logging,
 * while the worker is not ready.
 */
package com.belvalix.iap;

import android.app.Activity;

import com.belvalix.iap.worker.IAPWorker;
import com.belvalix.iap.worker.IAPWorkerCenter;

/**
 * IAP 入口类
 */
public class IAP {

    private final IAPWorkerCenter workerCenter;

    public IAP(Activity activity, IAPIDelegate iapDelegate) {
        this.workerCenter = new IAPWorkerCenter(activity, iapDelegate);
    }

    /**
     * 初始化IAP，加载IAP配置
     *
     * @param iapConfig json格式字符串
     */
    public void initIAP(String iapConfig) {
        workerCenter.initIAPConfig(iapConfig);
    }

    /**
     * 查询商品信息，仅在初始化成功后有效，否则返回null
     *
     * @param productID 商品id
     * @return null 或者 商品信息
     */
    public IAPProductInfo getProductInfo(String productID) {
        // Returns null both when disabled and when the worker is not ready, so callers cannot tell
        // the two apart.
        if (workerCenter.isNotEnable()) { return null; }

        IAPWorker worker = getWorker();
        if (worker.isNotReady()) {
            IAPLogger.log("IAP", "获取产品信息", "Error. Worker初始化未完成。");
            return null;
        }

        return worker.getProductInfo(productID);
    }

    /**
     * 发起内购
     *
     * @param productID 商品id
     */
    public void purchase(String productID) {
        if (workerCenter.isNotEnable()) { return; }

        IAPWorker worker = getWorker();
        if (worker.isNotReady()) {
            IAPLogger.log("IAP", "发起内购", "Error. Worker初始化未完成。");
            return;
        }

        // Purchase results come back through the IAPIDelegate callbacks, not as a return value.
        worker.startPurchase(productID);
    }

    public void onResume() {
        if (workerCenter.isNotEnable()) { return; }

        IAPWorker worker = getWorker();
        // onResume and onDestroy tolerate a null worker.
        if (worker != null) { worker.onResume(); }
    }

    public void onDestroy() {
        if (workerCenter.isNotEnable()) { return; }

        IAPWorker worker = getWorker();
        if (worker != null) { worker.onDestroy(); }
        IAPLogger.log("IAP", "onDestroy", "BillingClient销毁.");
    }

    private IAPWorker getWorker() {
        return workerCenter.getWorker();
    }
}
