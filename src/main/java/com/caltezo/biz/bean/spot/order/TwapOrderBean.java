package com.caltezo.biz.bean.spot.order;

/**
 * TWAP单: body of the spot order request, filled by the trade page's order form.
 */
public class TwapOrderBean {
    public static class Req extends OrderReq {
        public String sweepRange;
        public String sweepProportion;
        public String singleAmount;
        public String continuousPrice;
        /** Seconds between two orders. */
        public String entrustInterval;
        public String tradeAmount;
    }
}
