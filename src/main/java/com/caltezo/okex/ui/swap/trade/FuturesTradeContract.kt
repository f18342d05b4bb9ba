package com.caltezo.okex.ui.swap.trade

import com.caltezo.biz.bean.SwapContractSettings
import com.caltezo.biz.bean.futures.CancelAllFuturesOrderRequest
import com.caltezo.biz.bean.futures.FutureCancelOrderRequest
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.bean.swap.SwapBaseFuturesTradeRes
import com.caltezo.biz.bean.swap.SwapContractInfo
import com.caltezo.biz.bean.swap.SwapFundsFee
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.biz.bean.swap.SwapFutureUserInfoRes
import com.caltezo.biz.bean.swap.SwapNewFuturesHoldingResp
import com.caltezo.biz.bean.ws.WsBean
import com.caltezo.core.base.BaseModel
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem
import com.caltezo.okex.ui.swap.view.StrategyMenu

/**
 * The swap trade form: opening or closing positions of a contract, with its depth, prices,
 * funding rate, leverage, what can be opened or closed, and the open orders.
 */
interface FuturesTradeContract {

    interface View {
        fun resetView()

        fun resetInput()

        fun showContract(contract: String)

        fun showContractTitle(contractName: String)

        fun showDepthTitle(nativeMark: String, symbolMark: String, amountUnit: Int)

        fun showDepth(depth: BuySellDepthBean.Depth)

        fun showDepthGear(gearDesc: String)

        fun showDepthGearList(data: ArrayList<DepthGearItem>)

        /**
         * The last price in USD.
         */
        fun showTicker(last: Double)

        fun showMarkPrice(mark: String)

        fun showFuturesIndex(index: String)

        fun showFundsRate(time: String)

        fun showFeeSettlement(deliveryPrice: String)

        fun showCrossBondType(lever: Int)

        fun showFixedBondType(longLever: Int, shortLever: Int)

        fun showLeverRateSelect(bondType: Int, direction: Int, lever: Int)

        fun showOpenCanUse(avail: String, availLong: String, availShort: String)

        fun showCloseCanUse(closeLong: String, closeShort: String, closeLongAvail: String, closeShortAvail: String)

        fun showClosePositionBtnEnable(shortEnable: Boolean, longEnable: Boolean)

        fun showAmount(amount: Double)

        fun showStrategy(strategy: StrategyMenu.Strategy)

        fun setAgreeStrategy(isAgree: Boolean)

        fun showConfirmStrategy(callBack: () -> Unit)

        fun showUserDealDialog()

        fun showPriceConfirm(type: Int, priceFlag: Double)

        fun showTradeConfirm(type: Int)

        fun sendOrder(type: Int)

        fun showOpenPosition()

        fun showClosePosition()

        fun showUnLogin()

        fun showLogin(tradeType: String)

        fun showUnOpenFutures()

        fun showOrders(mOrderData: ArrayList<WsBean.MyFuturesTradeResp.Order>?)
    }

    interface Presenter {
        /**
         * tradeType "open_position_type" or "close_position_type".
         */
        fun init(tradeType: String)

        fun attach(view: View)

        fun switchTradeType(tradeType: String)

        /**
         * The form is shown: the contract and what depends on it load.
         */
        fun load()

        /**
         * The form is hidden: the pushes and the polling stop.
         */
        fun stop()

        fun loadUser()

        fun selectContract(contract: SwapFuturesCoinListResp.SwapContractItem)

        /**
         * crossCount -1 asks for the cross leverage, otherwise the fixed leverage of that
         * direction.
         */
        fun setBondType(type: Int, crossCount: Int)

        /**
         * Fills the amount with all that can be opened or closed in the direction.
         */
        fun setOrderGear(direction: Int)

        fun setStrategy(strategy: StrategyMenu.Strategy)

        fun sendOrder(direction: Int)

        /**
         * Merges the depth at the depth level at position.
         */
        fun setOrderPrice(direction: Int)

        /**
         * Offers the depth levels of the contract.
         */
        fun setDepthCell()

        fun placeStrategy(gear: Int, sendData: BaseResp<SwapBaseFuturesTradeRes>, levelRate: Double)

        fun cancelOrder(order: WsBean.MyFuturesTradeResp.Order)

        fun cancelAllOrders()

        fun onDestroy()
    }

    interface Model : BaseModel {
        fun loadContractInfo(contract: String, callback: (contract: SwapContractInfo) -> Unit)

        fun sendAgreeStrategy(callback: (BaseResp<Void>) -> Unit)

        fun cancelOrder(orderId: String, callBack: (response: BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>) -> Unit)

        fun cancelAllOrder(contract: String, callBack: (response: BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>) -> Unit)

        fun loadLeverRate(contract: String, success: (response: BaseResp<SwapContractSettings>) -> Unit)

        fun loadHolding(contract: String, callBack: (resp: SwapNewFuturesHoldingResp?) -> Unit)

        fun loadUserInfo(success: (response: BaseResp<SwapFutureUserInfoRes>) -> Unit, error: () -> Unit)

        fun loadFundsRate(contract: String, callback: (rate: SwapFundsFee) -> Unit)
    }
}
