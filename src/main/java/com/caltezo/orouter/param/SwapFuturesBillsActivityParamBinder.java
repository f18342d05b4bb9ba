/*
 * Uses the same keys as SwapFuturesBillsActivityNewParamBinder, but "symbol" fills mContract and
 * "coin_name" fills mCoinName, each only when present.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.swap.menu.bills.SwapFuturesBillsActivity;
import com.caltezo.orouter.RouteParamBinder;

public class SwapFuturesBillsActivityParamBinder extends RouteParamBinder<SwapFuturesBillsActivity> {
    @Override
    public void bind() {
        if (mBundle.containsKey("symbol")) {
            mObj.mContract = mBundle.getString("symbol", "");
        }
        if (mBundle.containsKey("coin_name")) {
            mObj.mCoinName = mBundle.getString("coin_name", "");
        }
    }
}
