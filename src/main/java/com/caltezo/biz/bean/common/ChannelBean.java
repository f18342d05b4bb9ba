package com.caltezo.biz.bean.common;

/**
 * A fiat deposit channel: the bank account to pay into and the remarks and unit to show.
 */
public class ChannelBean {
    public int channelId;
    public int type;
    public String channelName;
    public BankCardInfo receiveBankCardInfo;
    public String channelUnit;
    public String depositRemark;
    public String channelDepositRemark;
}
