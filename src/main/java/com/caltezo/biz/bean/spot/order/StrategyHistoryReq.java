package com.caltezo.biz.bean.spot.order;

/**
 * Query of the plan, track and iceberg order history: the open-order query plus a date range,
 * whether cancelled orders are hidden, and the id the next page starts after.
 */
public class StrategyHistoryReq extends StrategyReq {
    public long startDateMillis;
    public long endDateMillis;
    public byte hiddenCancel;
    public long id;

    public StrategyHistoryReq(int page, String symbol, String systemType, long startDateMillis,
                              long endDateMillis, byte hiddenCancel, long id) {
        super(page, symbol, systemType);
        this.startDateMillis = startDateMillis;
        this.endDateMillis = endDateMillis;
        this.hiddenCancel = hiddenCancel;
        this.id = id;
    }
}
