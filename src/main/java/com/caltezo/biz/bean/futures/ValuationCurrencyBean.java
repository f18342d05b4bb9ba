package com.caltezo.biz.bean.futures;

/**
 * A currency assets can be valued in. nativeRate is filled on the client from the matching
 * ExchangeRateBean.
 */
public class ValuationCurrencyBean {
    public int currencyId;
    public double nativeRate;
    /** The currency's code, e.g. "usd". */
    public String currency;
    /** The sign shown before amounts, e.g. "$". */
    public String symbol;
    /** Decimal places of amounts in this currency. */
    public int precision;

    public ValuationCurrencyBean() {
    }

    public ValuationCurrencyBean(int currencyId, String currency, String symbol, int precision) {
        this.currencyId = currencyId;
        this.currency = currency;
        this.symbol = symbol;
        this.precision = precision;
    }
}
