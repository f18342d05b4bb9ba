/*
 * Drives a trade form for one contract at a time. init creates the model, attach sets the view,
 * and load picks the current contract and calls bindContract. bindContract starts the depth feed,
 * a ticker poll, the mark-price socket and the contract-info requests, then calls loadUser. For a
 * user whose futures account is opened, loadUser chains the leverage, holdings and order loads.
 * Replies cache the last price, user info, leverage settings and holdings, and each arrival
 * recomputes the open and close amounts through showAvailable. Most replies are dropped when their
 * contract is no longer mContract, because selectContract can switch the contract while requests
 * are still in flight.
 */
package com.caltezo.okex.ui.swap.trade

import com.caltezo.biz.bean.SwapContractSettings
import com.caltezo.biz.bean.SwapTickerBean
import com.caltezo.biz.bean.futures.FuturesMarkPrice
import com.caltezo.biz.bean.swap.SwapBaseFuturesTradeRes
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.biz.bean.swap.SwapFutureUserInfoRes
import com.caltezo.biz.bean.swap.SwapNewFuturesHoldingResp
import com.caltezo.biz.bean.ws.WsBean
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.net.WsService3
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.biz.swapconfig.SwapSettings
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.biz.util.TimeParser
import com.caltezo.biz.util.UsdRateProvider
import com.caltezo.core.app.AppContextHolder
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.formatDate
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v3.WsSwapResp
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.SwapCoinsManager
import com.caltezo.okex.swap.manager.SwapOrderManager
import com.caltezo.okex.swap.manager.getSwapWsBean
import com.caltezo.okex.ui.swap.manager.SwapDepthGearManager
import com.caltezo.okex.ui.swap.manager.SwapDepthManager
import com.caltezo.okex.ui.swap.manager.getCoinByContract
import com.caltezo.okex.ui.swap.view.StrategyMenu
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Runs the swap trade form of one page (opening or closing positions): it follows the current
 * contract's depth, prices and funding rate, loads the user's margin, leverage, positions and open
 * orders, works out what can be opened or closed, and handles the replies to orders.
 */
class FuturesTradePresenter : FuturesTradeContract.Presenter {

    /**
     * This is null before attach and after onDestroy. Every call goes through ?., so late
     * callbacks become no-ops.
     */
    private var mView: FuturesTradeContract.View? = null
    private var mModel: FuturesTradeContract.Model? = null
    /**
     * Any value other than OPEN is treated as the close form by isOpen.
     */
    private var mTradeType = OPEN
    private var mContract: SwapFuturesCoinListResp.SwapContractItem? = null
    /**
     * This is passed to SwapDepthManager as the merge level; it is 0.0 until a depth level is
     * known.
     */
    private var mGear: Double = 0.0
    private var mLastPrice = 0.0
    /**
     * These cached replies are not cleared on a contract switch. Readers filter them by mContract
     * where they pick an entry.
     */
    private var mUserInfo: SwapFutureUserInfoRes? = null
    private var mSettings: SwapContractSettings? = null
    private var mHolding: SwapNewFuturesHoldingResp? = null
    /**
     * This becomes true only after a successful sendAgreeStrategy and is never reset for the
     * presenter's lifetime.
     */
    private var isAgreeStrategy = false

    /**
     * Without init, mModel stays null and every model call is skipped silently.
     */
    override fun init(tradeType: String) {
        mTradeType = tradeType
        mModel = FuturesTradeModel()
    }

    override fun attach(view: FuturesTradeContract.View) {
        mView = view
    }

    override fun switchTradeType(tradeType: String) {
        mTradeType = tradeType
        if (isOpen()) mView?.showOpenPosition() else mView?.showClosePosition()
        if (AccountManager.getInstance().isLoggedIn()) mView?.showLogin(tradeType) else mView?.showUnLogin()
    }

    override fun load() {
        SwapCoinsManager.loadFuturesCoins { resp ->
            val contract = SwapContractHelper.getInstance().findCurrentContract() ?: resp.contracts.firstOrNull()
            contract?.let { bindContract(it) }
        }
    }

    override fun stop() {
        // Unbinds the depth feed registered under DEPTH_FROM, cancels everything SubHelper holds
        // under this presenter, including the ticker interval, and releases the model.
        SwapDepthManager.unBind(DEPTH_FROM)
        SubHelper.unsubscribe(this)
        mModel?.release()
    }

