/*
 * Caches the USD to CNY rate in a volatile field backed by persistent preferences, using -1 to
 * mean "not loaded yet".
 */
package com.caltezo.biz.util;

import com.caltezo.core.util.SPUtils;

public class ExchangeRateStore {

    protected static volatile double cachedUsdCnyRate = -1;
    protected static Object rateLock = new Object();

    public static double getUsdCnyRate() {

        // Double-checked read: the fast path skips the lock once loaded, and the recheck inside it
        // keeps two threads from both reading storage. When nothing is stored, 6.5819 is used.
        if (cachedUsdCnyRate != -1) {
            return cachedUsdCnyRate;
        }

        synchronized (rateLock) {
            if (cachedUsdCnyRate == -1) {
                cachedUsdCnyRate = SPUtils.getDouble("user_usd_cny_rate", 6.5819, "ExchangeRateSettings_v2");
            }
        }

        return cachedUsdCnyRate;
    }

    public static void setUsdCnyRate(double rate) {
        // Zero or negative rates are ignored, and an unchanged rate skips the write; the cache is
        // updated inside the lock and storage after it.
        if (rate <= 0) {
            return;
        }

        synchronized (rateLock) {
            if (cachedUsdCnyRate == rate) {
                return;
            }
            cachedUsdCnyRate = rate;
        }

        SPUtils.put("user_usd_cny_rate", rate, "ExchangeRateSettings_v2");
    }

}
