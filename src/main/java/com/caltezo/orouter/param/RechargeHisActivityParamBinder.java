/*
 * Copies currency and currencyName onto a RechargeHisActivity. Here currency is read as an int
 * with 0 as the fallback, while the name is read as a string.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.RechargeHisActivity;
import com.caltezo.orouter.RouteParamBinder;

public class RechargeHisActivityParamBinder extends RouteParamBinder<RechargeHisActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("currency")) {
        mObj.currency = mBundle.getInt("currency", 0);
    }
    if(mBundle.containsKey("currencyName")) {
        mObj.currencyName = mBundle.getString("currencyName", "");
    }

    }
}
