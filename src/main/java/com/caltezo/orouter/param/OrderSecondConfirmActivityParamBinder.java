/*
 * Sets mType and confirmParam of an OrderSecondConfirmActivity. It shares the "confirm_param" key
 * with the first-confirm binder but reads its type from "type".
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.confirm.OrderSecondConfirmActivity;
import com.caltezo.orouter.RouteParamBinder;

public class OrderSecondConfirmActivityParamBinder extends RouteParamBinder<OrderSecondConfirmActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("type")) {
        mObj.mType = mBundle.getInt("type", 0);
    }
    if(mBundle.containsKey("confirm_param")) {
        mObj.confirmParam = mBundle.getParcelable("confirm_param");
    }

    }
}
