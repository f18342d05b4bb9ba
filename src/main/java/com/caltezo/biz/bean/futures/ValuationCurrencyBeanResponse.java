package com.caltezo.biz.bean.futures;

/**
 * The valuation currency the user has chosen.
 */
public class ValuationCurrencyBeanResponse {
    public int currencyId;
}
