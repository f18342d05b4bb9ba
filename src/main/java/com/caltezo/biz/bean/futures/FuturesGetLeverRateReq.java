package com.caltezo.biz.bean.futures;

/**
 * Asks for the leverage of one contract (instrumentId, the product id) of a coin (currency, the
 * symbol description such as "BTC").
 */
public class FuturesGetLeverRateReq {
    private String instrumentId;
    private String currency;

    public String getInstrumentId() {
        return instrumentId;
    }

    public void setInstrumentId(String instrumentId) {
        this.instrumentId = instrumentId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
