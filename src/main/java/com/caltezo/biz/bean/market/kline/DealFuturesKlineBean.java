package com.caltezo.biz.bean.market.kline;

import java.util.ArrayList;

/**
 * Latest deals of a futures contract; amount counts contracts until it is converted for display.
 */
public class DealFuturesKlineBean extends ArrayList<DealFuturesKlineBean.Deal> {

    public static class Deal {
        public String amount;
        public String price;
    }
}
