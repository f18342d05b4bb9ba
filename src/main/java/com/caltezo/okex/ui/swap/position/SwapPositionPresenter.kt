/*
 * Backs the swap position screen. It fetches the open positions for a contract, sends margin
 * adjustments and sends limit orders that close a position, all through a `SwapApiService` built
 * by `RequestManager`. Results are passed to the view held in `mView`. The expected order is
 * `init` first, because until then every view call is a no-op. Each request subscribes with an
 * `HttpCallback` that takes the presenter, which is the same key `release` passes to
 * `SubHelper.unsubscribe`. Server and network failures both end in `showFailResultToast`, which
 * uses a generic message when no text is available.
 */
package com.caltezo.okex.ui.swap.position

import com.caltezo.biz.bean.swap.SwapBaseFuturesTradeRes
import com.caltezo.biz.bean.swap.SwapFuturesTradeRequest
import com.caltezo.biz.bean.swap.SwapMarginAdjustReq
import com.caltezo.biz.bean.swap.SwapPositionBean
import com.caltezo.biz.swapconfig.SwapSettings
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.extension.ExceptionMessages
import com.caltezo.okex.swap.manager.SwapCoinsManager
import com.caltezo.okex.ui.swap.manager.getCoinByContract
import com.caltezo.biz.util.UsdRateProvider
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class SwapPositionPresenter : SwapPositionContract.Presenter {
    /**
     * Null before `init` and after `detachView`. Every use goes through `?.`, so a response that
     * arrives without a view updates nothing on screen, though toasts still appear because they do
     * not go through the view.
     */
    private var mView: SwapPositionContract.View? = null

    /**
     * Only a `loadType` of 1 clears the list and shows or hides the loading state. Any other value
     * reloads quietly and replaces the data once the response comes back.
     */
    override fun loadSwapPosition(contract: String, loadType: Int) {
        // loadType 1: show the loading state while fetching
        if (loadType == 1) {
            // The old positions are cleared first so they are not shown behind the loading state
            // while the new list loads.
            mView?.clearData()
            mView?.showLoading()
        }

        RequestManager.createService(SwapApiService::class.java)
                .loadSwapPosition(contract)
                .subscribe(object : HttpCallback<BaseResp<List<SwapPositionBean>>>(this) {
                    override fun onResponse(resp: BaseResp<List<SwapPositionBean>>?): Boolean {
                        // Hides the loading state only when this call showed it, so a quiet reload
                        // does not dismiss a loading state that another request put up.
                        if (loadType == 1) {
                            mView?.dismissLoading()
                        }
                        // Success needs both code 0 and non-null data. A code of 0 with null data
                        // goes to the failure branch and shows the server `msg`, or the generic
                        // error text if `msg` is blank.
                        if (resp != null && resp.code == 0 && resp.data != null) {
                            mView?.onLoadHoldingSuccess(resp.data)
                        } else {
                            mView?.onLoadHoldingFail()
                            showFailResultToast(resp?.msg)
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        if (loadType == 1) {
                            mView?.dismissLoading()
                        }
                        // A null exception gives a null message, which `showFailResultToast` turns
                        // into the generic `err_common` text.
                        showFailResultToast(e?.let { ExceptionMessages.getExceptionMessage(it) })
                        return false
                    }
                })
    }

    /**
     * Only asks the view to refresh; before `init` this does nothing.
     */
    override fun attachView() {
        mView?.refreshView()
    }

    override fun init(baseView: SwapPositionContract.View) {
        mView = baseView
    }

    /**
     * Hides any loading state and cancels subscriptions owned by this presenter. It keeps the view
     * reference; only `detachView` drops it.
     */
    override fun release() {
        mView?.dismissLoading()
        SubHelper.unsubscribe(this)
    }

    /**
     * The data is cleared while the view is still reachable, and then the reference is dropped.
     */
    override fun detachView() {
        mView?.clearData()
        mView = null
    }

    /**
     * All four arguments are copied into the request unchanged, with no checks here; the server
     * decides whether the amount, side and type are valid.
     */
    override fun adjustMargin(margin: Double, contract: String, side: Int, type: Int) {
        mView?.showLoading()

        val req = SwapMarginAdjustReq().apply {
            setAmount(margin)
            setContract(contract)
            setSide(side)
            setType(type)
        }

        RequestManager.createService(SwapApiService::class.java)
                .AdjustSwapMargin(req)
                .subscribe(
                        object : HttpCallback<BaseResp<*>>(this) {
                            override fun onResponse(response: BaseResp<*>?): Boolean {
                                mView?.dismissLoading()
                                if (response != null && response.code == 0) {
                                    toastResource(R.string.futures_positons_msg_adjust_margin_success)
                                    // After a successful adjustment the positions reload with
                                    // `loadType` 1, so the list clears and the loading state comes
                                    // back right after it was hidden.
                                    loadSwapPosition(contract, 1)
                                } else {
                                    showFailResultToast(response?.msg)
                                }
                                return false
                            }

                            override fun onFail(t: HttpException?): Boolean {
                                mView?.dismissLoading()
                                showFailResultToast(t?.let { ExceptionMessages.getExceptionMessage(it) })
                                return false
                            }
                        }
                )
    }

    /**
     * Sends a limit order that closes `swapPositionBean`. Some rejection codes are turned into
     * specific toasts, and codes 40227 and 40228 open a price confirmation dialog with the same
     * price and amount.
     */
    override fun limitClosePosition(swapPositionBean: SwapPositionBean, price: Double, amount: Int, confirm: Int) {
        mView?.showLoading()

        val req = SwapFuturesTradeRequest.SwapFutureTradeLimitReq().apply {
            this.amount = amount
            this.confirm = confirm
            this.contract = swapPositionBean.contract
            // side 1 closes with direction 3, otherwise direction 4
            this.direction = if (swapPositionBean.side == 1) 3 else 4
            this.match = 0
            this.price = price
            this.source = 1
            this.type = 0
        }
        RequestManager.createService(SwapApiService::class.java)
                .swapSendFuturesLimitTrade(req)
                .subscribe(object : HttpCallback<BaseResp<SwapBaseFuturesTradeRes>>(this) {

                    override fun onResponse(resp: BaseResp<SwapBaseFuturesTradeRes>?): Boolean {
                        mView?.dismissLoading()
                        // A null response has a null code, so it falls through to `else` and shows
                        // the generic error.
                        when (resp?.code) {
                            0 -> {
                                toastResource(R.string.futures_trade_success)
                                //刷新列表
                                mView?.refreshView()
                            }
                            // These code branches run only when `data` is non-null; otherwise the
                            // response shows nothing beyond the loading state having been hidden.
                            40202 -> resp?.data?.let { data ->
                                val contMax = if (SwapSettings.getSwapAmount(OKexApp.getApplication()) == 1) {
                                    val contMaxSb = StringBuilder()
                                    contMaxSb.append(data.availableOpen)
                                            .append(" ")
                                            .append(OKexApp.getApplication().getString(R.string.futures_available_cont))
                                    contMaxSb.toString()
                                } else {
                                    val contMaxSb = StringBuilder()
                                    contMaxSb.append(swapPositionBean.coinName)
                                            .append(getCoinByContract(swapPositionBean.unitAmount,
                                                    BigSafeDecimal.toSafeDouble(data.availableOpen), swapPositionBean.lastPrice))
                                    contMaxSb.toString()
                                }

                                toast(OKexApp.getApplication().getString(R.string.swap_max_can_open, contMax))
                            }
                            // Builds the text the same way as code 40202, but with the `zhang`
                            // unit label and the `swap_max_can_close` message.
                            40203 -> resp?.data?.let { data ->
                                val contMax = if (SwapSettings.getSwapAmount(OKexApp.getApplication()) == 1) {
                                    val contMaxSb = StringBuilder()
                                    contMaxSb.append(data.availableOpen)
                                            .append(" ")
                                            .append(OKexApp.getApplication().getString(R.string.zhang))
                                    contMaxSb.toString()
                                } else {
                                    val contMaxSb = StringBuilder()
                                    contMaxSb.append(swapPositionBean.coinName)
                                            .append(getCoinByContract(swapPositionBean.unitAmount,
                                                    BigSafeDecimal.toSafeDouble(data.availableOpen), swapPositionBean.lastPrice))
                                    contMaxSb.toString()
                                }

                                toast(OKexApp.getApplication().getString(R.string.swap_max_can_close, contMax))
                            }
                            // The price limit is multiplied by the USD rate and formatted to the
                            // contract's maximum price digits, with the settlement symbol in
                            // front. For example, a `priceLimit` of 100 at a rate of 7 is
                            // formatted from 700.
                            40224 -> resp?.data?.let { data ->
                                val swapTop = SwapSettings.getSettlementSymbol() + DecimalFormatter.format(SwapCoinsManager.queryMaxPriceDigitsWithContract(swapPositionBean.contract),
                                        data.priceLimit.times(UsdRateProvider.getUsdRate()))
                                toast(OKexApp.getApplication().getString(R.string.swap_top_limit, swapTop))
                            }
                            // Code 40225 formats the price in the same way as 40224, but for the
                            // lower price limit message.
                            40225 -> resp?.data?.let { data ->
                                val swapBot = SwapSettings.getSettlementSymbol() + DecimalFormatter.format(SwapCoinsManager.queryMaxPriceDigitsWithContract(swapPositionBean.contract),
                                        data.priceLimit.times(UsdRateProvider.getUsdRate()))
                                toast(OKexApp.getApplication().getString(R.string.swap_bottom_limit, swapBot))
                            }
                            // The dialog gets the original price and amount, but it opens only
                            // when the response carries data, even though the data itself is not
                            // read.
                            40227, 40228 ->
                                resp?.data?.let { _ ->
                                    mView?.showConfirmPriceDialog(swapPositionBean, price, amount)
                                }
                            else -> showFailResultToast(resp?.msg)
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        mView?.dismissLoading()
                        showFailResultToast(e?.let { ExceptionMessages.getExceptionMessage(it) })
                        return false
                    }
                })
    }

    /**
     * Both null and whitespace-only messages fall back to the `err_common` resource, so the user
     * never sees an empty toast.
     */
    private fun showFailResultToast(msg: String?) {
        if (msg.isNullOrBlank()) {
            toastResource(R.string.err_common)
        } else {
            toast(msg)
        }
    }
}
