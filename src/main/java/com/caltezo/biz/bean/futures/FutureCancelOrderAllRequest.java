package com.caltezo.biz.bean.futures;

/**
 * Cancels all open orders of a contract and side before it is closed at market.
 */
public class FutureCancelOrderAllRequest {

    public static class FutureCancelOrderAllReq {
        public String contractId;
        public String leverRate;
        public String type;
    }

    public static class FutureCancelOrderAllRes {
    }
}
