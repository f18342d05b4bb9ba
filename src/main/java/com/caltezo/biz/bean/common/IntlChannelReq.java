package com.caltezo.biz.bean.common;

/**
 * Asks for the fiat channels; channelId and accountType narrow it to one channel and card type.
 */
public class IntlChannelReq {
    public Integer channelId;
    public Integer accountType;
}
