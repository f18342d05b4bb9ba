package com.caltezo.biz.bean;

/**
 * One risk tier of a swap contract: positions from minAmount to maxAmount contracts may use at most
 * maxLevelRate leverage and need positionMarginRate (a fraction) as margin.
 */
public class SwapRiskLevelBean {
    private int id;
    private double minAmount;
    private double maxAmount;
    private String maxLevelRate;
    private double positionMarginRate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(double minAmount) {
        this.minAmount = minAmount;
    }

    public double getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(double maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getMaxLevelRate() {
        return maxLevelRate;
    }

    public void setMaxLevelRate(String maxLevelRate) {
        this.maxLevelRate = maxLevelRate;
    }

    public double getPositionMarginRate() {
        return positionMarginRate;
    }

    public void setPositionMarginRate(double positionMarginRate) {
        this.positionMarginRate = positionMarginRate;
    }
}
