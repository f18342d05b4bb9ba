package com.caltezo.biz.bean;

/**
 * A liquidation order of a swap contract. systemType 0 is a normal order, 1 and 3 close orders;
 * side 1 is long, 2 short.
 */
public class SwapLiquidationBean {
    public String contract;
    public String amount;
    public String dealAmount;
    public String coinAmount;
    public String price;
    public String lose;
    public long createTime;
    public int systemType;
    public int side;
}
