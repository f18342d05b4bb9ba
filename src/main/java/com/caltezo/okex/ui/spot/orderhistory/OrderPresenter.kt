/*
 * Loads paged lists of open spot orders for the chosen coin pair or for all pairs, and cancels
 * them. The entrustType value picks which model load and cancel calls are used. Each load goes
 * through loadUnSettlement and the model callback. onSuccessCallback clears mData on page 1, the
 * new orders are appended, and onSuccessCallbackAfter advances mPage and pushes the list to the
 * view. isLoad allows one request at a time, and mRequestId drops responses from superseded
 * requests. A successful cancel calls refreshEntrust, which reloads from page 1.
 */
package com.caltezo.okex.ui.spot.orderhistory

import android.widget.TextView
import com.caltezo.biz.bean.common.CancelOrderBean
import com.caltezo.biz.bean.spot.order.MergeOrder
import com.caltezo.biz.bean.spot.order.OrderHistoryBean
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.components.track.onEvent
import com.caltezo.core.ktx.toUpperSymbol
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.extension.formatCoinPair

/**
 * Presenter for the spot order history list.
 */

open class OrderPresenter : OrderHistoryPresenter() {

    /**
     * True while a list request is in flight, so loadUnSettlement starts no other. Success or
     * error clears it, and loadData and refreshEntrust force it false to start a new first page.
     */
    private var isLoad = false
    /**
     * Selector entries: index 0 is the "all" entry and index 1 is the current pair. They are built
     * only in configDefaultSelect, and only when a current coin exists.
     */
    private var coinList = arrayListOf<OrderHistoryComponentBean>()
    /**
     * Next page to request. When it is 1, the next successful response replaces mData instead of
     * appending to it.
     */
    private var mPage = 1
    /**
     * Accumulated orders shown in the list. Positions passed by the view's click listeners index
     * into this list.
     */
    private var mData = arrayListOf<MergeOrder>()
    /**
     * Identifies the latest list request. A response from an older request is ignored.
     */
    private var mRequestId = 0

    override fun showCoinPair(view: TextView) {
        if (mCurrentSymbol != null) {
            // The callback receives the tapped index and marks only that entry selected. Index 0
            // shows the "all" label as title. Any other index shows the formatted current coin
            // pair, which is asserted non-null.
            mView?.showSelectPopup(coinList, {
                coinList.forEachIndexed { index, bean -> bean.isSelected = index == it }
                mCurrentSymbol = coinList[it].tag
                mView?.showSymbolTitle(
                    if (coinList[it].tag == "all") {
                        coinList[it].str
                    } else formatCoinPair(CoinPairManager.getCurrentCoin(systemType)!!)
                )
                judgeLogin()
            }, view)
        }
    }

    override fun loadData() {
        // Clearing isLoad lets a new request start even while one is pending. The new request id
        // makes the pending response be ignored.
        isLoad = false
        refresh()
    }

    override fun refresh(
        startDateMillis: Long,
        endDateMillis: Long,
        hiddenCancel: Byte,
        isFilter: Boolean
    ) {
        // The date range, hidden-cancel and filter arguments are not used here; only the page is
        // reset before loading.
        mPage = 1
        loadUnSettlement()
    }

    override fun loadMore() {
        // Uses mPage as advanced by the last successful load, so it requests the following page.
        loadUnSettlement()
    }

    override fun init(baseView: OrderHistoryContract.View) {
        super.init(baseView)
        mView?.setCancelClickListener { position ->
            onEvent("bb_cancel_order_in_orders")
            // The order is taken when tapped, before the dialog opens, so confirming cancels that
            // order.
            val item = mData[position]
            mView?.showConfirmDialog(OKexApp.getApplication().resources.getString(R.string.confirm_cancel_order_entrust)) {
                mView?.hideConfirmDialog()
                cancelOrder(item)
            }
        }
        mView?.setOrderItemClickListener { position ->
            mView?.showOrderDetail(mData[position])
            mView?.hideOrderMenu()
        }
    }

