package com.caltezo.biz.bean.spot.order;

/**
 * 市价单: body of the spot order request, filled by the trade page's order form.
 */
public class MarketOrderBean {
    public static class Req extends OrderReq {
        public int orderType = 1;
        /** A market sell gives the base amount, a market buy the quote amount it spends. */
        public String size;
        public String quoteSize;
    }
}
