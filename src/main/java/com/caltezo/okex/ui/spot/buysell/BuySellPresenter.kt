package com.caltezo.okex.ui.spot.buysell

import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.bean.spot.MarginBalanceResp
import com.caltezo.biz.bean.spot.MarginDiscountData
import com.caltezo.biz.bean.spot.order.OrderHistoryBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.components.track.onEvent
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.SPUtils
import com.caltezo.kyc.KycUtil
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.config.isNeedKyc
import com.caltezo.okex.ui.spot.buysell.manager.BuySellManager
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearManager
import com.caltezo.okex.ui.spot.buysell.manager.DepthManager
import com.caltezo.okex.ui.spot.buysell.manager.MarginBalanceManager
import com.caltezo.okex.ui.spot.buysell.manager.OrderManager
import com.caltezo.okex.ui.spot.buysell.manager.SpotManager
import com.caltezo.okex.ui.spot.buysell.strategy.BaseStrategy
import com.caltezo.rxutils.SubHelper

/**
 * 下单页Presenter. This class trades on the margin account ("2"): margin pairs, the margin balance
 * of the currency an order pays with and the automatic loan. [SpotBuySellPresenter] trades on the
 * spot account and adds the call auction.
 */
open class BuySellPresenter : BuySellContract.Presenter {

    private var mView: BuySellContract.View? = null
    private val mModel = BuySellModel()
    private var mCoin: CoinPairsBean.CoinPairsItem? = null

    /** 1 买入 2 卖出 */
    private var mTradeType = 1

    /** Gears of the current pair; the selected one merges the book. */
    var depthGears: ArrayList<DepthGearItem>? = null
        private set

    /** The last margin account loaded: currency ids and the interest rate the loan dialog shows. */
    private var mMarginBalance: MarginBalanceResp? = null

    fun view(): BuySellContract.View? = mView

    fun model(): BuySellModel = mModel

    fun currentCoin(): CoinPairsBean.CoinPairsItem? = mCoin

    fun currentTradeType(): Int = mTradeType

    override fun init(baseView: BuySellContract.View) {
        mView = baseView
    }

    override fun attachView() {
        val coin = mCoin
        if (coin == null) {
            getCoinPair { list ->
                val item = CoinPairManager.getCurrentCoin(getSystemType() ?: "1") ?: list.firstOrNull()
                item?.let { changeCoin(it) }
            }
        } else {
            handleCallAuction(coin)
        }
    }

    override fun detachView() {
        val type = getSystemType() ?: "1"
        OrderManager.remove(type)
        SpotManager.remove(type)
        // Only the margin page subscribes the margin balance; the spot page keeps its balance in
        // BuySellManager.
        if (type == "2") MarginBalanceManager.release()
        SubHelper.unsubscribe(this)
    }

    override fun release() {
        mModel.release()
        SubHelper.unsubscribe(this)
        mView = null
    }

    override fun getSystemType(): String? = "2"

    /**
     * 杠杆币对: the pairs open to margin trading (CoinPairManager's names are the other way round).
     */
    open fun getCoinPair(callBack: (ArrayList<CoinPairsBean.CoinPairsItem>) -> Unit) {
        CoinPairManager.loadSpotCoinPair { callBack(it ?: arrayListOf()) }
    }

    open fun changeCurrentCoin(value: CoinPairsBean.CoinPairsItem?) {
        CoinPairManager.setCurrentCoin("2", value)
    }

    /** The margin account has no call auction: the pair is taken at once. */
    open fun handleCallAuction(item: CoinPairsBean.CoinPairsItem) {
        mView?.setAuctionVisible(false)
        setSpotCoin(item.symbol)
        mView?.onCoinChanged()
    }

    open fun judgePlaceOrder(): Boolean = canPlaceOrder()

    fun canPlaceOrder(): Boolean = mCoin != null

    open fun analyticsBuySellPoint() {
        mCoin?.let {
            onEvent("bb_margin_commit_order", Pair(if (mTradeType == 1) "buy" else "sell", it.symbol))
        }
    }

