/*
 * Copies source as an int and order id as a string onto an OrderDetailsActivity, each only when
 * its route argument exists.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.confirm.OrderDetailsActivity;
import com.caltezo.orouter.RouteParamBinder;

public class OrderDetailsActivityParamBinder extends RouteParamBinder<OrderDetailsActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("source")) {
        mObj.source = mBundle.getInt("source", 0);
    }
    if(mBundle.containsKey("order_id")) {
        mObj.orderId = mBundle.getString("order_id", "");
    }

    }
}
