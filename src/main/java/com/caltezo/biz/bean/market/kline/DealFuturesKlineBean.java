package com.caltezo.biz.bean.market.kline;

import java.util.ArrayList;

/**
 * Latest deals of a futures contract; amount counts contracts until it is converted for display.
 */
public class DealFuturesKlineBean extends ArrayList<DealFuturesKlineBean.Deal> {

    public static class Deal {
        public String amount;
        public String price;
        /** Deal time in milliseconds. */
        public long createdDate;
        /** The order kind: 1 open long, 2 open short, 3 close long, 4 close short. */
        public int type;
    }
}