    /** The currency an order of the current side pays with: the quote for a buy, the base for a sell. */
    private fun payCurrency(): String {
        val split = mCoin?.symbol?.split("_") ?: return ""
        return if (split.size < 2) "" else if (mTradeType == 1) split[1] else split[0]
    }

    open fun getCurrentBalance(callback: (BalanceBean.Resp) -> Unit) {
        val coin = mCoin ?: return
        mModel.getMarginBalanceAndCandy(coin.symbol) { result ->
            val balance = result.marginBalance
            when (balance?.code) {
                0 -> balance.data?.firstOrNull()?.let { resp ->
                    mMarginBalance = resp
                    resp.balanceList?.firstOrNull { it.currency.equals(payCurrency(), true) }?.let {
                        callback(MarginBalanceManager.handleResp(it, payCurrency()))
                    }
                }
                null -> Unit
                else -> mView?.showError(balance.msg)
            }
            val candy = result.repayCandy?.data
            if (candy != null && candy.needRepay) {
                mView?.showMessage(OKexApp.getApplication().getString(R.string.margin_need_repay_candy, candy.amount, candy.currency?.toUpperCase()))
            }
        }
    }

    open fun subCurrentBalance(callback: (BalanceBean.Resp) -> Unit) {
        val coin = mCoin ?: return
        MarginBalanceManager.subMarginBalance(coin.symbol) { list ->
            list.firstOrNull { it.currency.equals(payCurrency(), true) }?.let { callback(it) }
        }
    }

    /** The open orders changed (placed, filled or cancelled): the spot balance is loaded again with them. */
    private fun showOrders(orders: ArrayList<OrderHistoryBean.OrderItem>) {
        mView?.showOrders(orders)
        if (getSystemType() == "1") BuySellManager.refresh()
    }

    /**
     * Selects the pair without loading its book, as during a call auction: the title, the balance,
     * the ticker and the open orders follow it.
     */
    fun updateCurrentCoin(symbol: String) {
        val item = CoinPairManager.queryCoinPair(symbol) ?: return
        mCoin = item
        changeCurrentCoin(item)
        mView?.showCoinPair(item)
        val type = getSystemType() ?: "1"
        SpotManager.subTicker(type, item.symbol) { mView?.showTicker(it) }
        if (AccountManager.getInstance().isLoggedIn) {
            subCurrentBalance { mView?.showBalance(it) }
            getCurrentBalance { mView?.showBalance(it) }
            OrderManager.subOrder(type, item.symbol, type, { showOrders(it) })
        }
    }

    /** Selects the pair and loads everything the page shows of it, the book and its gears too. */
    fun setSpotCoin(symbol: String) {
        updateCurrentCoin(symbol)
        val item = mCoin ?: return
        DepthGearManager.getGear(item.symbol) { gears ->
            updateDepthGears(gears)
        }
        DepthManager.loadDepth(getSystemType() ?: "1", item.symbol, item, DepthUpdateHandler(this))
    }

    /** The margin account follows a pair picked on the spot page when the pair can be margin traded. */
    fun setLeverCoin(symbol: String) {
        val item = CoinPairManager.queryCoinPair(symbol) ?: return
        if (item.isMarginOpen) {
            CoinPairManager.setCurrentCoin("2", item)
        }
    }

    /** The pair is current while its call auction is asked, so an answer for another pair is dropped. */
    override fun changeCoin(item: CoinPairsBean.CoinPairsItem) {
        mCoin = item
        handleCallAuction(item)
    }

    override fun changeTradeType(type: Int) {
        mTradeType = type
        if (mCoin != null && AccountManager.getInstance().isLoggedIn) {
            subCurrentBalance { mView?.showBalance(it) }
            getCurrentBalance { mView?.showBalance(it) }
        }
        depthGears?.forEachIndexed { index, gear ->
            if (gear.isSelected) applyGear(gear.gear, index)
        }
    }

    fun updateDepthGears(gears: ArrayList<DepthGearItem>?) {
        depthGears = gears
        if (gears != null) {
            mView?.showDepthGears(gears)
        }
    }

