/*
 * Shapes for a swap contract ticker reply and its index. @Keep on every class asks the shrinker to
 * leave them and their fields intact, which the JSON parser needs to match keys by name.
 * SwapTicker equality depends only on contractId.
 */
package com.caltezo.biz.bean.swap;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public class SwapFutureTickerBean {


    @Keep
    public static class SwapTickerReq {
        public String contract = "";
    }


    /**
     * The reply is one ticker object, so the response type is SwapTicker itself and inherits its
     * contractId-based equals.
     */
    @Keep
    public static class SwapFutureTickerResp extends SwapTicker{
    }


    @Keep
    public static class SwapTicker {

        public long contractId; //合约ID

        public String contract;

        public String coinName;

        public int holdAmount;


        public double close;//昨收
        public double open;//开盘价
        public double high;  //准确来讲，是最大值
        public double low; //准确来讲，是最小值

        public double volume;
        public double changePercent;


        public double coinVolume;

        public double unitAmount;


        private static ArrayList<com.caltezo.biz.bean.futures.FutureTickerBean.FutureTicker4Quote> list = new ArrayList<>();


        public double highLimit; //最高价
        public double lowLimit; //最低价

        public double usdCnyRate;


        @Override
        public boolean equals(Object o) {

            if (o == null) return false;
            if (o == this) return true;
            if (!(o instanceof SwapTicker)) return false;
            SwapTicker instance = (SwapTicker) o;
            // True exactly when the two contract ids match; prices and names are ignored.
            return !(this.contractId != instance.contractId);
        }

        @Override
        public int hashCode() {
            // Same fold as Long.hashCode, so equal ids hash alike.
            return (int) (contractId ^ (contractId >>> 32));
        }
    }


    @Keep
    public static class SwapTickerIndex {

        /**
         * Snake-case names mirror the JSON keys directly.
         */
        public String instrument_id;
        public double futureIndex;

        public double timestamp;

        //新增24小时最高和最低
        public double open_24h;//开盘价
        public double high_24h;
        public double low_24h;

        //新增日成交量
        public double volume_24h;

        public double last;


    }

}
