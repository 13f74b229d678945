package com.belvalix.iap;

import android.os.Handler;
import android.os.Looper;

/**
 * 指数退避重试：每次延迟翻倍，不超过最大延迟，最多重试 maxRetries 次，reset 后从头开始。
 */
public class ExponentialBackoff {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int maxRetries;
    private final long initialDelayMs;
    private final long maxDelayMs;
    private int retries = 0;

    public ExponentialBackoff(int maxRetries, long initialDelayMs, long maxDelayMs) {
        this.maxRetries = maxRetries;
        this.initialDelayMs = initialDelayMs;
        this.maxDelayMs = maxDelayMs;
    }

    /**
     * Schedules the task on the main looper after the next delay; past maxRetries it is dropped.
     */
    public void retry(Runnable task) {
        if (retries >= maxRetries) {
            IAPLogger.log("ExponentialBackoff", "retry", "重试次数已用完: " + maxRetries);
            return;
        }
        // The shift stops growing once the cap is reached, so a long run of retries can't overflow.
        long delay = Math.min(initialDelayMs << Math.min(retries, 30), maxDelayMs);
        retries++;
        IAPLogger.log("ExponentialBackoff", "retry", "第 " + retries + " 次重试，延迟 " + delay + "ms");
        handler.postDelayed(task, delay);
    }

    public void reset() {
        retries = 0;
    }
}
