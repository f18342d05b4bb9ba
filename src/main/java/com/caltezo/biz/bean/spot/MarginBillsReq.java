package com.caltezo.biz.bean.spot;

/**
 * One page of the margin account bills.
 */
public class MarginBillsReq {
    public int currencyId;
    public int type;
    public int page;
    public int perPage = 20;
    public boolean isHistory;
}
