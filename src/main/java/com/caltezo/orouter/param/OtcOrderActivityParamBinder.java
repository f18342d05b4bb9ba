/*
 * Copies the "order_type" extra into OtcOrderActivity.type once isBindable has set mObj and
 * mBundle.
 */
package com.caltezo.orouter.param;

import com.caltezo.otc.b2c.customer.order.OtcOrderActivity;
import com.caltezo.orouter.RouteParamBinder;

public class OtcOrderActivityParamBinder extends RouteParamBinder<OtcOrderActivity> {

    @Override
    public void bind() {

    // A missing key leaves the field's initial value.
    if(mBundle.containsKey("order_type")) {
        mObj.type = mBundle.getInt("order_type", 0);
    }

    }
}
