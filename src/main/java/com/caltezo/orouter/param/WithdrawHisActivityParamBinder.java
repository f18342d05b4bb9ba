/*
 * Copies the optional "currency" int and "currencyName" string extras into the withdraw-history
 * activity, using the same keys as the withdraw binder; absent keys leave the fields unchanged.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.withdraw.WithdrawHisActivity;
import com.caltezo.orouter.RouteParamBinder;

public class WithdrawHisActivityParamBinder extends RouteParamBinder<WithdrawHisActivity> {
    @Override
    public void bind() {
        if (mBundle.containsKey("currency")) {
            mObj.currency = mBundle.getInt("currency", 0);
        }
        if (mBundle.containsKey("currencyName")) {
            mObj.currencyName = mBundle.getString("currencyName", "");
        }
    }
}
