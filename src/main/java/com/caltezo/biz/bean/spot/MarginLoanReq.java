package com.caltezo.biz.bean.spot;

public class MarginLoanReq {
    public int productId;
    public int currencyId;
    public double amount;
    /**
     * 0 when no coupon is used.
     */
    public long couponId;
}
