package com.caltezo.biz.bean;

/**
 * One swap bill as the server sends it. Types 1 and 2 are fees, so their amount is fee; the others
 * move size.
 */
public class SwapBillsBean {
    public String contract;
    public String amount;
    public String createTime;
    public int type;
    public String fee;
    public String size;
    public String name;
}