    override fun selectContract(contract: SwapFuturesCoinListResp.SwapContractItem) {
        // Selecting the contract that is already bound does nothing.
        if (contract.contract == mContract?.contract) return
        SwapContractHelper.getInstance().selectContract(contract.contract)
        // The old feeds are stopped before bindContract starts the new ones, so old pushes do not
        // reach the new form.
        stop()
        mView?.resetView()
        bindContract(contract)
    }

    private fun isOpen() = mTradeType == OPEN

    private fun bindContract(contract: SwapFuturesCoinListResp.SwapContractItem) {
        mContract = contract
        // Resetting this to 0 makes openableContracts return 0 until the new contract's first
        // ticker arrives.
        mLastPrice = 0.0
        mView?.showContract(contract.contract)
        mView?.showContractTitle(SwapContractHelper.getContractLabel(contract.contract))
        mView?.showDepthTitle(SwapSettings.getSettlementCurrency().toUpperCase(),
                SwapCoinsManager.querySymbol(contract).toUpperCase(), SwapSettings.getSwapAmount(AppContextHolder.getContext()))
        // The depth merges at the level chosen before, or the first one; a contract without
        // levels shows the depth unmerged.
        mGear = 0.0
        SwapDepthGearManager.loadDepthGear(contract) { gears ->
            val selected = gears.firstOrNull { it.isSelected } ?: gears.firstOrNull()
            selected?.let {
                mGear = it.gear
                mView?.showDepthGear(it.gearText)
            }
        }
        subDepth(contract)
        subTicker(contract)
        subMarkPrice(contract)
        loadContractInfo(contract)
        loadUser()
    }

    private fun subDepth(contract: SwapFuturesCoinListResp.SwapContractItem) {
        // The depth is requested at the current mGear. setOrderPrice calls this again after the
        // level changes.
        SwapDepthManager.loadSymbol(contract, mGear, { depth ->
            depth?.let { mView?.showDepth(it) }
        }, DEPTH_FROM)
    }

    /**
     * The last price comes from the contract's ticker, asked for again every few seconds while the
     * form is shown.
     */
    private fun subTicker(contract: SwapFuturesCoinListResp.SwapContractItem) {
        // interval(0, 5) fires immediately and then every 5 seconds, and each tick sends a fresh
        // ticker request. Adding the interval to SubHelper under this lets stop end the polling.
        SubHelper.add(this, Flowable.interval(0, TICKER_PERIOD_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    RequestManager.createService(SwapApiService::class.java).getSwapTicker(contract.contract)
                            .subscribe(object : HttpCallback<BaseResp<SwapTickerBean>>(this) {
                                override fun onResponse(resp: BaseResp<SwapTickerBean>?): Boolean {
                                    val ticker = resp?.data
                                    if (resp?.code == 0 && ticker != null && contract.contract == mContract?.contract) {
                                        // The last price feeds both openableContracts and the coin
                                        // conversion in amountText.
                                        mLastPrice = ticker.close
                                        mView?.showTicker(ticker.close)
                                        showAvailable()
                                    }
                                    return false
                                }

                                override fun onFail(e: HttpException?): Boolean = false
                            })
                })
    }

    private fun subMarkPrice(contract: SwapFuturesCoinListResp.SwapContractItem) {
        ServiceFactory.createService(WsService3::class.java)
                .subSwapFutureMarkPrice(getSwapWsBean("mark_price", contract.contract))
                .subscribe(object : WsCallBack<WsSwapResp<ArrayList<FuturesMarkPrice>>>(this, "swap_trade_mark_price") {
                    override fun onResp(resp: WsSwapResp<ArrayList<FuturesMarkPrice>>?) {
                        // Of the pushed entries, only the first one for this contract is shown.
                        resp?.data?.firstOrNull { it.contract == contract.contract }?.let {
                            mView?.showMarkPrice(formatPrice(contract, it.markPrice))
                        }
                    }

                    override fun onFail(e: WsException?) {
                        e?.printStackTrace()
                    }
                })
    }

