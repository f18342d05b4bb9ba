/*
 * Copies the currency string and the product id int onto a LeverageAssetsActivity from its route
 * arguments. Each assignment runs only when its key exists in mBundle.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.account.spot.LeverageAssetsActivity;
import com.caltezo.orouter.RouteParamBinder;

public class LeverageAssetsActivityParamBinder extends RouteParamBinder<LeverageAssetsActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("currency")) {
        mObj.currency = mBundle.getString("currency", "");
    }
    if(mBundle.containsKey("productId")) {
        mObj.productId = mBundle.getInt("productId", 0);
    }

    }
}
