/*
 * Copies the "type" int from the route bundle into a SecurityContainerActivity, but only when the
 * key is present.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.security.modify.SecurityContainerActivity;
import com.caltezo.orouter.RouteParamBinder;

public class SecurityContainerActivityParamBinder extends RouteParamBinder<SecurityContainerActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("type")) {
        mObj.type = mBundle.getInt("type", 0);
    }

    }
}
