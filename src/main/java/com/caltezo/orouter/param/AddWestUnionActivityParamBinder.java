/*
 * Sets the account and account type of an AddWestUnionActivity from its route arguments. The
 * account goes through parse as a ReceiptAccountV2, and the type is read as a plain string.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;
import com.caltezo.otc.b2c.bean.ReceiptAccountV2;
import com.caltezo.otc.b2c.customer.account.AddWestUnionActivity;

public class AddWestUnionActivityParamBinder extends RouteParamBinder<AddWestUnionActivity> {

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
