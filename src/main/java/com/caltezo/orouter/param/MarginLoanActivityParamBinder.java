/*
 * Copies the product id and margin type ints onto a MarginLoanActivity from the "product_id" and
 * "margin_type" route arguments, each only when present.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.spot.MarginLoanActivity;
import com.caltezo.orouter.RouteParamBinder;

public class MarginLoanActivityParamBinder extends RouteParamBinder<MarginLoanActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("product_id")) {
        mObj.productId = mBundle.getInt("product_id", 0);
    }
    if(mBundle.containsKey("margin_type")) {
        mObj.marginType = mBundle.getInt("margin_type", 0);
    }

    }
}
