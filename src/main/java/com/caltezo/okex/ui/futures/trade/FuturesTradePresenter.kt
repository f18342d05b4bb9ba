/*
 * Drives the futures trading screen: it picks a contract, subscribes to that contract's depth,
 * index, ticker, mark price, delivery data and open orders, and turns account, leverage and
 * holding replies into the amounts the view shows. Choosing a contract runs setContract, which
 * loads user info and calls sub. User info then loads the lever rate, which loads holdings, and
 * each step calls updateAvailable when its data arrives. The open and close amounts appear only
 * once contract, lever, ticker and user info are all set. A Handler made in init runs a one-second
 * countdown to delivery for this-week contracts, and release unbinds the shared managers and drops
 * pending timer callbacks.
 */
package com.caltezo.okex.ui.futures.trade

import android.os.Handler
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FuturesGetLeverRateRes
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.biz.bean.futures.NewFuturesHoldingResp
import com.caltezo.biz.bean.futures.UserLeverage
import com.caltezo.biz.bean.ws.WsBean
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.biz.futures.manager.TYPE_THIS_WEEK
import com.caltezo.biz.futures.manager.getAgreeStrategyBySettingFlag
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.util.ExchangeRateStore
import com.caltezo.components.track.onEvent
import com.caltezo.core.ktx.formatCountdown
import com.caltezo.core.ktx.limitFmt
import com.caltezo.core.ktx.limitFmtHalfUp
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.ktx.toSafeLong
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.futures.manager.FuturesDepthGearManager
import com.caltezo.okex.ui.futures.manager.FuturesDepthManager
import com.caltezo.okex.ui.futures.manager.FuturesDepthUtils
import com.caltezo.okex.ui.futures.manager.FuturesIndexTickerManager
import com.caltezo.okex.ui.futures.manager.FuturesTickerManager
import com.caltezo.okex.ui.futures.view.StrategyMenu
import com.caltezo.okex.ui.spot.buysell.manager.FuturesOrderManager
import com.caltezo.rxutils.RxBus

/**
 * Keeps the latest contract, user info, lever, holding and ticker in fields that asynchronous
 * callbacks fill in any order, so each derived display first checks that the pieces it reads are
 * already set.
 */
class FuturesTradePresenter : FuturesTradeContract.Presenter {

    /**
     * Set in init and never cleared here; every view call goes through ?. so callbacks that arrive
     * before init do nothing.
     */
    private var mView: FuturesTradeContract.View? = null

    /** The attached view; the depth callbacks (GearListHandler, DepthCallback) show through it. */
    val view: FuturesTradeContract.View?
        get() = mView
    private var mModel: FuturesTradeContract.Model? = null

    /**
     * Replaced by refreshContract and loadFuturesCoin; subscription callbacks compare symbol or id
     * against it to drop data for a contract that is no longer selected.
     */
    private var mContract: Contract? = null

    private var isAgreeStrategy = false

    /**
     * Forecast price already multiplied by the USD/CNY rate; reset to 0 on every loadDeliveryTime,
     * and the timer shows the price layout only while it is above 0.
     */
    private var mDeliveryPrice = 0.0

    /**
     * Holds only orders whose contractId matches the current contract; cancelOrder looks up ids
     * here.
     */
    private var mOrderData: ArrayList<WsBean.MyFuturesTradeResp.Order>? = null

    private var mUserHolding: NewFuturesHoldingResp? = null

    private var mUserInfo: FutureUserInfoRequest.FutureUserInfoRes? = null

    private var mLever: FuturesGetLeverRateRes? = null

    private var mTicker: FutureTickerBean.Ticker? = null

    /**
     * Remaining time to delivery in milliseconds, lowered by 1000 on each one-second tick of
     * mTimerRunnable.
     */
    private var mTime: Long = 0
    private var mHandler: Handler? = null
    //判断平仓可用方向
    private var mCloseLongAvailable = 0
    /**
     * Counts in contracts taken from holding availQty; handleClosePositionAvil copies them into
     * the amount input.
     */
    private var mCloseShortAvailable = 0

    /**
     * Set from user info (bondType 1 gives "crossed", anything else "fixed") and decides which
     * balance getBalance reads.
     */
    private var mBondType = "crossed" //保证金模式 全仓：crossed，逐仓：fixed
    private var mOpenCloseType = "open_position_type" //开平仓模式

