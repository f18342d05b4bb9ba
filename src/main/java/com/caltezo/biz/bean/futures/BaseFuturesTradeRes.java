package com.caltezo.biz.bean.futures;

/**
 * Reply to a futures order: {"result":true,"orderId":84314255}. When a limit order would trade at
 * a worse price (code 20018), priceFlag carries the price the server offers instead.
 */
public class BaseFuturesTradeRes {
    public boolean result;
    public long orderId;
    public Double priceFlag;
}
