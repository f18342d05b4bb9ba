/*
 * Drives a buy/sell trading screen: it fetches and subscribes to the balance of whichever side of
 * the pair the current trade type spends, and checks a pair's call-auction status before loading
 * it. handleCallAuction asks the model for the auction state and either shows an auction countdown
 * or falls through to loadData, which sets the spot and lever coin and tells the view. The Handler
 * created in init carries the query-failure fallback, and release clears it.
 */
package com.caltezo.okex.ui.spot.buysell

import android.os.Handler
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.components.track.onEvent
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.spot.buysell.manager.BuySellManager

class  SpotBuySellPresenter : BuySellPresenter() {

    private var mHandler: Handler? = null

    /**
     * Keyed by productId; a true value, set only in continuous trading (mode "3"), lets later
     * calls skip the status query, while false is written on every other successful reply.
     */
    private val auctions = HashMap<Int, Boolean>()

    override fun init(baseView: BuySellContract.View) {
        super.init(baseView)

        // Handler() binds to the looper of the thread calling init, so posted fallbacks run there.
        mHandler = Handler()
    }

    override fun getCurrentBalance(callback: (BalanceBean.Resp) -> Unit) {
        model().getBalance(getCurrencyWithTradeType(), object : BuySellModel.BalanceCallback {
            override fun onSuccess(resp: BaseResp<BalanceBean.Resp>?) {
                // Code 0 passes the data on, 1014 also logs the account out, and any other code
                // only shows the message; onFailure does nothing.
                when (resp?.code) {
                    0 -> resp?.let { callback(resp.data) }
                    1014 -> {
                        view()?.showError(resp?.msg)
                        AccountManager.getInstance().logout()
                    }
                    else -> view()?.showError(resp?.msg)
                }
            }

            override fun onFailure(e: Throwable) {

            }

        })
    }

    override fun subCurrentBalance(callback: (BalanceBean.Resp) -> Unit) {
        BuySellManager.subscribeBalance(getCurrencyWithTradeType()) {
            callback(it)
        }
    }

    /**
     * Splits the symbol at '_': for "btc_usdt", trade type 1 gives "usdt" and type 2 gives "btc";
     * any other type returns the empty string.
     */
    private fun getCurrencyWithTradeType(): String {
        var currency = ""
        when (currentTradeType()) {
        // butSpot
            1 -> currency = currentCoin()!!.symbol.split('_')[1]
        // sellSpot
            2 -> currency = currentCoin()!!.symbol.split('_')[0]
        }
        return currency
    }

    override fun handleCallAuction(item: CoinPairsBean.CoinPairsItem) {
        // Only a cached true short-circuits; a missing entry or false always queries again.
        if (auctions[item.productId] != null && auctions[item.productId] == true) {
            loadData(item)
            return
        }

        model().queryAuctionStatus(item.productId, { resp ->
            when (resp.code) {
                0 -> {
                    // Replies are dropped when no coin is selected or the reply's symbol differs
                    // from the current coin.
                    if (currentCoin() == null) {
                        return@queryAuctionStatus

                    } else if (resp.data.symbol != currentCoin()!!.symbol) {

                        return@queryAuctionStatus
                    }

                    auctions[item.productId] = false
                    // Generic auction display shown first; modes "1" and "2" overwrite it, and any
                    // other mode besides "3" keeps it.
                    view()?.showAuction(resp.data.matchPrice.toString(), "0%", 1.0)
                    when (resp.data.tradingMode) {
                    // 集合竞价期间
                        "1" -> {
                        // 不允许申报
                            if (resp.data.startTime > resp.data.nowDate) {
                                view()?.showAuction(OKexApp.getApplication().getString(R.string.auction_type_zero), "", (resp.data.startTime - resp.data.nowDate))
                                view()?.setAuctionVisible(false)
                            } else {
                                // Countdown here runs to callNoCancelSwitchTime.
                                view()?.showAuction(OKexApp.getApplication().getString(R.string.auction_type, resp.data.tradingMode),
                                        "${OKexApp.getApplication().getString(R.string.auction_type, resp.data.tradingMode)},${OKexApp.getApplication().getString(R.string.limit_order_only)}",
                                        resp.data.callNoCancelSwitchTime - resp.data.nowDate
                                )
                                view()?.setAuctionVisible(true)
                            }
                            updateCurrentCoin(item.symbol)
                        }
                    // 集合竞价期间——限价不可撤单
                        "2" -> {
                            // Countdown here runs to continuousSwitchTime.
                            view()?.showAuction(OKexApp.getApplication().getString(R.string.auction_type, resp.data.tradingMode),
                                    "${OKexApp.getApplication().getString(R.string.auction_type, resp.data.tradingMode)},${OKexApp.getApplication().getString(R.string.limit_order_only_non_cancel)}",
                                    resp.data.continuousSwitchTime - resp.data.nowDate
                            )
                            view()?.setAuctionVisible(true)
                            updateCurrentCoin(item.symbol)
                        }
                    // 连续交易时间段
                        "3" -> {
                            auctions[item.productId] = true
                            loadData(item)
                        }

                    }
                }
                else -> {
                    // An error code still loads the pair, then toasts the message.
                    loadData(item)
                    toast(resp.msg)
                }
            }
        }, {
            // After release mHandler is null, so the fallback load is skipped.
            mHandler?.post {
                loadData(item)
            }

        })
    }

    override fun judgePlaceOrder(): Boolean = canPlaceOrder()

    private fun loadData(item: CoinPairsBean.CoinPairsItem) {
        view()?.setAuctionVisible(false)
        setSpotCoin(item.symbol)
        setLeverCoin(item.symbol)
        view()?.onCoinChanged()
    }

    override fun changeCurrentCoin(value: CoinPairsBean.CoinPairsItem?) {
        // "1" is the same system type getSystemType returns.
        CoinPairManager.setCurrentCoin("1", value)
    }

    override fun getSystemType(): String? {
        return "1"
    }

    override fun getCoinPair(callBack: (ArrayList<CoinPairsBean.CoinPairsItem>) -> Unit) {
        // A null list from the manager becomes an empty list.
        CoinPairManager.loadMarginCoinPair { callBack(it ?: arrayListOf()) }
    }

    override fun detachView() {
        super.detachView()
        BuySellManager.onDetachView()
    }

    override fun release() {
        super.release()
        // Drops any pending fallback posts so loadData cannot run after release.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        BuySellManager.onRelease()
    }

    override fun analyticsBuySellPoint() {
        // Sends nothing when no coin is selected or the trade type is neither 1 nor 2.
        currentCoin()?.let {
            when (currentTradeType()) {
            // butSpot
                1 -> onEvent("bb_spot_commit_order", Pair("buy", currentCoin()!!.symbol))
            // sellSpot
                2 -> onEvent("bb_spot_commit_order", Pair("sell", currentCoin()!!.symbol))
            }
        }
    }
}
