package com.caltezo.biz.bean.common;

/**
 * The balance a futures order can use. No caller fills or reads it yet.
 */
public class CanUseBalanceBean {

    public static class CanUseBalanceReq {
    }

    public static class CanUseBalanceResp {
    }
}
