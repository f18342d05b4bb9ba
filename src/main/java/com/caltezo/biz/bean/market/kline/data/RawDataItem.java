package com.caltezo.biz.bean.market.kline.data;

/**
 * One candle of a K-line chart: open time in milliseconds, the four prices, the volume and the
 * traded amount (0 when the reply carries none).
 */
public class RawDataItem {
    public long time;
    public double open;
    public double high;
    public double low;
    public double close;
    public double volume;
    public double amount;

    public RawDataItem(long time, double open, double high, double low, double close, double volume, double amount) {
        this.time = time;
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.volume = volume;
        this.amount = amount;
    }
}
