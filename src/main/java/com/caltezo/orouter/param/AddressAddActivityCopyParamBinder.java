/*
 * Moves the id and symbol route arguments onto an AddressAddActivityCopy. Each field is written
 * only when its key is present in mBundle.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.address.AddressAddActivityCopy;
import com.caltezo.orouter.RouteParamBinder;

public class AddressAddActivityCopyParamBinder extends RouteParamBinder<AddressAddActivityCopy> {

    @Override
    public void bind() {

    if(mBundle.containsKey("id")) {
        mObj.id = mBundle.getInt("id", 0);
    }
    if(mBundle.containsKey("symbol")) {
        mObj.symbol = mBundle.getString("symbol", "");
    }

    }
}
