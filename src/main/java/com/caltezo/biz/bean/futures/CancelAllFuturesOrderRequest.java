package com.caltezo.biz.bean.futures;

/**
 * Cancels all open orders of a futures coin.
 */
public class CancelAllFuturesOrderRequest {

    public static class CancelAllFuturesOrderReq {
        public String symbol;
    }

    public static class CancelAllFuturesOrderRes {
    }
}
