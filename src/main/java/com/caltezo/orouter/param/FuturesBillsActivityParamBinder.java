/*
 * Copies the "symbol" and "coin_name" extras into FuturesBillsActivity once isBindable has set
 * mObj and mBundle.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.futures.menu.bills.FuturesBillsActivity;
import com.caltezo.orouter.RouteParamBinder;

public class FuturesBillsActivityParamBinder extends RouteParamBinder<FuturesBillsActivity> {

    @Override
    public void bind() {

    // Each key is checked on its own; a missing key leaves its field unchanged, and a null string
    // becomes "".
    if(mBundle.containsKey("symbol")) {
        mObj.mSymbol = mBundle.getString("symbol", "");
    }
    if(mBundle.containsKey("coin_name")) {
        mObj.mCoinName = mBundle.getString("coin_name", "");
    }

    }
}