    /**
     * Each run picks a range: under one hour it shows the countdown and reschedules; from one to
     * two hours it keeps counting while hidden; otherwise it hides and stops. Example: 5400000
     * stays hidden for 1800 ticks until it reaches 3600000, and the next tick at 3599000 shows the
     * countdown. Reaching 0 ends the chain because nothing is posted again.
     */
    private val mTimerRunnable = Runnable {
        if (mTime > 0 && mTime < 3600000) {
            mView?.showDeliveryTimeLayout()
            if (mDeliveryPrice > 0) {
                mView?.showDeliveryPriceLayout()
            }
            mView?.showDeliveryTime(mTime.formatCountdown())
            if (mContract != null) {
                val countPrice = FuturesSettings.getCurrencySymbol() + limitFmtHalfUp(getMaxPriceDigit(), mDeliveryPrice)
                mView?.showDeliveryPrice(countPrice)
            }

            // Lowered before rescheduling so the next run, one second later, sees one second less.
            mTime -= 1000
            doTimerHandler()
        } else if (mTime >= 3600000 && mTime < 7200000) {
            mTime -= 1000
            doTimerHandler()
            mView?.hideDeliveryInfo()
        } else {
            mView?.hideDeliveryInfo()
        }
    }

    /**
     * Must run before attachView: model and handler calls are null-safe, so without init the
     * subscriptions and the timer silently do nothing.
     */
    override fun init(baseView: FuturesTradeContract.View) {
        this.mView = baseView
        mModel = FuturesTradeModel()
        mHandler = Handler()
    }

    /**
     * Each tick posts the runnable again, so the countdown goes on only while the runnable keeps
     * calling this.
     */
    private fun doTimerHandler() {
        mHandler?.postDelayed(mTimerRunnable, 1000)
    }

    /**
     * Clears the close amounts left from an earlier contract, then reloads the coin list, which
     * chooses a contract and calls setContract.
     */
    override fun attachView() {
        mCloseLongAvailable = 0
        mCloseShortAvailable = 0
        loadFuturesCoin()
        judgeLogin()
    }

    override fun detachView() {

    }

    /**
     * 深度数据
     */
    private fun subDepth(contract: Contract) {
        // The gear list is passed to GearListHandler for this contract; handleDepthGear calls this
        // again after the gear changes.
        FuturesDepthGearManager.loadDepthGear(contract) {
            GearListHandler(this, contract).invoke(it)
        }
    }

    /**
     * 指数
     */
    private fun subIndexTicker(contract: Contract) {
        // Converts the index into local currency before formatting, e.g. last 100 at rate 7 gives
        // 700, formatted with the symbol's price format and prefixed with the native currency
        // mark.
        FuturesIndexTickerManager.loadTicker(contract.symbol, {
            val decimalPrice = it.last * ExchangeRateStore.getUsdCnyRate()
            mView?.showFuturesIndex(FuturesContractHelper.getInstance().getNativeCurrencyMark() + FuturesSettings.getPriceFormat(contract.symbol).format(decimalPrice))
        })
    }

    /**
     * Ticker的标记价格
     */
    private fun subMarkPrice(productId: String) {
        mModel?.subMarkPrice(productId) {
            // Zero or negative mark prices are ignored, so the previously shown value stays.
            if (it > 0) {
                mView?.showMarkPrice(FuturesContractHelper.getInstance().getNativeCurrencyMark() + limitFmtHalfUp(FuturesContractHelper.getInstance().getMaxPriceDigit(), ExchangeRateStore.getUsdCnyRate() * it))
            }
        }
    }

    /**
     * 交割价
     */
    private fun subDeliveryPrice(symbol: String) {
        mModel?.subDeliveryPrice(symbol) {
            // Drops forecast prices that arrive for a symbol other than the current contract's.
            if (symbol == this.mContract?.symbol)
                this.mDeliveryPrice = it.forecastPrice.toSafeDouble() * ExchangeRateStore.getUsdCnyRate()
        }
    }

