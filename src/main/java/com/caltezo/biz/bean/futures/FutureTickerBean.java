/*
 * Request and response shapes for futures market tickers. FutureTickerResp is itself an ArrayList
 * of Ticker for list bodies. FutureTicker4Quote groups the tickers of one product by contract
 * period, together with its index. Ticker equality depends on contractId alone, so list lookups
 * find the entry for a contract whatever prices it currently holds.
 */
package com.caltezo.biz.bean.futures;

import java.util.ArrayList;

/**
 * Description: 合约行情的请求和返回类
 */
public class FutureTickerBean {

    public static class FutureTickerReq {

        /**
         * Defaults to "f_all", with an empty contractType, so the request is not limited to one
         * product or period.
         */
        public String symbol = "f_all"; //btc_usd
        public String contractType = ""; //'当周 this_week, 次周 next_week, 季度 quarter, 永续 swap

        public FutureTickerReq() {
        }
    }

    /**
     * Extends ArrayList, so a JSON array of tickers fills it directly without a wrapper object.
     */
    public static class FutureTickerResp
            extends ArrayList<Ticker> {
        /**
         * {"code":0,"message":"",
         * "value":[
         * {"contractId":2014032800001,"symbol":"ltc_usd","contractType":"quarterly","high":16.7,"usdCnyRate":6.2598,"last":15,"low":16.7,"change":-0.34,"changePercentage":-1.1,"close":12.23,"volume":181614,"coinVolume":1000500}
         * ]}
         * OR
         * {"value":[{"contractId":2014032800001,"symbol":"ltc_usd","high":16.7,"last":15,"low":16.7,"volume":181614,"coinVolume":1000500,"sellOrderAmount":181614,"buyOrderAmount":1000500}]}
         */
        public FutureTickerResp() {
        }
    }

    public static class Ticker {

        //        {"symbol":"ltc_usd","contractId":2017012600002,"high":15.93,"low":13.19,
//                "last":13.19,"buy":13.1,"sell":13.23,"unitAmount":1.0,"fundRate":1E-4,"volume":7950.0,
//                "coinVolume":618.4425,"holdAmount":0.0,"markPrice":13.2014,"dayLow":12.51,
//                "dayHigh":15.93,"period":15,"longOrderAmut":0.0,"shortOrderAmut":0.0,
//                "changePercent":5.084922904701178,"status":0}
        public double high;
        public double low;
        public double last;
        public double buy;
        public double sell;
        public double changePercent;
        public long contractId; // 合约ID
        public String symbol; //产品类型: btc_usd:比特币，ltc_usd:莱特币，eth_usd:以太
        public int contractType; //合约类型 0：当周 1：次周 2：季度 3：永续
        public double volume; //成交总量
        public double unitAmount;
        public double coinVolume;
        public double holdAmount; //期货概念，持仓量
        public double markPrice; //期货概念，当前标记价格。数值为空时代表暂无
        public int status;

        // 按合约ID判断相等
        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o != null) {
                if (o == this) {
                    result = true;
                } else {
                    if (o instanceof Ticker) {
                        Ticker ft = (Ticker) o;
                        if (contractId == ft.contractId) {
                            result = true;
                        }
                    }
                }
            }
            return result;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits the same way Long.hashCode does, which keeps the
            // hash consistent with equals. For example, an id of 2^32 + 5 gives 5 XOR 1, which is
            // 4.
            return (int) (contractId ^ (contractId >>> 32));
        }

        public Ticker() {
        }

    }

    /**
     * Holds one Ticker per contract period plus the index. A field stays null when the body has no
     * entry for that period.
     */
    public static class FutureTicker4QuoteValue {
        public Ticker this_week;
        public Ticker next_week;
        public Ticker quarter;
        public Ticker swap;
        public TickerIndex index;
    }

    public static class FutureTicker4Quote {
        public String name;
        public FutureTicker4QuoteValue value;
    }

    /**
     * Summary of the underlying index, with usdCnyRate giving the conversion rate alongside the
     * prices.
     */
    public static class TickerIndex {

        public double high;
        public double changePercent;
        public double last;
        public double open;
        public double low;
        public double usdCnyRate;
    }

}
