/*
 * Request and reply shapes for futures tickers. The reply is a bare JSON array of Ticker rows;
 * Ticker equality and hashing depend only on contractId, so two snapshots of the same contract
 * compare equal whatever their prices. The quote and index classes are plain field holders.
 */
package com.caltezo.biz.bean.swap;

import java.util.ArrayList;

public class FutureTickerBean {


    public static class FutureTickerReq {
        /**
         * Defaults to the literal "f_all", and contractType to an empty string, when not set.
         */
        public String symbol = "f_all";

        public String contractType = "";
    }


    /**
     * Extends the list so a bare JSON array parses straight into it.
     */
    public static class FutureTickerResp extends ArrayList<Ticker> {

    }

    public static class Ticker {


        public double changePercent;
        public String symbol;
        public double usdCnyRate;
        public double last;  //现在价 可以确保与行情数据一致
        public double high;  //现在改为最大值
        public long contractId; //合约ID
        public double volume;
        public int contractType; //合约类型标示    21  week   22 next_week   1 current_quarter  2 next_quarter
        public double low; //最低价
        public double sell;  //卖一价
        public double buy;  //买一价

        public double markPrice;

        public double unitAmount; //单位（USD/张）吧

        public int status; //0是停牌 1开放

        public double coinVolume;

        public double holdAmount;


        @Override
        public boolean equals(Object o) {

            if (o == null) return false;
            if (o == this) return true;
            if (!(o instanceof Ticker)) return false;
            Ticker instance = (Ticker) o;
            // Double negation of a != test: true exactly when both contract ids are equal.
            return !(this.contractId != instance.contractId);
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into an int as Long.hashCode does, keeping it consistent with
            // equals; id 4294967298 gives 1 ^ 4294967298, truncated to 3.
            return (int) (contractId ^ (contractId >>> 32));
        }
    }


    public static class SwapFutureTicker4Quote {


        public String contract;
        public int contractId;
        public double coinVolume;
        public double volume;
        public double close;
        public double holdAmount;

        public String coinName;  //币名称 新加的，可用于筛选

        public double highLimit; //最高价
        public double lowLimit; //最低价

        public double open;
        public double high;  //准确来讲，是最大值
        public double low; //准确来讲，是最小值

        public double unitAmount;
        public double changePercent;

    }


    public static class TickerIndex {
        public double usdCnyRate;
        public double open;
        public double high;  //是最大值
        public double low; //准确来讲，是最小值
        public double last;  //现在价 可以确保与行情数据一致
        public double changePercent;


    }
}
