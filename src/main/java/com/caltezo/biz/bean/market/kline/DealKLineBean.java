package com.caltezo.biz.bean.market.kline;

import java.util.ArrayList;

/**
 * Latest deals of a spot pair; amount and price are replaced by their display text before they
 * are shown.
 */
public class DealKLineBean extends ArrayList<DealKLineBean.Deal> {

    public static class Deal {
        public String amount;
        public String price;
        /** Deal time in milliseconds. */
        public long createdDate;
        /** 1 buy, 2 sell. */
        public int side;
    }
}
