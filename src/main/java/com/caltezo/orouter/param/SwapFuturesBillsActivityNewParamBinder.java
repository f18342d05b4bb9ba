/*
 * Copies the optional "symbol" and "coin_name" string extras into the activity's contract and
 * coinName fields, using "" when a present key maps to null.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.swap.menu.bills.SwapFuturesBillsActivityNew;
import com.caltezo.orouter.RouteParamBinder;

public class SwapFuturesBillsActivityNewParamBinder extends RouteParamBinder<SwapFuturesBillsActivityNew> {
    @Override
    public void bind() {
        if (mBundle.containsKey("symbol")) {
            mObj.contract = mBundle.getString("symbol", "");
        }
        if (mBundle.containsKey("coin_name")) {
            mObj.coinName = mBundle.getString("coin_name", "");
        }
    }
}