    /**
     * 交割倒计时
     */
    private fun deliveryTimeCountDown(time: Long) {
        // Clearing pending callbacks first keeps a single countdown chain; post runs the first
        // tick at once.
        mTime = time
        mHandler?.removeCallbacksAndMessages(null)
        mHandler?.post(mTimerRunnable)
    }

    private fun loadDeliveryTime(contract: Contract) {
        mDeliveryPrice = 0.0
        // Contracts other than this-week stop the timer and hide delivery info; this-week
        // contracts ask for the remaining time and also subscribe to the forecast price.
        if (contract.type != TYPE_THIS_WEEK) {
            mHandler?.removeCallbacksAndMessages(null)
            mView?.hideDeliveryInfo()
        } else {
            if (contract.type == TYPE_THIS_WEEK) {
                mHandler?.removeCallbacksAndMessages(null)
                mModel?.loadDeliveryTime(contract.id.toString()) {
                    if (it.code == 0) {
                        // Only a remaining time under 7200000 ms starts the countdown; larger
                        // values or a non-zero code leave the timer stopped.
                        if (it.data.timer < 7200000) {
                            deliveryTimeCountDown(it.data.timer)
                        }
                    }
                }
            }
            subDeliveryPrice(contract.symbol)
        }
    }

    @Suppress("RedundantLambdaArrow")
    private fun subTicker(contract: Contract) {
        // Keeps only tickers for this contract's symbol, stores them for updateAvailable and
        // recomputes amounts only once user info has loaded.
        FuturesTickerManager.loadTicker(contract) { response ->
            if (response.symbol == contract.symbol) {
                this.mTicker = response
                if (response.markPrice > 0)
                    mView?.showMarkPrice(FuturesContractHelper.getInstance().getNativeCurrencyMark() + limitFmtHalfUp(FuturesContractHelper.getInstance().getMaxPriceDigit(), response.markPrice * ExchangeRateStore.getUsdCnyRate()))
                mView?.showTicker(response.last)
                if (mUserInfo != null) {
                    updateAvailable()
                }
            }
        }
    }

    /**
     * When delivery happens the timer stops, the ticker and order managers unbind, the view resets
     * and the coin list reloads so a contract is chosen again.
     */
    private fun subDeliveryEvent() {
        mModel?.subDeliveryEvent {
            mHandler?.removeCallbacksAndMessages(null)
            //unbind contract
            FuturesTickerManager.unBind()
            FuturesOrderManager.unBind()
            mView?.resetView()
            loadFuturesCoin()
        }
    }

    /**
     * Clearing mUserInfo keeps updateAvailable from using the previous contract's balances until
     * loadUserInfo replies again.
     */
    private fun loadData() {
        //清除用户数据，订阅未结算订单
        if (AccountManager.getInstance().isLoggedIn()) {
            this.mUserInfo = null
            subUnSettlement() //查询未结算订单
        }
    }

    /**
     * Does nothing for a null contract; resub calls it again after unbinding the managers.
     */
    private fun sub(contract: Contract?) {
        if (contract != null) {
            //订阅深度
            subDepth(contract)
            //订阅指数
            subIndexTicker(contract)

            subTicker(contract)

            loadDeliveryTime(contract)

            subMarkPrice(contract.productId)

            subDeliveryEvent()
            loadData()
        }
    }

    /**
     *合约选择
     */
    private fun setContract(contract: Contract?) {
        // Hides delivery info when no countdown is running and the same contract is chosen again.
        // The helper's selection is updated before the display calls because getCurrentSymbol and
        // the currency mark read it.
        if (contract != null) {
            if (mTime <= 0 && FuturesContractHelper.getInstance().currentContractId == contract.id) {
                mView?.hideDeliveryInfo()
            }
            FuturesContractHelper.getInstance().selectContractById(contract.id)
            mView?.showContract(contract.id)
            mView?.showContractTitle(FuturesContractHelper.getContractDisplayName(contract.id, contract.type))
            //切换合约时,刷新合约信息
            mView?.showDepthTitle(FuturesContractHelper.getInstance().getNativeCurrencyMark(), FuturesContractHelper.getInstance().getSymbolDisplay(contract.symbol), FuturesSettings.getContractUnitType(OKexApp.getApplication()))

            //已登录的话，选择合约的时候拉取用户信息
            if (AccountManager.getInstance().isLoggedIn()) {
                loadUserInfo() //刷新用户信息&杠杆倍数
            }

            //订阅合约
            sub(contract)
        }
    }

