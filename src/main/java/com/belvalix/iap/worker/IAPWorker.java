/*
 * Wraps a Google Play BillingClient for a game: it connects with backoff retries, queries current
 * and past in-app purchases, launches purchases, and hands each paid order to the delegate before
 * consuming it. Subclasses implement product querying and purchasing. They use beginProductSync,
 * onProductsQueried and launchBillingFlow so that the shared flags isProductSyncing,
 * isProductSyncFinished and isPurchasing stay consistent. Orders from the purchase listener and
 * from queryPurchase both pass through handlePurchase, which checks the unconsumed-order record in
 * IAPData so an order granted once but not yet consumed is not granted again. Delegate callbacks
 * are posted to the UI thread through the activity.
 */
package com.belvalix.iap.worker;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.belvalix.iap.ExponentialBackoff;
import com.belvalix.iap.IAPConfig;
import com.belvalix.iap.IAPData;
import com.belvalix.iap.IAPErrorCode;
import com.belvalix.iap.IAPIDelegate;
import com.belvalix.iap.IAPLogger;
import com.belvalix.iap.IAPProductInfo;
import com.belvalix.iap.IAPProductType;
import com.belvalix.iap.product.IAPProducts;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理实际发行的类。
 */
public abstract class IAPWorker implements PurchasesUpdatedListener {
    /**
     * Changed only through setReady; while it is false, onResume returns without running any
     * query.
     */
    private boolean isReady = false;
    /**
     * Left null when the worker is built with a null activity, because the constructor then skips
     * initBillingClient.
     */
    protected BillingClient billingClient;
    // 和GooglePlay的商品信息是否同步完成
    protected boolean isProductSyncFinished = false;
    // 是否正在同步商品
    protected boolean isProductSyncing = false;
    // 是否正在购买，如果是内购引起的Pause，应该不需要进行同步商品的操作
    protected boolean isPurchasing = false;

    protected final Activity activity;
    protected final IAPIDelegate delegate;

    protected IAPProducts products;
    protected IAPData data;
    protected IAPConfig config;
    /**
     * Either "V6" or "V5", set on every successful connection from a feature probe; it is null
     * until the first connection succeeds.
     */
    private String supportVersion;

    // 手动处理的订单列表
    private final List<Purchase> parsingPurchases;
    /**
     * Drives reconnection: retry is called after a failed setup or a disconnect, and reset after a
     * successful setup.
     */
    private final ExponentialBackoff backoff;

    protected IAPWorker(Activity activity, IAPIDelegate delegate, IAPData data, IAPConfig config) {
        this.activity = activity;
        this.delegate = delegate;
        this.data = data;
        this.config = config;
        this.parsingPurchases = new ArrayList<>();
        this.backoff = new ExponentialBackoff(999, 1000L, 10 * 60 * 1000L);

        // The inert worker built by IAPWorkerCenter for a disabled config passes a null activity,
        // so no BillingClient is created for it.
        if (activity == null) return;

        initBillingClient();
    }

