/*
 * Sets mSymbol of a FuturesCalculatorActivity from the "symbol" route argument when that key
 * exists, and leaves it unchanged otherwise.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.futures.menu.calculator.FuturesCalculatorActivity;
import com.caltezo.orouter.RouteParamBinder;

public class FuturesCalculatorActivityParamBinder extends RouteParamBinder<FuturesCalculatorActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("symbol")) {
        mObj.mSymbol = mBundle.getString("symbol", "");
    }

    }
}
