/*
 * Sets the type and currency of a FuturesLiquidationModeActivity from its route arguments. Unlike
 * several other binders here, "type" is read as a string rather than an int.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.futures.menu.FuturesLiquidationModeActivity;
import com.caltezo.orouter.RouteParamBinder;

public class FuturesLiquidationModeActivityParamBinder extends RouteParamBinder<FuturesLiquidationModeActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("type")) {
        mObj.type = mBundle.getString("type", "");
    }
    if(mBundle.containsKey("currency")) {
        mObj.currency = mBundle.getString("currency", "");
    }

    }
}
