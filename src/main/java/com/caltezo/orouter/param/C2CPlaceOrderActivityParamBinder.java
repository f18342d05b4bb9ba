/*
 * Fills a C2CPlaceOrderActivity from its route arguments; note that "order_id" lands in
 * publicOrderId.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;
import com.caltezo.otc.c2c.trade.publish.C2CPlaceOrderActivity;

public class C2CPlaceOrderActivityParamBinder extends RouteParamBinder<C2CPlaceOrderActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("order_id")) {
        // The id is read with getLong, so a sender that stored it as an int gets 0L here instead
        // of its value.
        mObj.publicOrderId = mBundle.getLong("order_id", 0L);
    }
    if(mBundle.containsKey("quote_currency")) {
        mObj.quoteCurrency = mBundle.getString("quote_currency", "");
    }
    if(mBundle.containsKey("order_from")) {
        mObj.orderFrom = mBundle.getString("order_from", "");
    }

    }
}
