package com.caltezo.biz.bean.futures;

/**
 * Adds margin to a fixed-margin position. No caller in the app fills it yet.
 */
public class FutureAddFixedBondRequest {

    public static class FutureAddFixedBondReq {
    }

    public static class FutureAddFixedBondRes {
    }
}
