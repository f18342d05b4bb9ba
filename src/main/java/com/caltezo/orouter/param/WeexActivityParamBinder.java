/*
 * Copies the "url" string and the "debug" flag from the route bundle into a WeexActivity. Absent
 * keys leave those fields untouched.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.weex.WeexActivity;
import com.caltezo.orouter.RouteParamBinder;

public class WeexActivityParamBinder extends RouteParamBinder<WeexActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("url")) {
        mObj.weexUrl = mBundle.getString("url", "");
    }
    if(mBundle.containsKey("debug")) {
        mObj.debug = mBundle.getBoolean("debug", false);
    }

    }
}
