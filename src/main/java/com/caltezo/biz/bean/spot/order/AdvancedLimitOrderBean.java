package com.caltezo.biz.bean.spot.order;

/**
 * 进阶限价单: body of the spot order request. The trade strategies that fill it are not in the app yet,
 * so no field is known.
 */
public class AdvancedLimitOrderBean {

    public static class Req {
    }
}
