/*
 * Loads the transfer type, product id, currency name and currency id for an AssetsTransferActivity
 * from its route arguments. Each assignment is independent of the others.
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.transfer.AssetsTransferActivity;
import com.caltezo.orouter.RouteParamBinder;

public class AssetsTransferActivityParamBinder extends RouteParamBinder<AssetsTransferActivity> {

    @Override
    public void bind() {

    if(mBundle.containsKey("asset_transfer_type")) {
        mObj.mTransferType = mBundle.getInt("asset_transfer_type", 0);
    }
    if(mBundle.containsKey("asset_product_id")) {
        mObj.productId = mBundle.getInt("asset_product_id", 0);
    }
    if(mBundle.containsKey("asset_transfer_currency_name")) {
        // The key prefix is "asset_transfer_" here but only "asset_" for the product id, so
        // senders must use these exact spellings.
        mObj.mCurrencyName = mBundle.getString("asset_transfer_currency_name", "");
    }
    if(mBundle.containsKey("asset_transfer_currency_id")) {
        mObj.mCurrencyId = mBundle.getInt("asset_transfer_currency_id", 0);
    }

    }
}
