/*
 * Holds one fiat withdrawal channel as private fields behind plain getter and setter pairs: its
 * ids and kind, the display unit, a precision, the withdrawal limits, the fee parts for the
 * platform and for the channel, and two remarks. Limits and fees are kept as strings, so any
 * caller doing arithmetic must parse them first. Only the ids, type and precision are ints, which
 * read 0 when never set, while every string reads null. The class checks nothing, so a minimum
 * above a maximum or a missing fee comes through unchanged.
 */
package com.caltezo.biz.bean.common;

/**
 * A fiat withdrawal channel with its limits and fees. Fees are a proportion of the amount plus a
 * fixed part, once for the platform (withdraw*) and once for the channel (channelWithdraw*).
 */
public class WithdrawChannelBean {
    private int channelId;
    /**
     * The fiat currency the channel pays out in; the withdrawal code is sent for it.
     */
    private int currencyId;
    /**
     * type is the numeric kind and typeName its text; nothing here keeps the two in step.
     */
    private int type;
    private String typeName;
    private String channelUnit;
    /**
     * An int apart from the string amounts; nothing in this class rounds any amount to it.
     */
    private int precision;
    /**
     * This limit, the single minimum and maximum and the daily total are all strings; no order
     * between them is enforced here.
     */
    private String maxWithdrawBalance;
    private String channelSingleWithdrawMin;
    private String channelSingleWithdrawMax;
    private String channelDailyTotal;
    /**
     * withdrawFee sits beside its proportion and fixed parts, but this class never computes it
     * from them, so all three hold exactly what was set.
     */
    private String withdrawFee;
    private String withdrawFeeProportion;
    private String withdrawFixedFee;
    /**
     * The channel's three fee fields mirror the platform's and are likewise only stored, never
     * derived.
     */
    private String channelWithdrawFee;
    private String channelWithdrawFeeProportion;
    private String channelWithdrawFixedFee;
    /**
     * The platform's and the channel's remark texts are kept separate, like the fees.
     */
    private String withdrawRemark;
    private String channelWithdrawRemark;

    /**
     * Each accessor reads or writes its field directly, with no conversion or validation.
     */
    public int getChannelId() { return channelId; }
    public void setChannelId(int channelId) { this.channelId = channelId; }
    public int getCurrencyId() { return currencyId; }
    public void setCurrencyId(int currencyId) { this.currencyId = currencyId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTypeName() { return typeName; }
    public void setTypeName(String typeName) { this.typeName = typeName; }
    public String getChannelUnit() { return channelUnit; }
    public void setChannelUnit(String channelUnit) { this.channelUnit = channelUnit; }
    public int getPrecision() { return precision; }
    public void setPrecision(int precision) { this.precision = precision; }
    public String getMaxWithdrawBalance() { return maxWithdrawBalance; }
    public void setMaxWithdrawBalance(String maxWithdrawBalance) { this.maxWithdrawBalance = maxWithdrawBalance; }
    public String getChannelSingleWithdrawMin() { return channelSingleWithdrawMin; }
    public void setChannelSingleWithdrawMin(String channelSingleWithdrawMin) { this.channelSingleWithdrawMin = channelSingleWithdrawMin; }
    public String getChannelSingleWithdrawMax() { return channelSingleWithdrawMax; }
    public void setChannelSingleWithdrawMax(String channelSingleWithdrawMax) { this.channelSingleWithdrawMax = channelSingleWithdrawMax; }
    public String getChannelDailyTotal() { return channelDailyTotal; }
    public void setChannelDailyTotal(String channelDailyTotal) { this.channelDailyTotal = channelDailyTotal; }
    public String getWithdrawFee() { return withdrawFee; }
    public void setWithdrawFee(String withdrawFee) { this.withdrawFee = withdrawFee; }
    public String getWithdrawFeeProportion() { return withdrawFeeProportion; }
    public void setWithdrawFeeProportion(String withdrawFeeProportion) { this.withdrawFeeProportion = withdrawFeeProportion; }
    public String getWithdrawFixedFee() { return withdrawFixedFee; }
    public void setWithdrawFixedFee(String withdrawFixedFee) { this.withdrawFixedFee = withdrawFixedFee; }
    public String getChannelWithdrawFee() { return channelWithdrawFee; }
    public void setChannelWithdrawFee(String channelWithdrawFee) { this.channelWithdrawFee = channelWithdrawFee; }
    public String getChannelWithdrawFeeProportion() { return channelWithdrawFeeProportion; }
    public void setChannelWithdrawFeeProportion(String channelWithdrawFeeProportion) { this.channelWithdrawFeeProportion = channelWithdrawFeeProportion; }
    public String getChannelWithdrawFixedFee() { return channelWithdrawFixedFee; }
    public void setChannelWithdrawFixedFee(String channelWithdrawFixedFee) { this.channelWithdrawFixedFee = channelWithdrawFixedFee; }
    public String getWithdrawRemark() { return withdrawRemark; }
    public void setWithdrawRemark(String withdrawRemark) { this.withdrawRemark = withdrawRemark; }
    public String getChannelWithdrawRemark() { return channelWithdrawRemark; }
    public void setChannelWithdrawRemark(String channelWithdrawRemark) { this.channelWithdrawRemark = channelWithdrawRemark; }
}
