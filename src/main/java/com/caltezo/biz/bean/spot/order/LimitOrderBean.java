package com.caltezo.biz.bean.spot.order;

/**
 * 限价单: body of the spot order request, filled by the trade page's order form.
 */
public class LimitOrderBean {
    public static class Req extends OrderReq {
        /** 0 limit, 1 market; the market bean fills the same field. */
        public int orderType = 0;
        public String price;
        public String size;
    }
}