    /**
     * With contract unit type 0 the view asks for a confirmation first; any other unit type sends
     * the order at once.
     */
    override fun handleSendOrder(type: Int) {
        if (FuturesSettings.getContractUnitType(OKexApp.getApplication()) == 0) {
            mView?.showTradeConfirm(type)
        } else {
            mView?.sendOrder(type)
        }
    }


    /**
     * 刷新用户未结算的订单数据
     */
    private fun subUnSettlement() {
        // Runs only when a contract is set. Updates not coming from the network trigger
        // loadUserInfo so balances follow order changes.
        val contract = this.mContract
        if (contract != null) {
            FuturesOrderManager.subOrder(contract.symbol, contract.id, { orders, fromNet ->
                mOrderData = ArrayList(orders.filter { it.contractId == mContract!!.id })
                mView?.showOrders(mOrderData)
                if (!fromNet) loadUserInfo()
            })
        }
    }

    /**
     * Code 0 reloads balances and clears the input; 20018 also asks the view to confirm the price
     * with the returned priceFlag when data is present; every other code just shows the message.
     */
    override fun handleTradeData(type: Int, resp: BaseResp<BaseFuturesTradeRes>) {
        when (resp.code) {
            0 -> {
                toast(OKexApp.getApplication().getString(R.string.futures_trade_success))
                loadUserInfo()
                mView?.resetInput()
            }
            20018 -> {
                toast(resp.msg)
                if (resp.data != null) {
                    mView?.showPriceConfirm(type, resp.data.priceFlag)
                }
            }
            else -> {
                toast(resp.msg)
            }
        }
    }

    /**
     * Matches by parsing orders_id as a Long, so a non-numeric id never matches and an unknown id
     * does nothing; a successful cancel reloads user info.
     */
    override fun cancelOrder(id: Long) {
        onEvent("futures_trade_cancel_order")
        val cancelOrder = mOrderData?.firstOrNull { it.orders_id.toLongOrNull() == id }
        if (cancelOrder != null) {
            mModel?.cancelOrder(cancelOrder.symbol, cancelOrder.orders_id.toSafeLong(), cancelOrder.contractId, {
                if (it.code == 0) {
                    loadUserInfo()
                } else {
                    toast(it.msg)
                }
            })
        }
    }

    /**
     * 刷新用户信息
     */
    fun loadUserInfo() {
        //先标志为不同意合约策略
        isAgreeStrategy = false
        // Sets isAgreeStrategy to false before the request so it stays false if the reply fails. A
        // successful reply fills mUserInfo and the bond type and then loads the lever rate, which
        // goes on to holdings. Nothing is requested while no contract is set.
        val contract = this.mContract
        if (contract != null)
            mModel?.loadUserInfo(contract.symbol, { resp ->
                when (resp.code) {
                    0 -> {
                        if (resp.data != null) {
                            //根据用户settings设置同意策略
                            isAgreeStrategy = getAgreeStrategyBySettingFlag(resp.data.settingflag)
                            //重点更新用户策略设置
                            mView?.setAgreeStrategy(isAgreeStrategy)
                            mUserInfo = resp.data
                            // Liquidation model of the current symbol's balance, or an empty
                            // string when none matches.
                            mView?.refreshLatterMarginModel(mUserInfo?.userFuturesBalance?.find { it.symbol == FuturesContractHelper.getInstance().getCurrentSymbol() }?.liquidationModel ?: "")
                            mView?.showLatterMarginDialog(mUserInfo?.liquidationTips)

                            // A missing balance for the symbol falls through to "fixed".
                            mBondType = if (resp.data.userFuturesBalance.find { it.symbol == this.mContract!!.symbol }?.bondType == 1) {
                                "crossed"
                            } else {
                                "fixed"
                            }

                            val instrumentId = this.mContract?.productId ?: ""

                            val currency = FuturesContractHelper.getInstance().getBaseCurrency(this.mContract?.symbol)

                            loadLeverRate(instrumentId, currency)
                        }
                    }
                    // Both codes mark futures as not opened, log the account out and post the
                    // logout event on RxBus.
                    10216, 20000 -> {
                        mView?.showUnOpenFutures()
                        AccountManager.getInstance().logout()
                        RxBus.post("ev_account_logout")
                    }
                    // Shows the not-opened state together with the user agreement dialog and keeps
                    // the account logged in.
                    20005 -> {
                        mView?.showUnOpenFutures()
                        mView?.showUserDealDialog()
                    }
                    else -> {
                        resp.msg?.let { toast(it) }
                    }
                }

            }, {})
    }

