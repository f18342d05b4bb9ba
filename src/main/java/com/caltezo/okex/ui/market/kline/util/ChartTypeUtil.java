package com.caltezo.okex.ui.market.kline.util;

import com.caltezo.core.util.SPUtils;

/**
 * The indicator model chosen in the chart settings (0 MA, 1 WMA, 2 SMA), as the chart screen stores
 * it under "chart_model".
 */
public class ChartTypeUtil {

    public static int getType() {
        return SPUtils.getInt("chart_model", 0);
    }
}