    /**
     * The index price, the funding rate and the time of the next funding settlement.
     */
    private fun loadContractInfo(contract: SwapFuturesCoinListResp.SwapContractItem) {
        mModel?.loadContractInfo(contract.contract) { info ->
            if (contract.contract == mContract?.contract) {
                mView?.showFuturesIndex(formatPrice(contract, info.indexPrice))
                val time = TimeParser.parseMillis(info.nextFundingTime)
                // A parsed time of 0 or less shows "--".
                mView?.showFeeSettlement(if (time > 0) time.formatDate("HH:mm:ss") else "--")
            }
        }
        mModel?.loadFundsRate(contract.contract) { fee ->
            if (contract.contract == mContract?.contract) {
                val rate = fee.fundingRate?.toDoubleOrNull()
                // A rate that does not parse shows "--". Otherwise it is shown as a percentage:
                // "0.000125" becomes 0.0125 before formatting to four digits.
                mView?.showFundsRate(if (rate == null) "--" else DecimalFormats.formatFixedDigits(rate * 100, 4) + "%")
            }
        }
    }

    /**
     * Converts a USD price with the current USD rate and prefixes the settlement symbol. Example:
     * 100 USD at a rate of 7 gives 700, formatted with the contract's maximum price digits.
     */
    private fun formatPrice(contract: SwapFuturesCoinListResp.SwapContractItem, usdPrice: Double): String =
            SwapSettings.getSettlementSymbol() + DecimalFormatter.format(SwapCoinsManager.queryMaxPriceDigits(contract),
                    usdPrice * UsdRateProvider.getUsdRate())

    override fun loadUser() {
        // Nothing is loaded until a contract is bound.
        val contract = mContract ?: return
        if (!AccountManager.getInstance().isLoggedIn()) {
            mView?.showUnLogin()
            return
        }
        mModel?.loadUserInfo({ resp ->
            if (resp.code == 0 && resp.data != null) {
                mUserInfo = resp.data
                if (resp.data.opened) {
                    mView?.showLogin(mTradeType)
                    // Leverage, holdings and orders load only for an opened futures account. An
                    // unopened account gets the unopened view instead.
                    loadLeverRate(contract)
                    loadHolding(contract)
                    bindOrders(contract)
                } else {
                    mView?.showUnOpenFutures()
                }
            } else if (!resp.msg.isNullOrEmpty()) {
                toast(resp.msg)
            }
        }, {
            // The error callback treats the user as logged out.
            mView?.showUnLogin()
        })
    }

    private fun loadLeverRate(contract: SwapFuturesCoinListResp.SwapContractItem) {
        mModel?.loadLeverRate(contract.contract) { resp ->
            val settings = resp.data
            if (resp.code == 0 && settings != null && contract.contract == mContract?.contract) {
                mSettings = settings
                // In cross mode (marginMode 1) only the long leverage is shown; otherwise the long
                // and short leverages are shown separately.
                if (settings.marginMode == CROSSED) {
                    mView?.showCrossBondType(settings.longLeverRate)
                } else {
                    mView?.showFixedBondType(settings.longLeverRate, settings.shortLeverRate)
                }
                showAvailable()
            }
        }
    }

    private fun loadHolding(contract: SwapFuturesCoinListResp.SwapContractItem) {
        mModel?.loadHolding(contract.contract) { holding ->
            if (contract.contract == mContract?.contract) {
                mHolding = holding
                showAvailable()
            }
        }
    }

    private fun bindOrders(contract: SwapFuturesCoinListResp.SwapContractItem) {
        SwapOrderManager.bindContract(contract.contract, { orders, _ ->
            if (contract.contract == mContract?.contract) {
                mView?.showOrders(ArrayList(orders.filter { it.contract == contract.contract }))
            }
        })
    }

    /**
     * Returns 0 when there is no user info or no entry for this contract.
     */
    private fun availableMargin(): Double =
            mUserInfo?.available?.firstOrNull { it.contract == mContract?.contract }?.availableMargin ?: 0.0

    private fun leverOf(direction: Int): Int {
        // Falls back to 1 when settings are missing or the leverage is 0 or less, so the openable
        // amount is not multiplied by zero.
        val settings = mSettings ?: return 1
        val lever = if (direction == LONG) settings.longLeverRate else settings.shortLeverRate
        return if (lever > 0) lever else 1
    }