    /**
     * 交易可用
     */
    private fun getBalance(): Double {
        // Crossed mode uses the symbol-wide availableOpen; fixed mode uses the contract's own
        // available and falls back to availableOpen when the contract is missing. Without
        // contract, user info or a matching symbol it returns 0, and if several balances match,
        // the last one wins.
        var available = 0.0
        if (mContract != null && mUserInfo != null) {
            mUserInfo!!.userFuturesBalance?.forEach { balance ->
                if (mContract!!.symbol == balance.symbol) {


                    if (mBondType == "crossed") {
                        available = balance.availableOpen
                    } else {
                        val contractBalance = balance.contracts.find { mContract!!.id == it.contractId }
                        if (contractBalance != null) {
                            available = contractBalance.available
                        } else {
                            available = balance.availableOpen
                        }
                    }

                }
            }
        }
        return available
    }

    override fun handleOpenCloseChange(type: String) {
        // The type is stored even when logged out, so judgeLogin can restore the same mode later;
        // other type strings are only stored.
        mOpenCloseType = type
        if (AccountManager.getInstance().isLoggedIn()) {
            when (type) {
                "open_position_type" -> {
                    mView?.showOpenPosition()
                }
                "close_position_type" -> {
                    mView?.showClosePosition()
                }
            }
        } else {
            mView?.showUnLogin()
        }
    }

    /**
     * Logged in, the view gets the remembered open/close mode; logged out, the view shows the
     * logged-out state and handleOpenCloseChange repeats it.
     */
    private fun judgeLogin() {
        if (AccountManager.getInstance().isLoggedIn()) {
            mView?.showLogin(mOpenCloseType)
        } else {
            mView?.showUnLogin()
            handleOpenCloseChange(mOpenCloseType)
        }
    }

    /**
     * The holding reply triggers updateAvailable again so the close amounts include the positions.
     */
    private fun loadHolding() {
        mModel?.loadHolding {
            mUserHolding = it
            updateAvailable()
        }
    }

    /**
     * 查询杠杆倍数
     */
    private fun loadLeverRate(instrumentId: String, currency: String) {
        // Crossed mode shows only the long leverage; other modes show long and short.
        // updateAvailable runs at once with the new lever, and loadHolding refreshes positions
        // afterwards.
        mModel?.loadLeverRate(instrumentId, currency, {
            if (it.isSucceedAndDataValid()) {
                mLever = it.data
                if (it.data.marginMode == "crossed") { //全仓
                    val crossedLeverRate = mLever?.longLeverage?.leverage ?: ""
                    mView?.showCrossBondType(crossedLeverRate)
                } else {
                    val longLeverRate = mLever?.longLeverage?.leverage ?: ""
                    val shortLeverRate = mLever?.shortLeverage?.leverage ?: ""
                    mView?.showFixedBondType(longLeverRate, shortLeverRate)
                }
                //刷新当前可用 与 杠杆倍数是否匹配 的信息
                updateAvailable()
                loadHolding()

            } else {
                it.msg?.let { toast(it) }
            }
        })
    }

    /**
     * 刷新可用余额和可平金额信息
     */
    private fun updateAvailable() {
        // Returns early until contract, lever and ticker are set and the ticker belongs to the
        // contract's symbol, because closePositionAvail and openPositionAvail read them with !!.
        val contract = this.mContract
        val lever = this.mLever
        val ticker = this.mTicker
        if (contract == null || lever == null || ticker == null || ticker.symbol != contract.symbol) return

        val longLever = when (mBondType) {
            "crossed" -> {
                lever.longLeverage?.leverage ?: ""
            }
            else -> {
                lever.longLeverage?.leverage ?: ""
            }
        }

        val shortLever = when (mBondType) {
            "crossed" -> {
                lever.longLeverage?.leverage ?: ""
            }
            else -> {
                lever.shortLeverage?.leverage ?: ""
            }
        }


        // Both amount displays read mUserInfo with !!, so they run only once user info has loaded.
        if (mUserInfo != null) {
            openPositionAvail()
            closePositionAvail(longLever, shortLever)
        }
    }

