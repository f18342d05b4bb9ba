/*
 * Holds one funding settlement as eight private String fields, each reached only through its own
 * getter and setter pair. The accessors read or write the field directly with no parsing or
 * checking, so whatever string was set, including null, is what comes back.
 */
package com.caltezo.biz.bean;

/**
 * One funding settlement of a swap contract, all figures as decimal strings.
 */
public class SwapFundingSettleBean {
    /**
     * Counts, times, prices and rates all stay Strings here, so any arithmetic needs parsing
     * first, and a field never set reads null.
     */
    private String count;
    private String settleTime;
    private String apportionRate;
    private String price;
    private String lossSharing;
    private String riskSharing;
    /**
     * The two funding rates are held apart; nothing here converts or compares them.
     */
    private String fundingRate;
    private String realFundingRate;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSettleTime() {
        return settleTime;
    }

    public void setSettleTime(String settleTime) {
        this.settleTime = settleTime;
    }

    public String getApportionRate() {
        return apportionRate;
    }

    public void setApportionRate(String apportionRate) {
        this.apportionRate = apportionRate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLossSharing() {
        return lossSharing;
    }

    public void setLossSharing(String lossSharing) {
        this.lossSharing = lossSharing;
    }

    public String getRiskSharing() {
        return riskSharing;
    }

    public void setRiskSharing(String riskSharing) {
        this.riskSharing = riskSharing;
    }

    public String getFundingRate() {
        return fundingRate;
    }

    public void setFundingRate(String fundingRate) {
        this.fundingRate = fundingRate;
    }

    public String getRealFundingRate() {
        return realFundingRate;
    }

    public void setRealFundingRate(String realFundingRate) {
        this.realFundingRate = realFundingRate;
    }
}
