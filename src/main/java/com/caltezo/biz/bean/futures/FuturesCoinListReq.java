package com.caltezo.biz.bean.futures;

/**
 * Asks for the futures coins with prices in the given valuation currency (lower case, e.g. "usd").
 */
public class FuturesCoinListReq {
    public String nativeCurrency;

    public FuturesCoinListReq(String nativeCurrency) {
        this.nativeCurrency = nativeCurrency;
    }
}
