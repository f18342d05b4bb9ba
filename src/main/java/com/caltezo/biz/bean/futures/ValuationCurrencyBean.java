package com.caltezo.biz.bean.futures;

/**
 * A currency assets can be valued in. nativeRate is filled on the client from the matching
 * ExchangeRateBean.
 */
public class ValuationCurrencyBean {
    public int currencyId;
    public double nativeRate;
}
