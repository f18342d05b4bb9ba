package com.caltezo.biz.bean.spot.order;

/**
 * Query of the open (unsettled) plan, track and iceberg orders of one pair.
 */
public class StrategyReq {
    public int page;
    public int perPage = 20;
    public String symbol;
    public byte systemType = 1; // 1币币 2币币杠杆

    public StrategyReq(int page, String symbol, String systemType) {
        this.page = page;
        this.symbol = symbol;
        this.systemType = (byte) ("1".equals(systemType) ? 1 : 2);
    }
}
