package com.caltezo.biz.bean.futures;

/**
 * Time left until a contract is delivered.
 */
public class FutureDeliveryTimerRequest {

    public static class FutureDeliveryTimerReq {
        public String contractId;
    }

    /**
     * timer: milliseconds until delivery.
     */
    public static class FutureDeliveryTimerRes {
        public long timer;
    }
}