    /**
     * The list passed on holds two entries, min then max, converted with toSafeInt. Fixed mode
     * takes the leverage for the given direction and other modes take the long leverage. The
     * liquidation model defaults to "1" when user info has no matching symbol.
     */
    override fun handleLeverRateClick(bondType: String, direction: String) {
        if (mLever != null) {
            val list = ArrayList<Int>()
            val currentLever: String
            if (bondType == "fixed") {
                val leverData: UserLeverage?
                leverData = if (direction == "long") {
                    mLever?.longLeverage
                } else {
                    mLever?.shortLeverage
                }
                currentLever = leverData?.leverage ?: ""
                list.add(leverData?.min.toSafeInt())
                list.add(leverData?.max.toSafeInt())
            } else {
                val leverData = mLever?.longLeverage
                currentLever = leverData?.leverage ?: ""
                list.add(leverData?.min.toSafeInt())
                list.add(leverData?.max.toSafeInt())
            }
            mView?.showLeverRateSelect(bondType, direction, currentLever, list,
                    mUserInfo?.userFuturesBalance?.find { it.symbol == FuturesContractHelper.getInstance().getCurrentSymbol() }?.liquidationModel
                            ?: "1")
        }
    }

    /**
     * Keeps holdings whose instrumentId maps to the current contract, then picks the long and
     * short ones whose leverage string equals the given one exactly; a side without a match counts
     * as 0.
     */
    private fun closePositionAvail(leverLong: String, leverShort: String) {
        val holding = this.mUserHolding?.holding

        if (holding != null) {
            val contractHoldings = holding.filter { symbol ->
                FuturesContractHelper.getInstance().getContractIdByProductId(symbol.instrumentId) == mContract!!.id
            }
            val longHolding = contractHoldings.find { it.leverage == leverLong && it.direction == "long" }
            val shortHolding = contractHoldings.find { it.leverage == leverShort && it.direction == "short" }

            val longPosition: Int
            val shortPosition: Int

            if (longHolding == null) {
                longPosition = 0
                mCloseLongAvailable = 0
            } else {
                longPosition = longHolding.qty.toSafeInt()
                mCloseLongAvailable = longHolding.availQty.toSafeInt()
            }

            if (shortHolding == null) {
                shortPosition = 0
                mCloseShortAvailable = 0
            } else {
                shortPosition = shortHolding.qty.toSafeInt()
                mCloseShortAvailable = shortHolding.availQty.toSafeInt()
            }

            val longPositionText: String
            val shortPositionText: String
            val availableCloseInLongText: String
            val availableCloseInShortText: String


            // contractSymbol 1 shows whole contracts; otherwise amounts become coins. Example:
            // unit amount 100 at last price 50 gives 2 coins per contract, so 3 contracts show as
            // 6 formatted to the size digits. A last price of 0 gives 0 coins rather than
            // dividing.
            if (mUserInfo!!.contractSymbol == 1) {
                val contractUnit = OKexApp.getApplication().getString(R.string.futures_available_cont)
                longPositionText = longPosition.toString() + contractUnit
                shortPositionText = shortPosition.toString() + contractUnit

                availableCloseInLongText = mCloseLongAvailable.toString() + contractUnit
                availableCloseInShortText = mCloseShortAvailable.toString() + contractUnit
            } else {
                val coinPerContract = if (mTicker!!.last == 0.0) {
                    0.0
                } else {
                    getUnitAmount() / mTicker!!.last
                }
                longPositionText = limitFmt(getMaxSizeDigit(), longPosition * coinPerContract)
                shortPositionText = limitFmt(getMaxSizeDigit(), shortPosition * coinPerContract)

                availableCloseInLongText = limitFmt(getMaxSizeDigit(), mCloseLongAvailable * coinPerContract)
                availableCloseInShortText = limitFmt(getMaxSizeDigit(), mCloseShortAvailable * coinPerContract)
            }
            // Arguments go short first, then long; each button is enabled only while that side has
            // something to close.
            mView?.showClosePositionBtnEnable(mCloseShortAvailable > 0, mCloseLongAvailable > 0)
            mView?.showCloseCanUse(longPositionText, shortPositionText, availableCloseInLongText, availableCloseInShortText)
        } else {
            // With no holding data every field shows zero in the unit that user info selects.
            mView?.showCloseCanUse(getDefaultAvail(), getDefaultAvail(), getDefaultAvail(), getDefaultAvail())
        }

    }

