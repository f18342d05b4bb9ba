package com.caltezo.orouter.param;

import com.caltezo.otc.c2c.trade.publish.C2CPublishOrderActivity;
import com.caltezo.orouter.RouteParamBinder;

/**
 * The publish page takes no route parameters (it opens on the market's current side and coin), so
 * there is no field to set.
 */
public class C2CPublishOrderActivityParamBinder extends RouteParamBinder<C2CPublishOrderActivity> {

    @Override
    public void bind() {
    }
}
