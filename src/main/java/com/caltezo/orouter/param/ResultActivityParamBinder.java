/*
 * Copies the "state", "currency" and "currencyName" extras into ResultActivity once isBindable has
 * set mObj and mBundle.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.withdraw.ResultActivity;
import com.caltezo.orouter.RouteParamBinder;

public class ResultActivityParamBinder extends RouteParamBinder<ResultActivity> {

    @Override
    public void bind() {

    // Each key is checked on its own, so a route may pass any subset; a missing key leaves its
    // field unchanged, and a null currencyName becomes "".
    if(mBundle.containsKey("state")) {
        mObj.state = mBundle.getInt("state", 0);
    }
    if(mBundle.containsKey("currency")) {
        mObj.currency = mBundle.getInt("currency", 0);
    }
    if(mBundle.containsKey("currencyName")) {
        mObj.currencyName = mBundle.getString("currencyName", "");
    }

    }
}
