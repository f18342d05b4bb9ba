package com.caltezo.biz.bean.futures;

/**
 * Leverage of a contract: the coin's highest leverage and the user's setting per side (in crossed
 * mode only the long side counts).
 */
public class FuturesGetLeverRateRes {
    private String currencyMax;
    /** "crossed" or "fixed". */
    private String marginMode;
    private UserLeverage longLeverage;
    private UserLeverage shortLeverage;

    public String getCurrencyMax() {
        return currencyMax;
    }

    public void setCurrencyMax(String currencyMax) {
        this.currencyMax = currencyMax;
    }

    public String getMarginMode() {
        return marginMode;
    }

    public void setMarginMode(String marginMode) {
        this.marginMode = marginMode;
    }

    public UserLeverage getLongLeverage() {
        return longLeverage;
    }

    public void setLongLeverage(UserLeverage longLeverage) {
        this.longLeverage = longLeverage;
    }

    public UserLeverage getShortLeverage() {
        return shortLeverage;
    }

    public void setShortLeverage(UserLeverage shortLeverage) {
        this.shortLeverage = shortLeverage;
    }
}