    private void initBillingClient() {
        IAPLogger.log("IAPWorker", "initBillingClient", "开始初始化");
        // The worker is its own PurchasesUpdatedListener, so results of launchBillingFlow arrive
        // in onPurchasesUpdated; pending purchases are enabled so PENDING orders can reach
        // handlePurchase.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    /**
     * 连接Billing服务器
     */
    public void connectToGooglePlay(Runnable connectCompleteCallback) {

        IAPLogger.log("IAPWorker", "connectToGooglePlay", "开始连接GooglePlay");

        // startConnection is asynchronous. Reconnections call connectToGooglePlay(null), so a
        // callback given to the first call does not run if setup only succeeds on a later retry.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    backoff.reset();
                    // The probe alone decides supportVersion: OK gives "V6", any other code gives
                    // "V5". IAPWorkerCenter compares this with getVersion to decide whether to
                    // rebuild the worker.
                    boolean isSupported = billingClient.isFeatureSupported("fff").getResponseCode() == BillingClient.BillingResponseCode.OK;
                    supportVersion = isSupported ? "V6" : "V5";
                    IAPLogger.log("IAPWorker", "connectToGooglePlay", "连接成功. 当前支持版本为: " + supportVersion);
                    if (connectCompleteCallback != null) {
                        connectCompleteCallback.run();
                    }
                } else {
                    IAPLogger.log("IAPWorker", "connectToGooglePlay", "连接失败，准备重连. " + billingResult);
                    backoff.retry(reconnectGooglePlayRunnable);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                IAPLogger.log("IAPWorker", "connectToGooglePlay", "连接断开，准备重连。");
                // A drop after a successful setup reconnects through the same backoff path, again
                // with no completion callback.
                backoff.retry(reconnectGooglePlayRunnable);
            }
        });
    }

    private final Runnable reconnectGooglePlayRunnable = () -> connectToGooglePlay(null);

    /**
     * 各个版本的查询商品调用。
     */
    public abstract void queryProducts();

    /**
     * 购买商品。
     *
     * @param productId ID.
     */
    public abstract void startPurchase(String productId);

    /**
     * 配置中全部类型的商品id，供各版本查询商品。
     */
    protected List<String> getConfigProductIds() {
        // Ids are gathered type by type in IAPProductType declaration order; an id listed under
        // two types appears twice.
        List<String> productIds = new ArrayList<>();
        for (IAPProductType productType : IAPProductType.values()) {
            productIds.addAll(config.getProductIds(productType));
        }
        return productIds;
    }

    /**
     * 开始同步商品；已在同步中时返回 false。
     */
    protected boolean beginProductSync() {
        // Allows only one product query at a time: a caller that gets false must not start
        // another, and onProductsQueried clears the flag when the query ends.
        if (isProductSyncing) {
            IAPLogger.log("IAPWorker", "queryProducts", "正在同步商品.");
            return false;
        }
        isProductSyncing = true;
        return true;
    }

    /**
     * 商品查询结束：成功时同步完成并通知游戏，失败时等待下次重试。
     */
    protected void onProductsQueried(BillingResult billingResult) {
        // The flag is cleared before the result is checked, so after a failed query a later
        // queryProducts call (from onResume or preCheckPurchasingProduct) can start again.
        isProductSyncing = false;
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            IAPLogger.log("IAPWorker", "queryProducts", "商品查询失败: " + billingResult);
            return;
        }
        // Set only on an OK result; once true, onResume stops re-querying products and history.
        isProductSyncFinished = true;
        IAPLogger.log("IAPWorker", "queryProducts", "商品同步完成.");
        activity.runOnUiThread(delegate::onProductInfoSyncFinished);
    }

    /**
     * 调起购买界面；之后的onResume由内购引起，跳过一次。
     */
    protected void launchBillingFlow(BillingFlowParams params) {
        // Set before launching because the purchase screen pauses and resumes the activity;
        // onResume skips that one resume and clears the flag.
        isPurchasing = true;
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        IAPLogger.log("IAPWorker", "startPurchase", "调起购买: " + billingResult);
    }

    /**
     * 查询商品。
     * 会检查全部可发放的商品。
     * 正常情况下是不会有奇怪的遗留商品的。
     * 如果有，就是漏发了。
     */
    public void queryPurchase() {
        // When not connected it only logs; nothing is queued for later.
        if (!billingClient.isReady()) {
            IAPLogger.log("IAPWorker", "queryPurchase", "Error. BillingClient没准备好.");
            return;
        }

        IAPLogger.log("IAPWorker", "queryPurchase", "开始查询订单.");

        // 查询正在生效的商品 "subs" for subscriptions.
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        // Each returned order goes through handlePurchase, which ignores orders already being
        // consumed and those not in the PURCHASED state.
        billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // 处理目前正生效的商品
                IAPLogger.log("IAPWorker", "queryPurchase", "订单查询成功，个数: " + purchases.size());
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                // 处理错误
                IAPLogger.log("IAPWorker", "queryPurchase", "订单查询失败: " + billingResult);
            }
        });
    }

    /**
     * 查询历史订单。
     * 目前的处理方式非常初级。
     * 只回调历史订单包含的商品，并没有实际处理订单逻辑。
     */
    public void queryHistoryPurchase() {
        if (!billingClient.isReady()) {
            IAPLogger.log("IAPWorker", "queryHistoryPurchase", "Error. BillingClient没准备好.");
            return;
        }

        IAPLogger.log("IAPWorker", "queryHistoryPurchase", "开始查询历史订单");

        // 用来维持查询到的历史订单包含的商品
        List<String> purchasedProducts = new ArrayList<>();

        QueryPurchaseHistoryParams params = QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        // One entry is added per product per history record, so a product bought twice is passed
        // to the delegate twice.
        billingClient.queryPurchaseHistoryAsync(params, (billingResult, purchaseHistoryRecordList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // An empty or null history returns without calling the delegate at all.
                if (purchaseHistoryRecordList == null || purchaseHistoryRecordList.size() == 0) {
                    IAPLogger.log("IAPWorker", "queryHistoryPurchase", "没有查询到任务历史订单");
                    return;
                }

                IAPLogger.log("IAPWorker", "queryHistoryPurchase", "查询到历史订单个数： " + purchaseHistoryRecordList.size());

                for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                    for (String sku : purchaseHistoryRecord.getProducts()) {
                        IAPLogger.log("IAPWorker", "queryHistoryPurchase", "历史订单中包含商品: " + sku + ", 订单token: " + purchaseHistoryRecord.getPurchaseToken());
                        purchasedProducts.add(sku);
                    }
                }

                activity.runOnUiThread(() -> delegate.syncPurchasedProducts(purchasedProducts));
            } else {
                // Handle any other error codes.
                IAPLogger.log("IAPWorker", "queryHistoryPurchase", "历史订单查询失败: " + billingResult);
            }
        });
    }

    /**
     * 购买前的预检查。
     * 如果商品存在就继续
     *
     * @param productId 要购买的商品ID。
     * @return true for Pass. false for check not passed.
     */
    protected boolean preCheckPurchasingProduct(String productId) {
        // Before products are synced, the purchase is refused with NotReady and a new product
        // query is started, so a later attempt can pass.
        if (!isProductSyncFinished) {
            IAPLogger.log("IAPWorker", "startPurchase", "未能与GooglePlay同步商品，正在重试，请稍后再试.");
            activity.runOnUiThread(() -> delegate.onProductPurchaseFail(productId, IAPErrorCode.NotReady.getErrorCode(), "未能与GooglePlay同步商品，正在重试，请稍后再试."));
            queryProducts();
            return false;
        }

        // products is filled by the subclass query; an id missing there is reported as
        // ProductNotExist.
        if (!products.hasProjectId(productId)) {
            String errorMsg = "未找到ProductId: " + productId;
            IAPLogger.log("IAPWorker", "startPurchase", errorMsg);
            activity.runOnUiThread(() -> delegate.onProductPurchaseFail(productId, IAPErrorCode.ProductNotExist.getErrorCode(), errorMsg));
            return false;
        }

        return true;
    }

    /**
     * 购买后回调。
     *
     * @param billingResult 购买结果。
     * @param purchases     成功购买的订单。
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // An OK result with a null list only logs; each non-null order is handed to
        // handlePurchase.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases == null) {
                IAPLogger.log("IAPWorker", "onPurchasesUpdated", "啥也没有成功");
                return;
            }

            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            IAPLogger.log("IAPWorker", "onPurchasesUpdated", "购买失败: " + billingResult);
            // When the failure carries orders, each of their product ids is reported with the raw
            // billing code and debug message. Otherwise the product id is empty and the code is
            // mapped: USER_CANCELED to UserCancel, BILLING_UNAVAILABLE to BillingError, and
            // anything else to Unknown.
            activity.runOnUiThread(() -> {
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        for (String productId : purchase.getProducts()) {
                            delegate.onProductPurchaseFail(productId, billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                    }
                } else {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        delegate.onProductPurchaseFail("", IAPErrorCode.UserCancel.getErrorCode(), IAPErrorCode.UserCancel.getErrorMsg());
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                        delegate.onProductPurchaseFail("", IAPErrorCode.BillingError.getErrorCode(), IAPErrorCode.BillingError.getErrorMsg());
                    } else {
                        delegate.onProductPurchaseFail("", IAPErrorCode.Unknown.getErrorCode(), IAPErrorCode.Unknown.getErrorMsg());
                    }
                }

            });
        }
    }

    /**
     * 处理订单。
     * <p>
     * 购买是异步进行的，需要确认。
     * <p>
     * 这里直接就调用了确认的接口。
     * 如果确认失败，订单会在下次查询时重新处理，已发放的商品不会重复下发。
     *
     * @param purchase 要确认的订单。
     */
    private void handlePurchase(Purchase purchase) {
        // The checks run in a fixed order: already in progress, then purchase state, then the
        // unconsumed record, and only then the consume call.
        String orderId = purchase.getOrderId();

        // 查验订单是否正在处理，避免重复处理
        if (parsingPurchases.contains(purchase)) {
            IAPLogger.log("IAPWorker", "handlePurchase", "商品订单已经在处理中，中断本次处理。Order ID: " + orderId);
            return;
        }

        // 只处理成功购买的订单
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            IAPLogger.log("IAPWorker", "handlePurchase", "开始处理订单：" + orderId);
        } else {
            // A PENDING order is reported to the delegate as a failure with the Pending code for
            // each product; other non-purchased states are only logged.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                IAPLogger.log("IAPWorker", "handlePurchase", "订单目前为 PENDING(未完成付款) 状态，暂不处理！：" + orderId);
                activity.runOnUiThread(() -> {
                    for (String productId : purchase.getProducts()) {
                        delegate.onProductPurchaseFail(productId, IAPErrorCode.Pending.getErrorCode(), "付款未完成。");
                    }
                });
            } else {
                IAPLogger.log("IAPWorker", "handlePurchase", "订单状态不是 PURCHASED, 不需要处理！：" + orderId);
            }
            return;
        }

        // An order id already recorded as unconsumed was granted earlier, so it is only consumed
        // again. A new order is granted by posting onProductPurchaseSuccess once for each product
        // id.
        if (data.isUnconsumedPurchase(purchase.getOrderId())) {
            IAPLogger.log("IAPWorker", "handlePurchase", "商品已发放，但尚未完和服务器的确认，不要重复下发: " + orderId);
        } else {
            // 开始发放商品
            for (final String productId : purchase.getProducts()) {
                activity.runOnUiThread(() -> delegate.onProductPurchaseSuccess(productId));
            }
        }

        // 加入处理列表
        parsingPurchases.add(purchase);

        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

        // 添加未确认订单的ID
        data.addUnconsumedPurchase(purchase.getOrderId());

        // 构造确认完成的回调
        ConsumeResponseListener listener = (billingResult1, purchaseToken) -> {
            // Only an OK result clears the unconsumed record and the in-progress entry; on any
            // other code both are left as they are.
            if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // 确认成功
                data.purchaseConsumed(purchase.getOrderId());
                // 删除处理列表
                parsingPurchases.remove(purchase);
                IAPLogger.log("IAPWorker", "handlePurchase", "确认完成，订单所有流程已完成: " + purchase.getOrderId());
            } else {
                // 确认失败
                IAPLogger.log("IAPWorker", "handlePurchase", "确认失败，下次重新处理订单. " + billingResult1);
            }
        };

        // 开始确认
        billingClient.consumeAsync(params, listener);
    }

    /**
     * 销毁前的清场。
     */
    public void onDestroy() {
        // When you’ve finished with the BillingClient instance, call endConnection()
        // to close the connection and release resources.
        if (billingClient != null) {
            // A worker built with a null activity has no client, so nothing is closed for it.
            if (billingClient.isReady()) {
                billingClient.endConnection();
            }
        }
    }

    public IAPProductInfo getProductInfo(String productId) {
        return products.getProductInfo(productId);
    }

    public boolean isNotReady() {
        return !isReady;
    }

    public void setReady(boolean isReady) {
        this.isReady = isReady;
    }

    public String getSupportVersion() {
        return supportVersion;
    }

    public abstract String getVersion();

    /**
     * 应用重回前台的场合。
     * <p>
     * 由于重回前台，可能出现没有购买成功的情况。
     * 因此重新走一遍查询商品的流程。
     * <p>
     * 内购调起时会Pause也会Resume。
     * 因此，这里需要一个标志作区分，调起和回调是在同一次运行中进行的。
     * 标志为true，只会回调1次。
     */
    public void onResume() {
        // Does nothing until IAPWorkerCenter has marked the worker ready after its startup
        // queries.
        if (isNotReady()) {
            IAPLogger.log("IAP", "onResume", "Error. Worker初始化未完成。.");
            return;
        }

        // The skip applies to one resume only, because the flag is cleared here.
        if (isPurchasing) {
            IAPLogger.log("IAP", "onResume", "内购引起的onResume，不做处理。");
            // 内购调起时会Pause也会Resume。
            // 所以这里跳过一次之后，就把标志复位。
            isPurchasing = false;
            return;
        }

        // Until one product query has succeeded, products, current purchases and history are all
        // queried again; after that, only current purchases are re-checked, to catch orders missed
        // while in the background.
        if (!isProductSyncFinished) {
            queryProducts();
            queryPurchase();
            queryHistoryPurchase();
        } else {
            queryPurchase();
        }
    }

}
