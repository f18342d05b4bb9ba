/*
 * Fills an AddBankCardActivity from its route arguments: bind() reads only the "account" entry and
 * hands it to parse, together with ReceiptAccountV2 and "{}", to set mAccount.
 */
package com.caltezo.orouter.param;

import com.caltezo.orouter.RouteParamBinder;
import com.caltezo.otc.b2c.bean.ReceiptAccountV2;
import com.caltezo.otc.b2c.customer.account.AddBankCardActivity;

public class AddBankCardActivityParamBinder extends RouteParamBinder<AddBankCardActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("account")) {
        mObj.mAccount = parse(ReceiptAccountV2.class, "account", "{}");
    }

    }
}
