package com.caltezo.biz.bean.spot.order;

/**
 * TWAP单: body of the spot order request. The trade strategies that fill it are not in the app yet,
 * so no field is known.
 */
public class TwapOrderBean {

    public static class Req {
    }
}