    /**
     * Reads mUserInfo with !!; its only caller runs after updateAvailable has checked that user
     * info is set.
     */
    private fun getDefaultAvail(): String {
        return if (mUserInfo!!.contractSymbol == 1) {
            val contractUnit = OKexApp.getApplication().getString(R.string.futures_available_cont)
            "0".plus(contractUnit)
        } else {
            "0"
        }
    }

    /**
     * 按照相应的规则点选平仓金额数据
     */
    override fun handleClosePositionAvil(type: Int) {
        // Types 0 and 1 fill in the short close amount and 2 and 3 the long one; a zero amount or
        // any other type leaves the input unchanged.
        when (type) {
            0, 1 -> {//空仓要走全部数量选项
                if (mCloseShortAvailable > 0)
                    mView?.showAmount(mCloseShortAvailable.toSafeDouble())
            }
            2, 3 -> {//多仓要走全部数量选项
                if (mCloseLongAvailable > 0) {
                    mView?.showAmount(mCloseLongAvailable.toSafeDouble())
                }
            }
        }
    }

    /**
     * 刷新余额信息，主要是刷新 可用余额，可开多，可开空这三个数据
     */
    private fun openPositionAvail() {
        // The available balance is formatted with the size digits. The long and short counts are
        // whole contracts when contractSymbol is 1, with the fraction cut off by toSafeInt, and
        // coins from proportionalValue otherwise. Without a ticker the counts stay empty strings.
        val currentUsdtAvail = getBalance()


        var longCountAvail = ""
        var shortCountAvail = ""
        if (mUserInfo!!.contractSymbol == 1) {
            val contractUnit = OKexApp.getApplication().getString(R.string.futures_available_cont)
            longCountAvail = getCanOpenBalance(1).toSafeInt().toString().plus(contractUnit)
            shortCountAvail = getCanOpenBalance(2).toSafeInt().toString().plus(contractUnit)
        } else {
            val ticker = mTicker
            if (ticker != null) {
                longCountAvail = limitFmt(getMaxSizeDigit(), FuturesDepthUtils.proportionalValue(FuturesContractHelper.getInstance().getUnitAmount(), getCanOpenBalance(1), ticker.last))
                shortCountAvail = limitFmt(getMaxSizeDigit(), FuturesDepthUtils.proportionalValue(FuturesContractHelper.getInstance().getUnitAmount(), getCanOpenBalance(2), ticker.last))
            }
        }


        mView?.showOpenCanUse(limitFmt(getMaxSizeDigit(), currentUsdtAvail), longCountAvail, shortCountAvail)
    }

    /**
     * 合约可开多，可开空
     */
    private fun getCanOpenBalance(type: Int): Double {
        // Type 1 reads the long amount and any other type the short one. A missing contract entry
        // or a non-numeric string ends as 0.
        var balance: Double? = 0.0
        val contract = this.mContract
        val info = mUserInfo
        if (contract != null && info != null) {
            val userFutureInfoData = info.userFuturesBalance
            if (userFutureInfoData != null) {
                val data = userFutureInfoData.find { it.symbol == contract.symbol }
                if (data != null) {
                    balance = data.accountAvailableOpen.find { contract.id == it.contractId }?.let {
                        if (type == 1) {
                            it.longAccountAvailableOpen.toDoubleOrNull()
                        } else {
                            it.shortAccountAvailableOpen.toDoubleOrNull()
                        }
                    }
                }
            }
        }
        return balance ?: 0.0
    }


    /**
     * The agreement is sent only after the view's confirmation callback runs.
     */
    override fun handleStrategy(strategy: StrategyMenu.Strategy) {
        mView?.showConfirmStrategy {
            sendAgreeStrategy(strategy)
        }
    }

