/*
 * Creates and holds the IAPWorker that the rest of the game talks to. initIAPConfig parses the
 * config. When it is enabled, initWorker picks V5 or V6 from the version stored in IAPData and
 * connects; once connected, it either runs the startup queries and marks the worker ready, or
 * flips the stored version and rebuilds. When the config is disabled, an inert V5 worker is kept
 * instead.
 */
package com.belvalix.iap.worker;

import android.app.Activity;

import com.belvalix.iap.IAPConfig;
import com.belvalix.iap.IAPData;
import com.belvalix.iap.IAPIDelegate;
import com.belvalix.iap.IAPLogger;

/**
 * 内购调度中心。
 * <p>
 * 生成、持有Worker类的实例，是其他类的直接交互介质。
 * <p>
 * 1.生成Worker。
 * 根据上次记录的内购版本，生成对应的Worker。
 * <p>
 * 2.确认支持版本。
 * 判断当前支持的内购版本，如果与Worker版本不同，就切换版本重新初始化。
 */
public class IAPWorkerCenter {

    private IAPWorker worker;
    private IAPConfig config;
    private final IAPData data;
    private final Activity activity;
    private final IAPIDelegate delegate;

    public IAPWorkerCenter(Activity activity, IAPIDelegate delegate) {
        this.data = new IAPData(activity);
        this.activity = activity;
        this.delegate = delegate;
        // 空参数初始化
        this.config = new IAPConfig();
    }

    /**
     * 可以接受配置来做初始化。
     *
     * @param config 配置字符串。
     */
    public void initIAPConfig(String config) {
        this.config = new IAPConfig(config);
        // 如果配置中不使用就中断
        if (this.config.isNotEnable()) {
            IAPLogger.log("IAPWorkerCenter", "IAPWorkerCenter", "不启用购买流程，不做任何初始化.");
            // 空初始化
            worker = new IAPWorkerV5(null, null, null, null);
            return;
        }

        initWorker(activity, delegate);
    }

    /**
     * 初始化Worker，并连接GooglePlay。
     * 按上次记录的内购版本连接，版本不符时切换版本并重新初始化。
     */
    private void initWorker(Activity activity, IAPIDelegate delegate) {
        String lastIAPVersion = data.getLastIAPVersion();
        String initVersion = "V5";
        IAPLogger.log("IAPWorkerCenter", "initWorker", "初始化Worker，版本：" + initVersion);

        // Only a stored "V5" gives IAPWorkerV5; any other value, including none, gives
        // IAPWorkerV6.
        worker = "V5".equals(lastIAPVersion) ? new IAPWorkerV5(activity, delegate, data, config) : new IAPWorkerV6(activity, delegate, data, config);

        worker.connectToGooglePlay(() -> {
            // Startup order when versions match: current purchases, history only when consumables
            // are treated as non-consumable, then products, then ready.
            if (worker.getSupportVersion().equals(worker.getVersion())) {
                worker.queryPurchase();

                if (config.isConsumeAsNonConsume()) {
                    worker.queryHistoryPurchase();
                }

                worker.queryProducts();
                worker.setReady(true);
            } else {
                IAPLogger.log("IAPWorkerCenter", "initWorker", "当前支持版本为");
                // The stored version is flipped and a new worker is built. For example, if "V5" is
                // stored but the probe reports V6, "V6" is stored and the rebuild creates
                // IAPWorkerV6.
                if ("V5".equals(lastIAPVersion)) {
                    data.setLastIAPVersion("V6");
                } else {
                    data.setLastIAPVersion("V5");
                }
                initWorker(activity, delegate);
            }
        });
    }

    public IAPWorker getWorker() {
        return worker;
    }

    public boolean isNotEnable() {
        return config.isNotEnable();
    }
}
