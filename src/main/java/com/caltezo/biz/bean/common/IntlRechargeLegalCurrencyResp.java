package com.caltezo.biz.bean.common;

import java.util.ArrayList;

/**
 * The fiat deposit options: channels, the user's bank cards and the accepted currencies.
 */
public class IntlRechargeLegalCurrencyResp extends AssetVerifyData {
    public String msg;
    public ArrayList<ChannelBean> channelList;
    public ArrayList<BankCardInfo> bankCardInfoList;
    public ArrayList<LegalType> allowDepositCurrency;
}
