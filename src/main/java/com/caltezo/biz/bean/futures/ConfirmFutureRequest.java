package com.caltezo.biz.bean.futures;

/**
 * Confirms the futures trading agreement (no body).
 */
public class ConfirmFutureRequest {

    public static class ConfirmFutureRes {
    }
}
