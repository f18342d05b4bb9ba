/*
 * Fills a WithdrawActivity from four optional extras, each copied only when its key exists.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.withdraw.WithdrawActivity;
import com.caltezo.orouter.RouteParamBinder;

public class WithdrawActivityParamBinder extends RouteParamBinder<WithdrawActivity> {
    @Override
    public void bind() {
        if (mBundle.containsKey("currency")) {
            mObj.currency = mBundle.getInt("currency", 0);
        }
        if (mBundle.containsKey("currencyName")) {
            mObj.currencyName = mBundle.getString("currencyName", "");
        }
        // The "level" key fills position.
        if (mBundle.containsKey("level")) {
            mObj.position = mBundle.getInt("level", 0);
        }
        if (mBundle.containsKey("currency_bean")) {
            // getParcelable returns null for a present key whose value is null or not a
            // Parcelable, so currencyBean can end up null.
            mObj.currencyBean = mBundle.getParcelable("currency_bean");
        }
    }
}
