package com.caltezo.biz.bean.common;

import java.util.ArrayList;

/**
 * The fiat withdrawal options: channels and the user's bank cards.
 */
public class InilWithdrawLegalChannelResp extends AssetVerifyData {
    public String msg;
    public ArrayList<WithdrawChannelBean> channelList;
    public ArrayList<BankCardInfo> bankCardInfoList;
}
