package com.caltezo.biz.bean.common;

import java.util.ArrayList;

/**
 * The fiat withdrawal options: channels and the user's bank cards, and which second factor the
 * withdrawal asks for (the SMS code only when phone verification is on and Google's is off).
 */
public class InilWithdrawLegalChannelResp extends AssetVerifyData {
    public String msg;
    public ArrayList<WithdrawChannelBean> channelList;
    public ArrayList<BankCardInfo> bankCardInfoList;
    public Boolean phoneVerification;
    public Boolean googleVerification;
}
