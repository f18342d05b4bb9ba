package com.caltezo.biz.bean.futures;

/**
 * Cancels one futures order; the path names the kind of order (trade/cancelOrder.do,
 * strategy/cancelPlan.do ...).
 */
public class FutureCancelOrderRequest {

    public static class FutureCancelOrderReq {
        public String symbol;
        public long orderId;
        public long contractId;
    }

    public static class FutureCancelOrderRes {
    }
}
