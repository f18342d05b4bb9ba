package com.caltezo.biz.bean.common;

/**
 * A fiat deposit from a bank card through a channel, in the fiat currency currencyId.
 */
public class RechargeRequest {
    public double amount;
    public long bankCardId;
    public int channelId;
    public int type;
    public long currencyId;
}
