/*
 * Copies the order status, order id and quote currency of a C2COrderDetailActivity from its route
 * arguments as strings. The camel-case keys match the field names, and a missing key leaves its
 * field untouched.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;
import com.caltezo.otc.c2c.order.detail.C2COrderDetailActivity;

public class C2COrderDetailActivityParamBinder extends RouteParamBinder<C2COrderDetailActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("orderStatus")) {
        mObj.orderStatus = mBundle.getString("orderStatus", "");
    }
    if(mBundle.containsKey("orderId")) {
        mObj.orderId = mBundle.getString("orderId", "");
    }
    if(mBundle.containsKey("quoteCurrency")) {
        mObj.quoteCurrency = mBundle.getString("quoteCurrency", "");
    }

    }
}
