package com.caltezo.biz.bean.spot.order;

/**
 * 冰山委托单: body of the spot order request, filled by the trade page's order form.
 */
public class IcebergOrderBean {
    public static class Req extends OrderReq {
        /** Depth from the best price as a fraction. */
        public String priceWrap;
        public String singleAvg;
        public String continuousPrice;
        public String tradeAmount;
    }
}
