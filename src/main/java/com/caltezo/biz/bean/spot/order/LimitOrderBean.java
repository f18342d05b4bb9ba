package com.caltezo.biz.bean.spot.order;

/**
 * 限价单: body of the spot order request. The trade strategies that fill it are not in the app yet,
 * so no field is known.
 */
public class LimitOrderBean {

    public static class Req {
    }
}
