package com.caltezo.biz.bean.futures;

/**
 * 时间加权委托下单: tradeValueIni contracts, at most singleMax per order, one order every
 * initiativeTime seconds, within initiativePrice; the variance and sweep ratio are fractions.
 */
public class TradeInitiativeRequest {

    public static class TradeInitiativeReq extends BaseFuturesTradeReq {
        public double pricevarianceRadio;
        public double sweepratioRadio;
        public double initiativePrice;
        public int initiativeTime;
        public int tradeValueIni;
        public int singleMax;
    }
}
