package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.bank.AssetEditBankActivity;
import com.caltezo.orouter.RouteParamBinder;

public class AssetEditBankActivityParamBinder extends RouteParamBinder<AssetEditBankActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("AssetAddBankReq")) {
        // A value that is not a Parcelable makes mBankInfo null.
        mObj.mBankInfo = mBundle.getParcelable("AssetAddBankReq");
    }

    }
}