    /**
     * Contracts that can be opened in a direction: margin × leverage, at the last price, in
     * contracts. Example: 0.1 BTC at 20x and 10000 USD with 100 USD contracts gives 200.
     */
    private fun openableContracts(direction: Int): Int {
        val contract = mContract ?: return 0
        // This guards against having no price yet and against dividing by a zero unit amount.
        // toInt truncates, so 199.9 becomes 199.
        if (mLastPrice <= 0 || contract.unitAmount <= 0) return 0
        return (availableMargin() * leverOf(direction) * mLastPrice / contract.unitAmount).toInt()
    }

    /**
     * Uses availableNum, what can be closed now, while heldContracts uses posQty. With no holding
     * or no matching side, both return 0.
     */
    private fun closeableContracts(side: Int): Int =
            mHolding?.firstOrNull { it.contract == mContract?.contract && it.side == side }?.availableNum ?: 0

    private fun heldContracts(side: Int): Int =
            mHolding?.firstOrNull { it.contract == mContract?.contract && it.side == side }?.posQty ?: 0

    /**
     * Contracts as the amount unit shows them: contracts, or their coin value at the last price.
     */
    private fun amountText(contracts: Int): String {
        val contract = mContract ?: return "--"
        // An amount-unit setting of 1 shows contracts. Any other value shows the coin amount at
        // the last price, formatted to sizePrecision.
        return if (SwapSettings.getSwapAmount(AppContextHolder.getContext()) == 1) {
            "$contracts ${AppContextHolder.getContext().getString(R.string.futures_available_cont)}"
        } else {
            DecimalFormatter.format(contract.sizePrecision, getCoinByContract(contract.unitAmount, contracts.toDouble(), mLastPrice)) +
                    " " + SwapCoinsManager.querySymbol(contract).toUpperCase()
        }
    }

    private fun showAvailable() {
        val contract = mContract ?: return
        // Nothing is shown until user info has loaded.
        if (mUserInfo == null) return
        val coin = SwapCoinsManager.querySymbol(contract).toUpperCase()
        mView?.showOpenCanUse(DecimalFormatter.format(contract.sizePrecision, availableMargin()) + " " + coin,
                amountText(openableContracts(LONG)), amountText(openableContracts(SHORT)))
        mView?.showCloseCanUse(amountText(heldContracts(LONG)), amountText(heldContracts(SHORT)),
                amountText(closeableContracts(LONG)), amountText(closeableContracts(SHORT)))
        // The arguments are passed short first, matching the parameter order shortEnable,
        // longEnable.
        mView?.showClosePositionBtnEnable(closeableContracts(SHORT) > 0, closeableContracts(LONG) > 0)
    }

    override fun setBondType(type: Int, crossCount: Int) {
        val settings = mSettings ?: return
        // Any crossCount other than -1 is used directly as the direction.
        val direction = if (crossCount == -1) LONG else crossCount
        mView?.showLeverRateSelect(settings.marginMode, direction, leverOf(direction))
    }

    override fun setOrderGear(direction: Int) {
        val contract = mContract ?: return
        // Directions 1 and 2 open, 3 closes the long and 4 the short position.
        val contracts = when (direction) {
            1 -> openableContracts(LONG)
            2 -> openableContracts(SHORT)
            3 -> closeableContracts(LONG)
            else -> closeableContracts(SHORT)
        }
        // With nothing to open or close, the amount field is left as it is.
        if (contracts <= 0) return
        if (SwapSettings.getSwapAmount(AppContextHolder.getContext()) == 1) {
            mView?.showAmount(contracts.toDouble())
        } else {
            mView?.showAmount(getCoinByContract(contract.unitAmount, contracts.toDouble(), mLastPrice))
        }
    }

    override fun setStrategy(strategy: StrategyMenu.Strategy) {
        // LIMIT is always allowed. Any other strategy needs the agreement, which is asked for once
        // through the confirm dialog, whose callback sends it.
        if (strategy == StrategyMenu.Strategy.LIMIT || isAgreeStrategy) {
            mView?.showStrategy(strategy)
            return
        }
        mView?.showConfirmStrategy {
            mModel?.sendAgreeStrategy { resp ->
                if (resp.code == 0) {
                    isAgreeStrategy = true
                    mView?.setAgreeStrategy(true)
                    mView?.showStrategy(strategy)
                } else {
                    toast(resp.msg)
                }
            }
        }
    }

