package com.caltezo.biz.bean.spot;

/**
 * Call-auction state of a pair. tradingMode "1" is the auction, "2" the auction in which limit
 * orders can no longer be cancelled, "3" continuous trading; the times are epoch milliseconds.
 */
public class AuctionBean {
    public String symbol;
    public double matchPrice;
    public String tradingMode;
    public long startTime;
    public long nowDate;
    public long callNoCancelSwitchTime;
    public long continuousSwitchTime;
}
