/*
 * Fragment that lists open orders for one futures symbol. The symbol arrives by one of two paths.
 * setSymbol also writes it to the global FuturesOrderConfig. onVisible reads it back from that
 * config, falling back to the helper's current symbol. Both paths then call initFormat, which
 * updates the price format and display string only when a current contract resolves. Each
 * create*Req method builds a first-page request of 50 rows with status 0, using the helper's
 * current contract id and mSymbol.
 */
package com.caltezo.okex.ui.futures.order

import android.os.Bundle
import android.view.View
import com.caltezo.biz.bean.futures.FutureGetIceOrderRequest
import com.caltezo.biz.bean.futures.FutureGetPlanOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTWAPOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTrackOrderRequest
import com.caltezo.biz.futures.config.FuturesOrderConfig
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.futures.config.FuturesContractHelper

class FuturesOpenOrdersFragment : FuturesOrdersFragment (){

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // This runs after super.initView, so the base setup sees the field's earlier value. Per
        // the Model's loadData doc, 0 means pending orders.
        mOrderType = 0
    }

    override fun setSymbol(value: String) {
        super.setSymbol(value)
        //setting symbol to global config
        FuturesOrderConfig.getInstance().symbol = value
        // Recompute price format and mark for the new symbol; without a resolved contract the previous
        // values stay.
        initFormat()
    }

    // 仅在当前合约存在时按交易对更新价格格式和交易对标识
    private fun initFormat() {
        val helper = FuturesContractHelper.getInstance()
        if (helper.resolveCurrentContract() != null) {
            // The guard checks the helper's current contract, but the format is looked up by
            // mSymbol.
            mPriceFormat = FuturesSettings.getPriceFormat(mSymbol)
            mSymbolStr = FuturesContractHelper.getInstance().getSymbolDisplay(mSymbol)
        }
    }

    override fun onVisible() {
        //从全局订单配置刷新交易对，为空时使用当前查看的交易对
        super.mSymbol = FuturesOrderConfig.getInstance().symbol
        if (mSymbol.isEmpty()) {
            mSymbol = FuturesContractHelper.getInstance().currentSymbol
        }
        // mPriceFormat and mSymbolStr are refreshed before super.onVisible runs.
        initFormat()
        super.onVisible()
    }

    override fun createPlanEntrustOrderReq(): FutureGetPlanOrderRequest.FutureGetPlanOrderReq {
        val getPlanOrderReq = FutureGetPlanOrderRequest.FutureGetPlanOrderReq()
        // contractId comes from the helper, while symbol comes from mSymbol. mSymbol may have been
        // taken from FuturesOrderConfig, so the two can refer to different contracts.
        getPlanOrderReq.contractId = FuturesContractHelper.getInstance().getCurrentContractId()
        getPlanOrderReq.currentPage = 1
        // Only the first 50 rows are requested, so any open plan orders beyond that are not
        // fetched.
        getPlanOrderReq.pageSize = 50
        getPlanOrderReq.symbol = mSymbol
        getPlanOrderReq.status = 0
        return getPlanOrderReq
    }

    /**
     * Same shape as the plan request: current contract id, page 1, 50 rows, status 0, mSymbol.
     */
    override fun createTraceEntrustOrderReq(): FutureGetTrackOrderRequest.FutureGetTrackOrderReq {
        val req = FutureGetTrackOrderRequest.FutureGetTrackOrderReq()
        req.contractId = FuturesContractHelper.getInstance().getCurrentContractId()
        req.currentPage = 1
        req.pageSize = 50
        req.symbol = mSymbol
        req.status = 0
        return req
    }

    override fun createIcebergOrderReq(): FutureGetIceOrderRequest.FutureGetIceOrderReq {
        val req = FutureGetIceOrderRequest.FutureGetIceOrderReq()
        req.contractId = FuturesContractHelper.getInstance().getCurrentContractId()
        req.currentPage = 1
        req.pageSize = 50
        req.symbol = mSymbol
        req.status = 0
        return req
    }

    override fun createTWAPOrderReq(): FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq {
        val req = FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq()
        req.contractId = FuturesContractHelper.getInstance().getCurrentContractId()
        req.currentPage = 1
        req.pageSize = 50
        req.symbol = mSymbol
        req.status = 0
        return req
    }

}