    override fun sendOrder(direction: Int) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            mView?.showUnLogin()
            return
        }
        // Only loaded user info with opened set to false stops the order here; before user info
        // arrives, the order goes on.
        if (mUserInfo?.opened == false) {
            mView?.showUserDealDialog()
            return
        }
        // A confirm setting of 1 asks the user before the view sends the order.
        if (FuturesSettings.getPlaceOrderConfirm(AppContextHolder.getContext()) == 1) {
            mView?.showTradeConfirm(direction)
        } else {
            mView?.sendOrder(direction)
        }
    }

    override fun setOrderPrice(direction: Int) {
        val contract = mContract ?: return
        // When handleDepthGear returns null, the level and the depth feed stay as they are.
        SwapDepthGearManager.handleDepthGear(contract, direction)?.let {
            mGear = it.gear
            mView?.showDepthGear(it.gearText)
            subDepth(contract)
        }
    }

    override fun setDepthCell() {
        val contract = mContract ?: return
        SwapDepthGearManager.loadDepthGear(contract) { mView?.showDepthGearList(it) }
    }

    override fun placeStrategy(gear: Int, sendData: BaseResp<SwapBaseFuturesTradeRes>, levelRate: Double) {
        val contract = mContract ?: return
        val context = AppContextHolder.getContext()
        val data = sendData.data
        // Error codes 40202 and 40203 both read availableOpen, as the maximum to open or to close
        // respectively. Codes 40224 and 40225 report the price limit. Code 0 clears the input and
        // reloads orders and the user.
        when (sendData.code) {
            0 -> {
                toastResource(R.string.futures_trade_success)
                mView?.resetInput()
                reloadOrders(contract)
            }
            40202 -> data?.let {
                toast(context.getString(R.string.swap_max_can_open, amountText(BigSafeDecimal.toSafeInt(it.availableOpen))))
            }
            40203 -> data?.let {
                toast(context.getString(R.string.swap_max_can_close, amountText(BigSafeDecimal.toSafeInt(it.availableOpen))))
            }
            40224 -> data?.let { toast(context.getString(R.string.swap_top_limit, formatPrice(contract, it.priceLimit))) }
            40225 -> data?.let { toast(context.getString(R.string.swap_bottom_limit, formatPrice(contract, it.priceLimit))) }
            // The order's gear and levelRate are passed on as the confirm dialog's type and
            // priceFlag.
            40227, 40228 -> mView?.showPriceConfirm(gear, levelRate)
            else -> if (sendData.msg.isNullOrBlank()) toastResource(R.string.err_common) else toast(sendData.msg)
        }
    }

    override fun cancelOrder(order: WsBean.MyFuturesTradeResp.Order) {
        // An order without an id is never sent to be cancelled.
        val orderId = order.orders_id ?: return
        mModel?.cancelOrder(orderId) { resp ->
            if (resp.code == 0) {
                toastResource(R.string.order_cancel_success)
                mContract?.let { reloadOrders(it) }
            } else {
                toast(resp.msg)
            }
        }
    }

    override fun cancelAllOrders() {
        val contract = mContract ?: return
        mModel?.cancelAllOrder(contract.contract) { resp ->
            if (resp.code == 0) {
                toastResource(R.string.order_cancel_success)
                reloadOrders(contract)
            } else {
                toast(resp.msg)
            }
        }
    }

    /**
     * Rebinds the order list and then calls loadUser, which reloads the leverage and holdings, so
     * the available amounts update after an order or a cancel.
     */
    private fun reloadOrders(contract: SwapFuturesCoinListResp.SwapContractItem) {
        SwapOrderManager.bindContract(contract.contract, { orders, _ ->
            if (contract.contract == mContract?.contract) {
                mView?.showOrders(ArrayList(orders.filter { it.contract == contract.contract }))
            }
        }, true)
        loadUser()
    }

    /**
     * stop runs before the view is dropped, so callbacks that are already queued find a null view.
     */
    override fun onDestroy() {
        stop()
        mView = null
    }

    companion object {
        private const val OPEN = "open_position_type"
        private const val DEPTH_FROM = "trade"
        private const val TICKER_PERIOD_SECONDS = 5L
        /**
         * LONG and SHORT serve as the holding side and as the leverage direction; CROSSED is
         * compared with marginMode.
         */
        private const val LONG = 1
        private const val SHORT = 2
        private const val CROSSED = 1
    }
}
