/*
 * Copies the "legal_type" extra into OtcLegalListActivity.type once isBindable has set mObj and
 * mBundle.
 */
package com.caltezo.orouter.param;

import com.caltezo.otc.OtcLegalListActivity;
import com.caltezo.orouter.RouteParamBinder;

public class OtcLegalListActivityParamBinder extends RouteParamBinder<OtcLegalListActivity> {

    @Override
    public void bind() {

    // A missing key leaves the field's initial value.
    if(mBundle.containsKey("legal_type")) {
        mObj.type = mBundle.getInt("legal_type", 0);
    }

    }
}
