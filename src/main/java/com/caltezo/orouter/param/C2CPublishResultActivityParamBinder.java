/*
 * Copies the "isSuccess" and "msg" extras into C2CPublishResultActivity once isBindable has set
 * mObj and mBundle.
 */
package com.caltezo.orouter.param;

import com.caltezo.otc.c2c.trade.confirm.C2CPublishResultActivity;
import com.caltezo.orouter.RouteParamBinder;

public class C2CPublishResultActivityParamBinder extends RouteParamBinder<C2CPublishResultActivity> {

    @Override
    public void bind() {

    // Each key is checked on its own; a missing key leaves its field unchanged, and a null msg
    // becomes "".
    if(mBundle.containsKey("isSuccess")) {
        mObj.isSuccess = mBundle.getBoolean("isSuccess", false);
    }
    if(mBundle.containsKey("msg")) {
        mObj.msg = mBundle.getString("msg", "");
    }

    }
}
