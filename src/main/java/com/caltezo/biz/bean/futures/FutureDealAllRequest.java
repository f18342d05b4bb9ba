package com.caltezo.biz.bean.futures;

/**
 * 市价全平: closes the whole position of a contract and side at market.
 */
public class FutureDealAllRequest {

    public static class FutureDealAllReq {
        public Long contractId;
        public String symbol;
        public int leverRate;
        /**
         * 3 平多, 4 平空.
         */
        public int type;
    }

    /**
     * timeWait is the number of seconds to wait before closing may be asked again; alert explains
     * what blocks the close (code 21011: open orders that must be cancelled first).
     */
    public static class FutureDealAllRes {
        public long timeWait;
        public Alert alert;
    }

    /**
     * freezeAmount is counted in contracts when amountUnit is 0, in coins otherwise.
     */
    public static class Alert {
        public String title;
        public String detail;
        public double freezeAmount;
        public int amountUnit;
        public String orderType;
    }
}
