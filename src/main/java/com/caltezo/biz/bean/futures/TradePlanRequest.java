package com.caltezo.biz.bean.futures;

/**
 * 计划委托下单: an order placed at price once the market reaches triggerPrice.
 */
public class TradePlanRequest {

    public static class TradePlanReq extends BaseFuturesTradeReq {
        public double triggerPrice;
        public double price;
        /**
         * 委托数量：合约张数
         */
        public int amount;
    }
}