    /** Shows the book of the current pair merged by the gear at [index] of the list. */
    fun applyGear(value: Double, index: Int) {
        mView?.showDepth(DepthManager.convertDepth(value, index, mCoin, mTradeType == 2))
    }

    /** Marks the gear at [index] as the only selected one and shows it. */
    fun resetGear(index: Int) {
        depthGears?.forEachIndexed { i, gear -> gear.isSelected = i == index }
        depthGears?.getOrNull(index)?.let { mView?.showSelectedGear(it) }
    }

    override fun selectGear(index: Int) {
        resetGear(index)
        DepthRefreshHandler(this).invoke(null)
    }

    override fun cancelOrder(order: OrderHistoryBean.OrderItem) {
        CancelOrderAction(this, order).invoke()
    }

    /**
     * The order form's confirm: login, then the page's own check, the KYC check, the form's
     * confirmation, the automatic loan of a margin order that exceeds the balance, the trade
     * password, and the order itself.
     */
    override fun placeOrder(strategy: BaseStrategy) {
        if (!AccountManager.getInstance().isLoggedIn) {
            mView?.showLogin()
            return
        }
        if (!judgePlaceOrder()) {
            mView?.showMessage(OKexApp.getApplication().getString(R.string.spot_cannot_place_order))
            return
        }
        analyticsBuySellPoint()
        if (isNeedKyc()) {
            KycUtil.getKycStatus { status ->
                if (status.level >= 1) confirmOrder(strategy) else mView?.showKycTip()
            }
        } else {
            confirmOrder(strategy)
        }
    }

    private fun confirmOrder(strategy: BaseStrategy) {
        strategy.showDialog { confirm ->
            if (confirm) {
                val borrow = strategy.getNeedBorrow()
                if (getSystemType() == "2" && borrow.toSafeDouble() > 0) {
                    confirmLoan(strategy, borrow)
                } else {
                    sendWithPassword(strategy, null)
                }
            }
        }
    }

    /**
     * A margin order over the balance borrows the rest. The confirmation is shown unless the user
     * ticked "don't prompt again" (stored inverted under loginName + "loan_prompt").
     */
    private fun confirmLoan(strategy: BaseStrategy, borrow: String) {
        val loginName = AccountManager.getInstance().currentAccount?.loginName ?: ""
        if (SPUtils.getBoolean(loginName + "loan_prompt", true)) {
            val currency = payCurrency()
            val coinId = mMarginBalance?.balanceList?.firstOrNull { it.currency.equals(currency, true) }?.currencyId
                    ?: if (mTradeType == 1) mCoin?.quoteCurrency ?: 0 else mCoin?.baseCurrency ?: 0
            mView?.showAutoLoan(borrow, currency, coinId, mMarginBalance?.marginInterestRate ?: 0.0) { coupon ->
                sendWithPassword(strategy, coupon)
            }
        } else {
            sendWithPassword(strategy, null)
        }
    }

    private fun sendWithPassword(strategy: BaseStrategy, coupon: MarginDiscountData?) {
        mModel.judgeTradePassword { need ->
            if (need) {
                mView?.showTradePassword { pwd -> send(strategy, pwd, coupon) }
            } else {
                send(strategy, "", coupon)
            }
        }
    }

    private fun send(strategy: BaseStrategy, pwd: String, coupon: MarginDiscountData?) {
        mView?.showLoading()
        strategy.sendOrder(pwd, coupon) { resp: BaseResp<String>? ->
            mView?.dismissLoading()
            when {
                resp == null -> mView?.showError(OKexApp.getApplication().getString(R.string.request_fail))
                resp.code == 0 -> {
                    mView?.showMessage(OKexApp.getApplication().getString(R.string.spot_order_success))
                    strategy.reset()
                    val coin = mCoin
                    val type = getSystemType() ?: "1"
                    if (coin != null) {
                        OrderManager.subOrder(type, coin.symbol, type, { showOrders(it) }, true)
                    }
                    getCurrentBalance { mView?.showBalance(it) }
                    mView?.onOrderPlaced()
                }
                else -> mView?.showError(resp.msg)
            }
        }
    }
}
