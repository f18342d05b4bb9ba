/*
 * Copies the optional integer "origin" extra into the activity's origin field; a missing key
 * leaves origin unchanged, and a non-int value yields 0.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.account.spot.SpotAssetsActivity;
import com.caltezo.orouter.RouteParamBinder;

public class SpotAssetsActivityParamBinder extends RouteParamBinder<SpotAssetsActivity> {
    @Override
    public void bind() {
        if (mBundle.containsKey("origin")) {
            mObj.origin = mBundle.getInt("origin", 0);
        }
    }
}
