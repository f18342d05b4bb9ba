package com.caltezo.biz.bean.futures;

/**
 * Rate of a valuation currency against the base currency.
 */
public class ExchangeRateBean {
    public int currencyId;
    public double nativeRate;
}
