package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.statement.wallet.WalletStatementActivity;
import com.caltezo.orouter.RouteParamBinder;

public class WalletStatementActivityParamBinder extends RouteParamBinder<WalletStatementActivity> {
    @Override
    public void bind() {
        // This uses the same "origin" key as the spot statement binder and copies it into mOrigin.
        if (mBundle.containsKey("origin")) {
            mObj.mOrigin = mBundle.getInt("origin", 0);
        }
    }
}
