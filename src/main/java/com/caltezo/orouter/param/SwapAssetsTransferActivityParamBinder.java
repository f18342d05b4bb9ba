/*
 * Fills a SwapAssetsTransferActivity from four optional bundle extras: transfer type, product id,
 * currency name and currency id. Each is copied only when its key exists; ints default to 0 and
 * the string to "".
 */
package com.caltezo.orouter.param;

import com.caltezo.okex.ui.mine.asset.transfer.SwapAssetsTransferActivity;
import com.caltezo.orouter.RouteParamBinder;

public class SwapAssetsTransferActivityParamBinder extends RouteParamBinder<SwapAssetsTransferActivity> {
    @Override
    public void bind() {
        if (mBundle.containsKey("asset_transfer_type")) {
            mObj.transferType = mBundle.getInt("asset_transfer_type", 0);
        }
        if (mBundle.containsKey("asset_product_id")) {
            mObj.productId = mBundle.getInt("asset_product_id", 0);
        }
        // The "asset_transfer_currency_name" key fills currencySymbol.
        if (mBundle.containsKey("asset_transfer_currency_name")) {
            mObj.currencySymbol = mBundle.getString("asset_transfer_currency_name", "");
        }
        if (mBundle.containsKey("asset_transfer_currency_id")) {
            mObj.currencyId = mBundle.getInt("asset_transfer_currency_id", 0);
        }
    }
}
