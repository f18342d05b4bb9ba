/*
 * Copies the "origin" int extra into AssetsActivity.mOrigin; bind runs after isBindable has set
 * mObj and mBundle.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.AssetsActivity;
import com.caltezo.orouter.RouteParamBinder;

public class AssetsActivityParamBinder extends RouteParamBinder<AssetsActivity> {

    @Override
    public void bind() {

    // A missing key leaves the field's own initial value.
    if(mBundle.containsKey("origin")) {
        mObj.mOrigin = mBundle.getInt("origin", 0);
    }

    }
}
