package com.caltezo.biz.bean.spot.order;

/**
 * 止损委托单: body of the spot order request. The trade strategies that fill it are not in the app yet,
 * so no field is known.
 */
public class TriggerOrderBean {

    public static class Req {
    }
}
