package com.caltezo.biz.bean.spot;

/**
 * The most that can still be borrowed.
 */
public class MaxLoanResp {
    public String max;
}
