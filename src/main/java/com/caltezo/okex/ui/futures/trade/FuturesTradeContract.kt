package com.caltezo.okex.ui.futures.trade

import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.futures.CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FutureCancelOrderRequest.FutureCancelOrderRes
import com.caltezo.biz.bean.futures.FutureDeliveryTimerRequest.FutureDeliveryTimerRes
import com.caltezo.biz.bean.futures.FutureUserInfoRequest.FutureUserInfoRes
import com.caltezo.biz.bean.futures.FuturesGetLeverRateRes
import com.caltezo.biz.bean.futures.NewFuturesHoldingResp
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.bean.ws.ForecastWsResp
import com.caltezo.biz.bean.ws.WsBean
import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.ui.futures.view.StrategyMenu
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem

/**
 * The delivery futures trade page (open or close a position): FuturesTradeFragment shows what
 * FuturesTradePresenter decides, FuturesTradeModel talks to the futures services and sockets.
 */
interface FuturesTradeContract {

    interface View : BaseView {
        /** The futures account is not opened: the agreement and assessment dialog. */
        fun showUserDealDialog()

        /** liquidationTips "1" offers the newer margin (liquidation) model. */
        fun showLatterMarginDialog(liquidationTips: String?)

        fun showDeliveryPrice(deliveryPrice: String)

        /** Clears the input, the header and the order list. */
        fun resetView()

        fun showContractTitle(contractName: String)

        /** The selected depth merge gear. */
        fun showDepthGear(gearDesc: String)

        /** The delivery countdown text. */
        fun showDeliveryTime(time: String)

        fun hideDeliveryInfo()

        fun showDeliveryPriceLayout()

        fun showDepth(depth: BuySellDepthBean.Depth)

        fun showFuturesIndex(index: String)

        /** Price and amount column titles of the depth; amountUnit 1 is contracts, 0 coin. */
        fun showDepthTitle(nativeMark: String, symbolMark: String, amountUnit: Int)

        fun showDeliveryTimeLayout()

        fun showTicker(last: Double)

        fun showCrossBondType(lever: String)

        fun showFixedBondType(longLever: String, shortLever: String)

        /** Open mode: available balance, can open long and can open short. */
        fun showOpenCanUse(avail: String, availLong: String, availShort: String)

        /** Close mode: long and short positions, and what of them can be closed. */
        fun showCloseCanUse(closeLong: String, closeShort: String, closeLongAvail: String, closeShortAvail: String)

        fun showMarkPrice(mark: String)

        /** latterMarginModel "1" opens the slider setting page, anything else the list. */
        fun showLeverRateSelect(bondType: String, direction: String, lever: String, levelList: ArrayList<Int>, latterMarginModel: String?)

        fun showClosePositionBtnEnable(shortEnable: Boolean, longEnable: Boolean)

        /** Fills the amount input. */
        fun showAmount(amount: Double)

        fun showStrategy(strategy: StrategyMenu.Strategy)

        fun setAgreeStrategy(isAgree: Boolean)

        /** The strategy order agreement; callBack runs when the user accepts it. */
        fun showConfirmStrategy(callBack: () -> Unit)

        /** The order price is far from the market (code 20018): priceFlag is the offered price. */
        fun showPriceConfirm(type: Int, priceFlag: Double)

        /** Places order type 1-4 (open long, open short, close long, close short) after the confirm. */
        fun showTradeConfirm(type: Int)

        /** Places order type 1-4 at once. */
        fun sendOrder(type: Int)

        fun resetInput()

        fun showOpenPosition()

        fun showClosePosition()

        fun showContract(contractId: Long)

        fun showUnLogin()

        fun showLogin(tradeType: String)

        fun showUnOpenFutures()

        fun showOrders(orders: ArrayList<WsBean.MyFuturesTradeResp.Order>?)

        fun refreshLatterMarginModel(liquidationModel: String?)

        fun showDepthGearList(data: ArrayList<DepthGearItem>)
    }

    interface Presenter : BasePresenter<View> {
        /** type 1-4: open long, open short, close long, close short. */
        fun handleSendOrder(type: Int)

        fun handleTradeData(type: Int, resp: BaseResp<BaseFuturesTradeRes>)

        fun cancelOrder(id: Long)

        fun cancelAllOrder()

        /** bondType "crossed" or "fixed", direction "long" or "short". */
        fun handleLeverRateClick(bondType: String, direction: String)

        /** Fills the amount with what can be closed; type as in handleSendOrder. */
        fun handleClosePositionAvil(type: Int)

        fun handleStrategy(strategy: StrategyMenu.Strategy)

        fun loadDepthGearList()

        /** position in the gear list of showDepthGearList. */
        fun handleDepthGear(position: Int)

        fun refreshContract(contract: Contract)

        /** Subscribes the sockets again, after the connection came back. */
        fun resub()

        /** "open_position_type" or "close_position_type". */
        fun handleOpenCloseChange(type: String)
    }

    interface Model : BaseModel {
        fun sendAgreeStrategy(callback: (BaseResp<Void>) -> Unit)

        fun cancelOrder(symbol: String, orderId: Long, contractId: Long, callBack: (BaseResp<FutureCancelOrderRes>) -> Unit)

        fun cancelAllOrder(symbol: String, callBack: (BaseResp<CancelAllFuturesOrderRes>) -> Unit)

        fun loadLeverRate(instrumentId: String, currency: String, success: (BaseResp<FuturesGetLeverRateRes>) -> Unit)

        fun subMarkPrice(productId: String, callBack: (markPrice: Double) -> Unit)

        fun subDeliveryEvent(callBack: () -> Unit)

        fun loadHolding(callBack: (NewFuturesHoldingResp?) -> Unit)

        fun subDeliveryPrice(symbol: String, success: (ForecastWsResp) -> Unit)

        fun loadDeliveryTime(contractId: String, success: (BaseResp<FutureDeliveryTimerRes>) -> Unit)

        fun loadUserInfo(symbol: String, success: (BaseResp<FutureUserInfoRes>) -> Unit, error: () -> Unit)
    }
}
