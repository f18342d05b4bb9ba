package com.caltezo.biz.bean.spot;

/**
 * The candy (airdropped coins) a margin account must repay; loaded together with the margin
 * balance of the trade screen. No caller in the app reads or fills the fields yet.
 */
public class RepayCandyBean {

    public static class Req {
    }

    public static class Resp {
    }
}