    override fun symbolChanged() {
        // Keeps entry 1 in step with the new symbol. The size check covers the case where coinList
        // was never built because no current coin existed.
        if (coinList.size >= 2) {
            coinList[1].tag = mCurrentSymbol!!
            coinList[1].str = OKexApp.getApplication().getString(
                R.string.current_symbol, toUpperSymbol(mCurrentSymbol!!)
            )
        }
    }

    private fun cancelOrder(order: MergeOrder) {
        onEvent("spot_none_cancel")
        // Without a symbol or id nothing is sent and no message is shown.
        if (order.symbol != null && order.id != null) {
            // The entrust type picks the cancel endpoint. The twap call takes no system type. The
            // default path passes the id as a string and handles its result inline, the same way
            // cancelSuccess does.
            when (entrustType) {
                "track_entrust" -> mModel.cancelTrackOrder(
                    order.symbol!!,
                    order.id!!,
                    systemType.toByte(),
                    {
                        cancelSuccess(it)
                    })
                "iceberg_entrust" -> mModel.cancelIcebergOrder(
                    order.symbol!!,
                    order.id!!,
                    systemType.toByte(),
                    {
                        cancelSuccess(it)
                    })
                "plan_entrust" -> mModel.cancelPlanOrder(
                    order.symbol!!,
                    order.id!!,
                    systemType.toByte(),
                    {
                        cancelSuccess(it)
                    })
                "twap_entrust" -> mModel.cancelTwapOrder(
                    order.symbol!!,
                    order.id!!,
                    {
                        cancelSuccess(it)
                    })
                else -> mModel.cancelOrder(
                    order.symbol!!,
                    order.id!!.toString(),
                    {
                        when (it.code) {
                            0 -> {
                                mView?.showToast(OKexApp.getApplication().resources.getString(R.string.cancel_order_success))
                                refreshEntrust()
                            }
                            else -> mView?.showToast(it.msg)
                        }
                    })
            }
        }
    }

    private fun cancelSuccess(resp: BaseResp<CancelOrderBean.Resp>?) {
        // A null response has a null code, so it falls to the else branch and shows resp?.msg,
        // which is then null.
        when (resp?.code) {
            0 -> {
                mView?.showToast(OKexApp.getApplication().resources.getString(R.string.cancel_order_success))
                refreshEntrust()
            }
            else -> mView?.showToast(resp?.msg)
        }
    }

    override fun attachView() {
        super.attachView()
        // Reloads on attach only when nothing is held, so returning to the screen keeps the loaded
        // pages.
        if (mData.isEmpty())
            refresh()
    }

    override fun detachView() {
    }

    override fun release() {
    }

    override fun refreshEntrust() {
        isLoad = false
        refresh()
    }

