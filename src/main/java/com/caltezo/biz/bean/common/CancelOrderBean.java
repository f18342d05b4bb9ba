package com.caltezo.biz.bean.common;

/**
 * Reply to cancelling spot orders. No caller reads its fields yet.
 */
public class CancelOrderBean {

    public static class Resp {
    }
}
