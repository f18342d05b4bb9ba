package com.caltezo.biz.bean.futures;

/**
 * A weekly risk reserve record, shown by the risk fund list adapter.
 */
public class FutureRiskBean {
    /** The fund's balance that week. */
    public double amount;
    /** The week's record time, in milliseconds. */
    public long createDate;
}
