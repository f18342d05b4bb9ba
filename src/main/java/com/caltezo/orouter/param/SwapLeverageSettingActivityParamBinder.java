/*
 * Reads three optional integer extras into a SwapLeverageSettingActivity: "key_direction" to
 * mDirection, "key_leverage" to mOldLeverage and "key_margin" to mMarginMode. Absent keys leave
 * the fields unchanged, and non-int values become 0.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.swap.menu.SwapLeverageSettingActivity;
import com.caltezo.orouter.RouteParamBinder;

public class SwapLeverageSettingActivityParamBinder extends RouteParamBinder<SwapLeverageSettingActivity> {
    @Override
    public void bind() {
        if (mBundle.containsKey("key_direction")) {
            mObj.mDirection = mBundle.getInt("key_direction", 0);
        }
        if (mBundle.containsKey("key_leverage")) {
            mObj.mOldLeverage = mBundle.getInt("key_leverage", 0);
        }
        if (mBundle.containsKey("key_margin")) {
            mObj.mMarginMode = mBundle.getInt("key_margin", 0);
        }
    }
}
