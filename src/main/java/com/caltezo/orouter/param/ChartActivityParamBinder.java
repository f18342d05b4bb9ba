/*
 * Fills a ChartActivity's spotPair and futuresContract from the "coinPair" and "contract" route
 * arguments, each decoded by parse into its own bean class. If both keys are present, both fields
 * are set.
 */
package com.caltezo.orouter.param;

import com.caltezo.biz.bean.common.CoinPairsBean;
import com.caltezo.biz.bean.futures.Contract;
import com.caltezo.okex.ui.market.kline.ui.ChartActivity;
import com.caltezo.orouter.RouteParamBinder;

public class ChartActivityParamBinder extends RouteParamBinder<ChartActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("coinPair")) {
        mObj.spotPair = parse(CoinPairsBean.CoinPairsItem.class, "coinPair", "{}");
    }
    if(mBundle.containsKey("contract")) {
        mObj.futuresContract = parse(Contract.class, "contract", "{}");    }

    }
}
