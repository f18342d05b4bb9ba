/*
 * Copies five int route arguments onto a CoinSelectActivity, each only when its key exists.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.futures.select.CoinSelectActivity;
import com.caltezo.orouter.RouteParamBinder;

public class CoinSelectActivityParamBinder extends RouteParamBinder<CoinSelectActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("type")) {
        mObj.type = mBundle.getInt("type", 0);
    }
    if(mBundle.containsKey("symbol_id")) {
        mObj.symbol_id = mBundle.getInt("symbol_id", 0);
    }
    if(mBundle.containsKey("product_id")) {
        mObj.product_id = mBundle.getInt("product_id", 0);
    }
    if(mBundle.containsKey("symbol_from")) {
        // The "symbol_from" and "symbol_to" keys feed mFrom and mTo, so their names differ from
        // the fields. A value stored as a non-int reads as 0.
        mObj.mFrom = mBundle.getInt("symbol_from", 0);
    }
    if(mBundle.containsKey("symbol_to")) {
        mObj.mTo = mBundle.getInt("symbol_to", 0);
    }

    }
}
