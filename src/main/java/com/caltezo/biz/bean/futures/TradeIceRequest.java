package com.caltezo.biz.bean.futures;

/**
 * 冰山委托下单: amount contracts in slices of singleAvg, priced depthRate (a fraction) off the
 * best price and never beyond continuousPrice.
 */
public class TradeIceRequest {

    public static class TradeIceReq extends BaseFuturesTradeReq {
        public double depthRate;
        public double continuousPrice;
        public int amount;
        public int singleAvg;
    }
}
