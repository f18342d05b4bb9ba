/*
 * Copies five route arguments onto an AddressAddActivity, three as ints and two as strings. Each
 * one is guarded by containsKey, so absent keys keep the activity's own values.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.address.AddressAddActivity;
import com.caltezo.orouter.RouteParamBinder;

public class AddressAddActivityParamBinder extends RouteParamBinder<AddressAddActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("id")) {
        // The 0 default applies only when "id" is present but does not hold an int.
        mObj.id = mBundle.getInt("id", 0);
    }
    if(mBundle.containsKey("symbol")) {
        mObj.symbol = mBundle.getString("symbol", "");
    }
    if(mBundle.containsKey("name")) {
        mObj.name = mBundle.getString("name", "");
    }
    if(mBundle.containsKey("type")) {
        mObj.type = mBundle.getInt("type", 0);
    }
    if(mBundle.containsKey("subCurrencyId")) {
        mObj.subCurrencyId = mBundle.getInt("subCurrencyId", 0);
    }

    }
}
