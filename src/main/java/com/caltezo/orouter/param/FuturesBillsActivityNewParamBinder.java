/*
 * Copies the symbol and coin name strings onto a FuturesBillsActivityNew from its route arguments,
 * with "coin_name" feeding coinName. Each is set only when present.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.futures.menu.bills.FuturesBillsActivityNew;
import com.caltezo.orouter.RouteParamBinder;

public class FuturesBillsActivityNewParamBinder extends RouteParamBinder<FuturesBillsActivityNew> {

    @Override
    public void bind() {

    if(mBundle.containsKey("symbol")) {
        mObj.symbol = mBundle.getString("symbol", "");
    }
    if(mBundle.containsKey("coin_name")) {
        mObj.coinName = mBundle.getString("coin_name", "");
    }

    }
}
