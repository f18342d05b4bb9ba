/*
 * Sets publicOrderId of a C2CTradeOrderDetailActivity from the "trade_order_id" argument, read as
 * a long with 0L as the fallback value.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;
import com.caltezo.otc.c2c.order.detail.C2CTradeOrderDetailActivity;

public class C2CTradeOrderDetailActivityParamBinder extends RouteParamBinder<C2CTradeOrderDetailActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("trade_order_id")) {
        mObj.publicOrderId = mBundle.getLong("trade_order_id", 0L);
    }

    }
}
