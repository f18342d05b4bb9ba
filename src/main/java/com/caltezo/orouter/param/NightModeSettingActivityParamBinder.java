/*
 * Sets nightModeInitValue of a NightModeSettingActivity from "nightModeInitValueKey". Without that
 * key, the field keeps its own initial value.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.night.NightModeSettingActivity;
import com.caltezo.orouter.RouteParamBinder;

public class NightModeSettingActivityParamBinder extends RouteParamBinder<NightModeSettingActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("nightModeInitValueKey")) {
        mObj.nightModeInitValue = mBundle.getBoolean("nightModeInitValueKey", false);
    }

    }
}
