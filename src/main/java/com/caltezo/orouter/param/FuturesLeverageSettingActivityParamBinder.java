/*
 * Hands the direction, leverage, margin mode and instrument id to a FuturesLeverageSettingActivity
 * from its route arguments, all as strings under "key_"-prefixed names.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.futures.menu.FuturesLeverageSettingActivity;
import com.caltezo.orouter.RouteParamBinder;

public class FuturesLeverageSettingActivityParamBinder extends RouteParamBinder<FuturesLeverageSettingActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("key_direction")) {
        mObj.mDirection = mBundle.getString("key_direction", "");
    }
    if(mBundle.containsKey("key_leverage")) {
        // Leverage travels as a string, not a number, so a sender that puts an int or double here
        // yields the empty default.
        mObj.leverage = mBundle.getString("key_leverage", "");
    }
    if(mBundle.containsKey("key_margin_mode")) {
        mObj.mMarginMode = mBundle.getString("key_margin_mode", "");
    }
    if(mBundle.containsKey("key_instrumentid")) {
        mObj.mInstrumentId = mBundle.getString("key_instrumentid", "");
    }

    }
}
