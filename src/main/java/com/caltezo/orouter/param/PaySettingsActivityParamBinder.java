/*
 * Fills a PaySettingsActivity's account and account type from its route arguments. The account
 * goes through parse as a ReceiptAccountV2, and the type is read as a string.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;
import com.caltezo.otc.b2c.bean.ReceiptAccountV2;
import com.caltezo.otc.b2c.customer.account.PaySettingsActivity;

public class PaySettingsActivityParamBinder extends RouteParamBinder<PaySettingsActivity> {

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
