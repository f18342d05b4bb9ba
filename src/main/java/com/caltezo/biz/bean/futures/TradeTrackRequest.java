package com.caltezo.biz.bean.futures;

/**
 * 跟踪委托下单: follows the market from price and fires after it turns back by range (a
 * fraction, 0.02 = 2%).
 */
public class TradeTrackRequest {

    public static class TradeTrackReq extends BaseFuturesTradeReq {
        public double price;
        public double range;
        public int amount;
    }
}
