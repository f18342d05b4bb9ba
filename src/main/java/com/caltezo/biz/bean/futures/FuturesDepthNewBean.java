package com.caltezo.biz.bean.futures;

/**
 * Depth of a futures contract over HTTP (the screens take it from the socket as FuturesDepthResp).
 * No caller in the app uses it yet.
 */
public class FuturesDepthNewBean {

    public static class FuturesDepthNewReq {
    }

    public static class FuturesDepthNewResp {
    }
}
