package com.caltezo.biz.bean.spot.order;

/**
 * Query of the time-weighted orders. Open orders and history share one endpoint; history sets
 * history to "1" and carries the filters of StrategyHistoryReq.
 */
public class StrategyTwapReq extends StrategyReq {
    public Long startDateMillis;
    public Long endDateMillis;
    public Byte hiddenCancel;
    public String history;
    public Long id;

    public StrategyTwapReq(int page, String symbol, String systemType) {
        super(page, symbol, systemType);
    }

    public StrategyTwapReq(int page, String symbol, String systemType, long startDateMillis,
                           long endDateMillis, byte hiddenCancel, String history, long id) {
        super(page, symbol, systemType);
        this.startDateMillis = startDateMillis;
        this.endDateMillis = endDateMillis;
        this.hiddenCancel = hiddenCancel;
        this.history = history;
        this.id = id;
    }
}
