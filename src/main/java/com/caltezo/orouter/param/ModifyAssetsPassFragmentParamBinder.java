/*
 * Sets isReset on a ModifyAssetsPassFragment from the route argument of the same name. A value
 * that is present but not a boolean reads as false.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.security.modify.ModifyAssetsPassFragment;
import com.caltezo.orouter.RouteParamBinder;

public class ModifyAssetsPassFragmentParamBinder extends RouteParamBinder<ModifyAssetsPassFragment> {

    @Override
    public void bind() {

    if(mBundle.containsKey("isReset")) {
        mObj.isReset = mBundle.getBoolean("isReset", false);
    }

    }
}
