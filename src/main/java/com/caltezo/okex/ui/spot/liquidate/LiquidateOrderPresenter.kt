/*
 * Drives the spot forced-liquidation order screen. On init it loads the spot coin pairs, picks the
 * user's located pair or else the first one, stores its symbol and hands the pair to the view.
 * Orders are then fetched page by page through the API service, 20 per page. The page counter is
 * reset on a fresh load, advanced on load-more, and stepped back when a later page fails. Results
 * and errors go back through the view, and release unsubscribes pending requests and drops the
 * view.
 */
package com.caltezo.okex.ui.spot.liquidate

import com.caltezo.biz.bean.SpotLiquidateOrderResp
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * 现货-强平单显示界面
 */
class LiquidateOrderPresenter : LiquidateOrderContract.Presenter {

    /**
     * Null before init and after release, so every view call is null-safe and silently skipped
     * then.
     */
    private var mView: LiquidateOrderContract.View? = null
    /**
     * Null until the coin pair callback arrives, so lookups made earlier return null.
     */
    private var coinPairs: ArrayList<CoinPairsBean.CoinPairsItem>? = null
    private var page = 1
    private val perPage = 20
    /**
     * Stays empty until a non-empty pair list loads, so getCurrentCoinPair returns null before
     * that.
     */
    private var currentSaveSymbol = ""

    override fun init(baseView: LiquidateOrderContract.View) {
        mView = baseView
        loadCoinPair()
    }

    override fun getCoinPair(symbol: String): CoinPairsBean.CoinPairsItem? {
        // Linear scan of the loaded list; returns the first match when symbols repeat, and null
        // when none match or nothing is loaded.
        return coinPairs?.filter { symbol == it.symbol }?.firstOrNull()
    }

    override fun getCurrentCoinPair(): CoinPairsBean.CoinPairsItem? {
        return getCoinPair(getCurrentSaveSymbol())
    }

    override fun getCurrentSaveSymbol(): String {
        return currentSaveSymbol
    }

    override fun loadCoinPair() {
        mView?.showLoading()
        CoinPairManager.loadSpotCoinPair {
            mView?.dismissLoading()
            coinPairs = it
            // A missing or empty list keeps the previous symbol and shows the common error toast
            // instead.
            if (coinPairs != null && coinPairs!!.isNotEmpty()) {

                //优先以用户定位币种
                val currentPair = CoinPairManager.getCurrentCoin("2")
                        ?: coinPairs!![0]
                currentSaveSymbol = currentPair!!.symbol
                mView?.showCurrentCoinPair(currentPair)
            } else {
                R.string.err_common.toast()
            }
        }
    }

    override fun loadLiquidateOrder(productId: Int, baseCurrency: Int, quoteCurrency: Int, isLoadMore: Boolean) {
        // A fresh load resets to page 1; load-more advances first, e.g. from 2 to 3, so the
        // counter already names the page being fetched.
        if (isLoadMore) {
            page++
        }else{
            page = 1
        }
        // Only fresh loads show the loading indicator, so both callbacks dismiss it only under the
        // same condition.
        if (!isLoadMore) {
            mView?.showLoading()
        }
        RequestManager.createService(ApiService::class.java).loadLiquidateOrder(productId, page, perPage)
                .subscribe(object : HttpCallback<BaseResp<SpotLiquidateOrderResp>>(this) {

                    override fun onFail(e: HttpException?): Boolean {
                        if (!isLoadMore) {
                            mView?.dismissLoading()
                        }else{
                            // Rolling back after a failed load-more makes the next attempt ask for
                            // the same page, e.g. page 3 fails, counter returns to 2, the next
                            // load-more requests 3 again.
                            if (page > 1){
                                page--
                            }
                        }
                        showResult(e?.message)
                        // A null list with hasMore false lets the view end its refresh or
                        // load-more state.
                        mView?.showLiquidateOrderList(null, isLoadMore, false)
                        return false
                    }

                    override fun onResponse(resp: BaseResp<SpotLiquidateOrderResp>?): Boolean {
                        if (!isLoadMore) {
                            mView?.dismissLoading()
                        }
                        if (resp != null && resp.code == 0) {
                            val hasMore = if (resp.data?.page == null) {
                                false
                            } else resp.data?.page!!.page * resp.data?.page!!.perPage >= resp.data?.page!!.totalSize
                            mView?.showLiquidateOrderList(resp.data?.forceOrders, isLoadMore, hasMore)
                        } else {
                            // A non-zero code also rolls back; on a fresh load page is already 1
                            // and stays there.
                            if (page > 1){
                                page--
                            }
                            showResult(resp?.msg)
                            mView?.showLiquidateOrderList(null, isLoadMore, false)
                        }
                        return false
                    }
                })
    }

    private fun showResult(msg: String?){
        // Null or blank messages fall back to the common error string.
        if (msg.isNullOrBlank()) {
            R.string.err_common.toast()
        } else {
            msg!!.toast()
        }
    }

    override fun attachView() {
    }

    override fun detachView() {
    }

    override fun release() {
        // Requests are unsubscribed before the view is dropped, so late callbacks find mView null.
        SubHelper.unsubscribe(this)
        mView?.releaseLoading()
        mView = null
    }

}
