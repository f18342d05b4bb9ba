package com.caltezo.biz.bean.spot.order;

/**
 * 进阶限价单: body of the spot order request, filled by the trade page's order form.
 */
public class AdvancedLimitOrderBean {
    public static class Req extends OrderReq {
        /** 0 good till canceled, 2 post only, 3 fill or kill, 4 immediate or cancel. */
        public int orderType;
        public String price;
        public String size;
    }
}
