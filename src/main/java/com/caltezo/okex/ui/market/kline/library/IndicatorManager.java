package com.caltezo.okex.ui.market.kline.library;

import com.caltezo.okex.ui.market.kline.library.indicator.Expression;
import com.caltezo.okex.ui.market.kline.library.indicator.Indicator;
import com.caltezo.okex.ui.market.kline.library.indicator.impl.IndicatorUtils;
import com.caltezo.okex.ui.market.kline.library.indicator.impl.SpecialIndicator;

import java.util.HashMap;
import java.util.Map;

/**
 * The main and sub indicator drawn for each data source, with the chart-wide switches: whether the
 * price axis is drawn and which averaging the MA lines use (0 simple, 1 weighted, 2 smoothed).
 */
public class IndicatorManager {

    private static final IndicatorManager INSTANCE = new IndicatorManager();

    private final Map<String, Indicator> mainIndicators = new HashMap<>();
    private final Map<String, Indicator> subIndicators = new HashMap<>();
    private boolean axisEnabled = true;
    private int indicatorModel = 0;

    public static IndicatorManager getInstance() {
        return INSTANCE;
    }

    public void setAxisEnabled(boolean axisEnabled) {
        this.axisEnabled = axisEnabled;
    }

    public boolean isAxisEnabled() {
        return axisEnabled;
    }

    public void setIndicatorModel(int indicatorModel) {
        this.indicatorModel = indicatorModel;
        clear();
    }

    public int getIndicatorModel() {
        return indicatorModel;
    }

    public Indicator getMainIndicator(String dataSourceName) {
        return mainIndicators.get(dataSourceName);
    }

    public Indicator getSubIndicator(String dataSourceName) {
        return subIndicators.get(dataSourceName);
    }

    /**
     * Makes the named indicator the main one of the data source, keeping the one in place when it
     * has that name already. A name without a formula ("M") leaves the main area bare.
     */
    public Indicator selectMainIndicator(String dataSourceName, String name) {
        return select(mainIndicators, dataSourceName, name);
    }

    public Indicator selectSubIndicator(String dataSourceName, String name) {
        return select(subIndicators, dataSourceName, name);
    }

    /**
     * The time-sharing chart's average line as the main indicator.
     */
    public Indicator selectTimeShareIndicator(String dataSourceName) {
        Indicator current = mainIndicators.get(dataSourceName);
        if (!(current instanceof SpecialIndicator)) {
            current = new SpecialIndicator(dataSourceName);
            mainIndicators.put(dataSourceName, current);
        }
        return current;
    }

    private Indicator select(Map<String, Indicator> indicators, String dataSourceName, String name) {
        Indicator current = indicators.get(dataSourceName);
        if (current != null && !(current instanceof SpecialIndicator) && current.getName().equals(name)) {
            return current;
        }
        Expression expression = IndicatorUtils.create(name);
        if (expression == null) {
            indicators.remove(dataSourceName);
            return null;
        }
        current = new Indicator(dataSourceName, expression);
        current.setParamsText(IndicatorUtils.loadParams(dataSourceName, name));
        indicators.put(dataSourceName, current);
        return current;
    }

    /**
     * Drops every worked-out value, so each indicator is calculated again from the candles it
     * draws next.
     */
    public void clear() {
        for (Indicator indicator : mainIndicators.values()) indicator.clear();
        for (Indicator indicator : subIndicators.values()) indicator.clear();
    }
}
