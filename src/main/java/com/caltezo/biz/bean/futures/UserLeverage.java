package com.caltezo.biz.bean.futures;

/**
 * The user's leverage on one side, with the range it may be set within.
 */
public class UserLeverage {
    private String leverage;
    private String min;
    private String max;

    public String getLeverage() {
        return leverage;
    }

    public void setLeverage(String leverage) {
        this.leverage = leverage;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
