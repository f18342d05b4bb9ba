/*
 * Sets the public merchant id and share code of a C2CMerchantPageActivity from its route
 * arguments. Both are read as strings, so a numeric value sent under either key falls back to the
 * empty default.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;
import com.caltezo.otc.merchant.ui.C2CMerchantPageActivity;

public class C2CMerchantPageActivityParamBinder extends RouteParamBinder<C2CMerchantPageActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("public_merchant_id")) {
        mObj.publicMerchantId = mBundle.getString("public_merchant_id", "");
    }
    if(mBundle.containsKey("share_code")) {
        mObj.shareCode = mBundle.getString("share_code", "");
    }

    }
}
