/*
 * Restores a C2CPublishConfirmActivity's request, certified-user flag and data from its route
 * arguments. The req and data fields come out as Parcelables, and the flag comes out as a boolean
 * that defaults to false.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;
import com.caltezo.otc.c2c.trade.confirm.C2CPublishConfirmActivity;

public class C2CPublishConfirmActivityParamBinder extends RouteParamBinder<C2CPublishConfirmActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("place_holder_req")) {
        mObj.req = mBundle.getParcelable("place_holder_req");
    }
    if(mBundle.containsKey("place_holder_is_certified_user")) {
        mObj.isCertifiedUser = mBundle.getBoolean("place_holder_is_certified_user", false);
    }
    if(mBundle.containsKey("place_holder_data")) {
        mObj.data = mBundle.getParcelable("place_holder_data");
    }

    }
}
