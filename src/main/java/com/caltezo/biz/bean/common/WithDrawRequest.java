package com.caltezo.biz.bean.common;

/**
 * A fiat withdrawal to a bank card through a channel, with the fund password and codes.
 */
public class WithDrawRequest {
    public double amount;
    public long bankCardId;
    public int channelId;
    public int type;
    public String googleCode;
    public String smsCode;
    public String tradePassword;
}
