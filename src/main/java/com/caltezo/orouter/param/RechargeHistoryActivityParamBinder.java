/*
 * Copies the optional integer "source" extra from the inherited bundle into the activity's type
 * field, leaving type untouched when absent.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.recharge.history.RechargeHistoryActivity;
import com.caltezo.orouter.RouteParamBinder;

public class RechargeHistoryActivityParamBinder extends RouteParamBinder<RechargeHistoryActivity> {
    @Override
    public void bind() {
        if (mBundle.containsKey("source")) {
            mObj.type = mBundle.getInt("source", 0);
        }
    }
}
