package com.caltezo.biz.bean.futures;

/**
 * Open interest and 24h volume of a futures coin, per contract period and in total.
 */
public class FutureOverviewRequest {

    public static class FutureOverviewReq {
        public String symbol;
    }

    public static class FutureOverviewRes {
        public Overview all = new Overview();
        public Overview this_week = new Overview();
        public Overview next_week = new Overview();
        public Overview quarter = new Overview();
    }

    /**
     * hold and amount24h count contracts, the *Bit values coins; price is the last price.
     */
    public static class Overview {
        public double hold;
        public double holdAmountBit;
        public double amount24h;
        public double amount24hbit;
        public double price;
    }
}
