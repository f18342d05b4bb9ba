/*
 * Returns the valuation rate held by FuturesSettings.
 */
package com.caltezo.biz.util;

import com.caltezo.biz.futures.config.FuturesSettings;

public class UsdRateProvider {

    public static double getUsdRate() {
        return FuturesSettings.getValuationRate();
    }
}
