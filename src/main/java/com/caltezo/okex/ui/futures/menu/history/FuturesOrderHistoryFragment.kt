/*
 * Turns the shared futures order list into a history view. After the base view setup it sets
 * mOrderType to 1, and the plan, track, iceberg and TWAP request builders each ask for page 1, 50
 * entries and status 1 for the helper's current contract and mSymbol. The symbol lives in
 * FuturesOrderConfig: setSymbol writes it there, and onVisible reads it back, so the activity and
 * this fragment agree on it. initFormat then derives the price format and display text from that
 * symbol.
 */
package com.caltezo.okex.ui.futures.menu.history

import android.os.Bundle
import android.view.View
import com.caltezo.biz.bean.futures.FutureGetIceOrderRequest
import com.caltezo.biz.bean.futures.FutureGetPlanOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTWAPOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTrackOrderRequest
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.config.FuturesOrderConfig
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.okex.ui.futures.order.FuturesOrdersFragment

class FuturesOrderHistoryFragment: FuturesOrdersFragment() {

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        mOrderType = 1
    }

    override fun setSymbol(value: String) {
        mSymbol = value
        // Writes the symbol to the shared config, because onVisible reloads mSymbol from there and
        // would otherwise undo this call.
        FuturesOrderConfig.getInstance().symbol = value
        initFormat()
    }

    // Fills in the price format and display text once contract data is available.
    private fun initFormat(){
        // Without contract data, mPriceFormat and mSymbolStr keep their earlier values and mSymbol is not
        // filled.
        if (FuturesContractHelper.getInstance().contracts != null) {
            // An empty symbol falls back to the helper's currentSymbol before the format lookups
            // use it.
            if (mSymbol.isEmpty()) {
                mSymbol = FuturesContractHelper.getInstance().currentSymbol
            }
            mPriceFormat = FuturesSettings.getPriceFormat(mSymbol)
            mSymbolStr = FuturesContractHelper.getInstance().getSymbolDisplay(mSymbol)
        }
    }

    override fun createPlanEntrustOrderReq(): FutureGetPlanOrderRequest.FutureGetPlanOrderReq {
        return FutureGetPlanOrderRequest.FutureGetPlanOrderReq().apply {
            // The contract id comes from the helper's current contract, not from mSymbol. The same
            // holds in all four request builders.
            contractId = FuturesContractHelper.getInstance().currentContractId
            currentPage = 1
            pageSize = 50
            symbol = mSymbol
            status = 1
        }
    }

    override fun createTraceEntrustOrderReq(): FutureGetTrackOrderRequest.FutureGetTrackOrderReq {
        return FutureGetTrackOrderRequest.FutureGetTrackOrderReq().apply {
            contractId = FuturesContractHelper.getInstance().currentContractId
            currentPage = 1
            pageSize = 50
            symbol = mSymbol
            status = 1
        }
    }

    override fun createIcebergOrderReq(): FutureGetIceOrderRequest.FutureGetIceOrderReq {
        return FutureGetIceOrderRequest.FutureGetIceOrderReq().apply {
            contractId = FuturesContractHelper.getInstance().currentContractId
            currentPage = 1
            pageSize = 50
            symbol = mSymbol
            status = 1
        }
    }

    override fun createTWAPOrderReq(): FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq {
        return FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq().apply {
            contractId = FuturesContractHelper.getInstance().currentContractId
            currentPage = 1
            pageSize = 50
            symbol = mSymbol
            status = 1
        }
    }

    override fun onVisible() {
        // Refreshes the symbol and format before super.onVisible runs, so the base class sees
        // current values.
        mSymbol = FuturesOrderConfig.getInstance().symbol
        initFormat()
        super.onVisible()
    }
}
