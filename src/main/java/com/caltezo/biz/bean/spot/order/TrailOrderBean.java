package com.caltezo.biz.bean.spot.order;

/**
 * 移动止盈止损单: body of the spot order request, filled by the trade page's order form.
 */
public class TrailOrderBean {
    public static class Req extends OrderReq {
        /** Callback rate as a fraction, e.g. 0.01 for 1%. */
        public String priceRange;
        public String activatePrice;
        public String tradeAmount;
    }
}
