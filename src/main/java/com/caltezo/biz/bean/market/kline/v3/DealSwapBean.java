package com.caltezo.biz.bean.market.kline.v3;

import java.util.ArrayList;

/**
 * Latest deals of perpetual swap contracts; size counts contracts until it is converted for
 * display.
 */
public class DealSwapBean extends ArrayList<DealSwapBean.Deal> {

    public static class Deal {
        public String contract;
        public String size;
        public String price;
        /** "buy" or "sell". */
        public String side;
        public String timestamp;
    }
}
