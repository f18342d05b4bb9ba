package com.caltezo.biz.bean.spot.order;

/**
 * 冰山委托单: body of the spot order request. The trade strategies that fill it are not in the app yet,
 * so no field is known.
 */
public class IcebergOrderBean {

    public static class Req {
    }
}