    private fun loadUnSettlement() {
        // An empty symbol blocks the request, while "all" is a non-empty symbol and is sent as is.
        if (getCoinSymbol().isNotEmpty() && !isLoad) {
            isLoad = true
            // Each started request gets a new id that its callback compares before touching any
            // state.
            val requestId = ++mRequestId
            if (mPage == 1) {
                // The full loading indicator is shown only for the first page; later pages rely on
                // the load-more footer.
                mView?.showLoading()
            }
            when (entrustType) {
                "track_entrust" -> mModel.loadTrackUnSettlement(
                    getCoinSymbol(),
                    mPage, systemType, {
                        // A stale response returns before any state change, so mPage, mData and
                        // isLoad stay as the newer request left them.
                        if (requestId != mRequestId) return@loadTrackUnSettlement
                        onSuccessCallback()
                        // An empty page marks the end of data but still runs
                        // onSuccessCallbackAfter, so isLoad is cleared and mPage still advances.
                        if (it.trackEntrusts.isNullOrEmpty().not()) {
                            mData.addAll(it.convertFromResp())
                        } else {
                            mView?.setNoMoreData(true)
                        }
                        onSuccessCallbackAfter()
                    }, {
                        onLoadDataErrorCallback()
                    })
                "iceberg_entrust" -> mModel.loadIcebergUnSettlement(
                    getCoinSymbol(),
                    mPage, systemType, {
                        if (requestId != mRequestId) return@loadIcebergUnSettlement
                        onSuccessCallback()
                        if (it.icebergEntrusts.isNullOrEmpty().not()) {
                            mData.addAll(it.convertFromResp())
                        } else {
                            mView?.setNoMoreData(true)
                        }
                        onSuccessCallbackAfter()
                    }, {
                        onLoadDataErrorCallback()
                    })
                "plan_entrust" -> mModel.loadPlanUnSettlement(
                    getCoinSymbol(),
                    mPage,
                    systemType,
                    {
                        if (requestId != mRequestId) return@loadPlanUnSettlement
                        onSuccessCallback()
                        if (it.planEntrusts.isNullOrEmpty().not()) {
                            mData.addAll(it.convertFromResp())
                        } else {
                            mView?.setNoMoreData(true)
                        }
                        onSuccessCallbackAfter()
                    }, {
                        onLoadDataErrorCallback()
                    })
                "twap_entrust" -> mModel.loadTwapUnSettlement(
                    getCoinSymbol(),
                    mPage,
                    systemType,
                    {
                        if (requestId != mRequestId) return@loadTwapUnSettlement
                        onSuccessCallback()
                        if (it.timeWeightedEntrusts.isNullOrEmpty().not()) {
                            mData.addAll(it.convertFromResp())
                        } else {
                            mView?.setNoMoreData(true)
                        }
                        onSuccessCallbackAfter()
                    }, {
                        onLoadDataErrorCallback()
                    }
                )
                else -> mModel.loadUnSettlement(
                    getCoinSymbol(),
                    mPage,
                    systemType,
                    object : OrderHistoryModel.OnLoadOrderHistoryListener {
                        // This error path does not compare request ids, unlike the success path
                        // below.
                        override fun onLoadDataError(e: Throwable?) {
                            onLoadDataErrorCallback()
                        }

                        override fun onSuccess(resp: OrderHistoryBean.Resp) {
                            if (requestId != mRequestId) return
                            onSuccessCallback()
                            if (resp.orders.isNullOrEmpty().not()) {
                                mData.addAll(resp.convertFromResp())
                                onSuccessCallbackAfter()
                            } else {
                                mView?.setNoMoreData(true)
                                onSuccessCallbackAfter()
                            }
                        }
                    })
            }
        }
    }

    /**
     * Clearing isLoad lets a retry run. mPage is left unchanged, so the retry asks for the same
     * page again.
     */
    private fun onLoadDataErrorCallback() {
        mView?.hideRefresh()
        mView?.hideLoadMore()
        mView?.setNoMoreData(false)
        isLoad = false
    }

    private fun onSuccessCallback() {
        mView?.hideRefresh()
        mView?.hideLoadMore()
        mView?.setNoMoreData(false)
        // Clearing happens only when the first page arrives, so the old list stays visible until
        // it is replaced.
        if (mPage == 1) mData.clear()
    }

    private fun onSuccessCallbackAfter() {
        // For example, a successful page 1 sets mPage to 2, so the next loadMore requests page 2.
        mPage++
        mView?.showOrderList(mData, entrustType)
        isLoad = false
    }

    /**
     * Falls back to an empty string when no symbol is set, which stops loadUnSettlement from
     * sending anything.
     */
    open fun getCoinSymbol() = mCurrentSymbol ?: ""

    override fun configDefaultSelect(systemType: String, currencySymbol: String?) {
        super.configDefaultSelect(systemType, currencySymbol)
        // When no current coin exists, coinList keeps its previous contents.
        val coinPair = CoinPairManager.getCurrentCoin(systemType)
        if (coinPair != null) {
            // The current-pair entry is created already selected, with the pair's symbol as its
            // tag.
            coinList = arrayListOf(
                OrderHistoryComponentBean(
                    OKexApp.getApplication().getString(R.string.account_statement_type_all),
                    "all"
                ),
                OrderHistoryComponentBean(
                    OKexApp.getApplication().getString(
                        R.string.current_symbol, formatCoinPair(coinPair)
                    ), coinPair.symbol, true
                )
            )
        }
        // When "all" is the current choice, selection is moved to the "all" entry and its label
        // becomes the title.
        if (mCurrentSymbol == "all") {
            coinList.forEach {
                it.isSelected = false
                if (it.tag == "all") {
                    mView?.showSymbolTitle(it.str)
                    it.isSelected = true
                }
            }
        }
    }
}