    /**
     * On success the view marks the strategy as agreed and shows it; any other code shows the
     * message.
     */
    private fun sendAgreeStrategy(strategy: StrategyMenu.Strategy) {
        mModel?.sendAgreeStrategy {
            if (it.code == 0) {
                mView?.setAgreeStrategy(true)
                mView?.showStrategy(strategy)
            } else {
                toast(it.msg)
            }
        }
    }

    /**
     * Unbinds depth under the "trade" key used by this screen, then stops the delivery timer and
     * releases the model.
     */
    override fun release() {
        FuturesDepthManager.unBind("trade")
        FuturesTickerManager.unBind()
        FuturesIndexTickerManager.unBind()
        FuturesOrderManager.unBind()
        mHandler?.removeCallbacksAndMessages(null)
        mModel?.release()
    }

    /**
     * Shows the gear list directly instead of passing it through GearListHandler as subDepth does.
     */
    override fun loadDepthGearList() {
        mContract?.let { contract ->
            FuturesDepthGearManager.loadDepthGear(contract) {
                mView?.showDepthGearList(it)
            }
        }
    }

    /**
     * A non-null gear from the manager is shown and depth is subscribed again with it; null leaves
     * everything as it was.
     */
    override fun handleDepthGear(position: Int) {
        if (mContract != null) {
            FuturesDepthGearManager.handleDepthGear(mContract!!, position)?.let {
                mView?.showDepthGear(it.toString())
                subDepth(mContract!!)
            }
        }
    }

    override fun refreshContract(contract: Contract) {
        // Choosing the contract that is already current does nothing, so the view is not reset.
        if (this.mContract != null && contract.id == this.mContract!!.id) return
        this.mContract = contract
        mView?.resetView()
        mView?.hideDeliveryInfo()
        mView?.resetInput()

        setContract(this.mContract)
    }

    /**
     * Unbinds the same managers as release but leaves the handler running; sub then reaches
     * loadDeliveryTime, which clears and restarts the timer.
     */
    override fun resub() {
        FuturesDepthManager.unBind("trade")
        FuturesTickerManager.unBind()
        FuturesIndexTickerManager.unBind()
        FuturesOrderManager.unBind()

        sub(mContract)
    }


    /**
     * Returns 0 digits while no contract is set; the two helpers below also fall back to 0 in that
     * case.
     */
    private fun getMaxPriceDigit(): Int {
        return if (mContract != null) {
            FuturesContractHelper.getInstance().getMaxPriceDigitBySymbol(mContract!!.symbol)
        } else {
            0
        }
    }

    private fun getMaxSizeDigit(): Int {
        return if (mContract != null) {
            FuturesContractHelper.getInstance().getSizeDigit(mContract!!.symbol)
        } else {
            0
        }
    }

    private fun getUnitAmount(): Double {
        return if (mContract != null) {
            FuturesContractHelper.getInstance().getUnitAmountBySymbol(mContract!!.symbol)
        } else {
            0.0
        }
    }

    /**
     * Cancels by symbol, not by contract id; success reloads user info and a failure shows the
     * message.
     */
    override fun cancelAllOrder() {
        if (mContract != null) {
            mModel?.cancelAllOrder(mContract!!.symbol, {
                if (it.code == 0) {
                    loadUserInfo()
                } else {
                    toast(it.msg)
                }
            })
        }
    }

    /**
     * An empty coin list changes nothing. With no current contract in the helper and none held,
     * the first contract of the first coin is taken; otherwise the helper's contract replaces
     * mContract when present. setContract ignores a null result.
     */
    private fun loadFuturesCoin() {
        FuturesCoinsManager.forceRefresh {
            if (it.isNotEmpty()) {
                if (FuturesContractHelper.getInstance().resolveCurrentContract() == null && mContract == null) {
                    val coinItem = it.get(0)
                    mContract = coinItem.contracts?.firstOrNull()
                } else {
                    val contractFromCache = FuturesContractHelper.getInstance().resolveCurrentContract()
                    if (contractFromCache != null) mContract = contractFromCache
                }
                setContract(mContract)
            }
        }
    }

}
