package com.caltezo.okex.ui.market.kline.library.template;

import com.caltezo.core.util.SPUtils;

/**
 * The chart's choices that last between openings: the interval in minutes (negative for the
 * time-sharing line), the main indicator ("M" for none) and the sub indicator ("I" for none).
 */
public class TemplateSetting {

    private int timeInterval = SPUtils.getInt("chart_time_interval", 15);
    private String mainIndicator = SPUtils.getString("chart_main_indicator", "MA");
    private String subIndicator = SPUtils.getString("chart_sub_indicator", "MACD");

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
        SPUtils.put("chart_time_interval", timeInterval);
    }

    public String getMainIndicator() {
        return mainIndicator;
    }

    public void setMainIndicator(String mainIndicator) {
        this.mainIndicator = mainIndicator;
        SPUtils.put("chart_main_indicator", mainIndicator);
    }

    public String getSubIndicator() {
        return subIndicator;
    }

    public void setSubIndicator(String subIndicator) {
        this.subIndicator = subIndicator;
        SPUtils.put("chart_sub_indicator", subIndicator);
    }
}
