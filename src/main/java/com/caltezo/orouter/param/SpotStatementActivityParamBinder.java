/*
 * Reads the integer "origin" extra into mType, so callers pass "origin" and not a key named after
 * the field; an absent key changes nothing.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.statement.spot.SpotStatementActivity;
import com.caltezo.orouter.RouteParamBinder;

public class SpotStatementActivityParamBinder extends RouteParamBinder<SpotStatementActivity> {
    @Override
    public void bind() {
        if (mBundle.containsKey("origin")) {
            mObj.mType = mBundle.getInt("origin", 0);
        }
    }
}
