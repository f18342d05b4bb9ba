package com.caltezo.biz.bean.futures;

/**
 * Push of the mark price of a futures or swap contract (contract names a swap contract).
 */
public class FuturesMarkPrice {
    public String contract;
    public double markPrice;
}
