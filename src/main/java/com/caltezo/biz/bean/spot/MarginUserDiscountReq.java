package com.caltezo.biz.bean.spot;

/**
 * One page of the user's coupons in one state (the coupon list tabs).
 */
public class MarginUserDiscountReq {
    public int status;
    public int page;
    public int perPage;
}
