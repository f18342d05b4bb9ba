package com.caltezo.biz.bean.futures;

/**
 * Push of the mark price of a futures contract.
 */
public class FuturesMarkPrice {
    public double markPrice;
}
