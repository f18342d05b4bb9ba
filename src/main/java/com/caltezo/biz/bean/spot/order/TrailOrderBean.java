package com.caltezo.biz.bean.spot.order;

/**
 * 移动止盈止损单: body of the spot order request. The trade strategies that fill it are not in the app yet,
 * so no field is known.
 */
public class TrailOrderBean {

    public static class Req {
    }
}
