package com.caltezo.biz.bean.spot.order;

/**
 * 止损委托单: body of the spot order request, filled by the trade page's order form.
 */
public class TriggerOrderBean {
    public static class Req extends OrderReq {
        public String triggerPrice;
        public String tradePrice;
        public String tradeAmount;
    }
}
