/*
 * Copies route arguments into an AddPayPalActivity. bind() checks each key with containsKey first,
 * so a key that is absent leaves the matching field as it was.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;
import com.caltezo.otc.b2c.bean.ReceiptAccountV2;
import com.caltezo.otc.b2c.customer.account.AddPayPalActivity;

public class AddPayPalActivityParamBinder extends RouteParamBinder<AddPayPalActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("account")) {
        mObj.account = parse(ReceiptAccountV2.class, "account", "{}");
    }
    if(mBundle.containsKey("account_TYPE")) {
        mObj.accountType = mBundle.getString("account_TYPE", "");
    }

    }
}
