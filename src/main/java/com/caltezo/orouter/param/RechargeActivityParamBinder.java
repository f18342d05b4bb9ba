/*
 * Sets currencyBean of a RechargeActivity from the Parcelable stored under "key_currency_bean",
 * only when that key exists.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.recharge.RechargeActivity;
import com.caltezo.orouter.RouteParamBinder;

public class RechargeActivityParamBinder extends RouteParamBinder<RechargeActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("key_currency_bean")) {
        mObj.currencyBean = mBundle.getParcelable("key_currency_bean");
    }

    }
}
