package com.caltezo.biz.bean.spot;

/**
 * The user's coupons in one state; status 0 is usable.
 */
public class MarginCanUseDiscountReq {
    public int status;
}
