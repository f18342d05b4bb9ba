package com.caltezo.biz.bean.swap;

/**
 * Reply to a swap order. With code 40202/40203 availableOpen carries how many contracts can still
 * be opened or closed; with 40224/40225 priceLimit carries the highest or lowest allowed price
 * (USD).
 */
public class SwapBaseFuturesTradeRes {
    public String availableOpen;
    public double priceLimit;
}
