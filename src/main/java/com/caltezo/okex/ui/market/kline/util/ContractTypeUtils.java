/*
 * Maps a spot ticker and/or contract to a market type code, checking in a fixed priority; either
 * argument may be null. A contract with a non-empty getContract() gives 5, then a spot symbol
 * gives 1. For a contract symbol, a positive type gives 2, a fund index gives 4, and anything else
 * gives 3. Nothing matching gives 0.
 */
package com.caltezo.okex.ui.market.kline.util;

import android.text.TextUtils;

import com.caltezo.biz.bean.common.CoinPairsBean;
import com.caltezo.biz.bean.futures.Contract;
import com.caltezo.biz.common.CoinIndexListManager;

public class ContractTypeUtils {

    public static int classifyContract(CoinPairsBean.CoinPairsItem spotTicker, Contract contract) {
        int contractType = 0;
        if (contract != null && !TextUtils.isEmpty(contract.getContract())) {
            contractType = 5;
        } else if ((spotTicker != null) && !TextUtils.isEmpty(spotTicker.symbol)) {
            contractType = 1;
        } else if ((contract != null) && !TextUtils.isEmpty(contract.getSymbol())) {
            if (contract.getType() > 0) {
                contractType = 2;
            } else if (CoinIndexListManager.INSTANCE.isFundIndex(contract.getSymbol())) {
                contractType = 4;
            } else {
                contractType = 3;
            }
        }
        return contractType;
    }
}
