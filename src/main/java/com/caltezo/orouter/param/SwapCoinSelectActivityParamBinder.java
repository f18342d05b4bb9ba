/*
 * Copies five optional integer extras onto a SwapCoinSelectActivity: type, symbol_id, product_id,
 * symbol_from and symbol_to. Each is read only when present, so missing ones keep the activity's
 * existing values.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.swap.select.SwapCoinSelectActivity;
import com.caltezo.orouter.RouteParamBinder;

public class SwapCoinSelectActivityParamBinder extends RouteParamBinder<SwapCoinSelectActivity> {
    @Override
    public void bind() {
        // getInt returns the 0 default when the key holds a non-int value, so a mistyped extra
        // reads as 0.
        if (mBundle.containsKey("type")) {
            mObj.type = mBundle.getInt("type", 0);
        }
        if (mBundle.containsKey("symbol_id")) {
            mObj.symbolId = mBundle.getInt("symbol_id", 0);
        }
        if (mBundle.containsKey("product_id")) {
            mObj.productId = mBundle.getInt("product_id", 0);
        }
        if (mBundle.containsKey("symbol_from")) {
            mObj.symbolFrom = mBundle.getInt("symbol_from", 0);
        }
        if (mBundle.containsKey("symbol_to")) {
            mObj.symbolTo = mBundle.getInt("symbol_to", 0);
        }
    }
}
