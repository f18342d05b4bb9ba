/*
 * Gives an OrderFirstConfirmActivity its confirm type and confirm parameter from its route
 * arguments. The parameter arrives as a Parcelable under "confirm_param", and the type arrives as
 * an int.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.confirm.OrderFirstConfirmActivity;
import com.caltezo.orouter.RouteParamBinder;

public class OrderFirstConfirmActivityParamBinder extends RouteParamBinder<OrderFirstConfirmActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("confirm_type")) {
        mObj.confirmType = mBundle.getInt("confirm_type", 0);
    }
    if(mBundle.containsKey("confirm_param")) {
        mObj.confirmParam = mBundle.getParcelable("confirm_param");
    }

    }
}
