/*
 * A getter/setter bean for one swap contract's equity; every accessor stores or returns its field
 * unchanged, with no checks. All fields except marginMode are Strings, so callers parse them, for
 * example with BigDecimal, before doing arithmetic. Callers must also handle null, which any unset
 * field keeps, and the empty margin rates.
 */
package com.caltezo.biz.bean;

/**
 * Account equity of one swap contract. Amounts come as decimal strings; marginRate and
 * positionMarginRate are fractions, or empty when there is no position.
 */
public class SwapAccountEquityBean {
    private String contract;
    private String coinName;
    /**
     * 1 全仓, 2 逐仓
     */
    private int marginMode;
    private String accountRights;
    private String availableMargin;
    private String openMarginHold;
    private String posMargin;
    /**
     * A fraction, e.g. "0.25" is 25%; empty instead of "0" without a position, so check for empty
     * before parsing.
     */
    private String marginRate;
    private String positionMarginRate;
    private String bigBalance;
    private String smallBalance;
    private String profitReal;
    private String profitUnreal;

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public int getMarginMode() {
        return marginMode;
    }

    /**
     * Stores any int as given; an unset mode reads 0, which is neither 1 nor 2.
     */
    public void setMarginMode(int marginMode) {
        this.marginMode = marginMode;
    }

    public String getAccountRights() {
        return accountRights;
    }

    public void setAccountRights(String accountRights) {
        this.accountRights = accountRights;
    }

    public String getAvailableMargin() {
        return availableMargin;
    }

    public void setAvailableMargin(String availableMargin) {
        this.availableMargin = availableMargin;
    }

    public String getOpenMarginHold() {
        return openMarginHold;
    }

    public void setOpenMarginHold(String openMarginHold) {
        this.openMarginHold = openMarginHold;
    }

    public String getPosMargin() {
        return posMargin;
    }

    public void setPosMargin(String posMargin) {
        this.posMargin = posMargin;
    }

    public String getMarginRate() {
        return marginRate;
    }

    public void setMarginRate(String marginRate) {
        // Takes the string unchanged, including empty; nothing is parsed here.
        this.marginRate = marginRate;
    }

    public String getPositionMarginRate() {
        return positionMarginRate;
    }

    public void setPositionMarginRate(String positionMarginRate) {
        this.positionMarginRate = positionMarginRate;
    }

    public String getBigBalance() {
        return bigBalance;
    }

    public void setBigBalance(String bigBalance) {
        this.bigBalance = bigBalance;
    }

    public String getSmallBalance() {
        return smallBalance;
    }

    public void setSmallBalance(String smallBalance) {
        this.smallBalance = smallBalance;
    }

    public String getProfitReal() {
        return profitReal;
    }

    public void setProfitReal(String profitReal) {
        this.profitReal = profitReal;
    }

    public String getProfitUnreal() {
        return profitUnreal;
    }

    public void setProfitUnreal(String profitUnreal) {
        this.profitUnreal = profitUnreal;
    }
}
