package com.caltezo.okex.ui.spot.buysell.strategy;

import android.support.annotation.StringRes;

/**
 * One entry of the order-type list of the spot trade page: the label of the order type and the
 * strategy that handles it. The first entry of the list is marked.
 */
public class StrategyBean {

    @StringRes
    private final int title;
    private final BaseStrategy strategy;
    private boolean first;

    public StrategyBean(@StringRes int title, BaseStrategy strategy) {
        this.title = title;
        this.strategy = strategy;
    }

    @StringRes
    public int getTitle() {
        return title;
    }

    public BaseStrategy getStrategy() {
        return strategy;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
