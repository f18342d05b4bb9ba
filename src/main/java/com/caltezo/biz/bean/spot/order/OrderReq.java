package com.caltezo.biz.bean.spot.order;

/**
 * Fields every spot and margin order request carries: the pair, the side (1 buy, 2 sell), the
 * account (1 spot, 2 margin), the trade password when the account asks for one, and for a margin
 * order that needs a loan, the automatic loan and the coupon that lowers its interest.
 */
public class OrderReq {
    public String symbol;
    public int side;
    public byte systemType = 1;
    public String tradePwd;
    public int autoBorrow;
    public long couponId;
}
