/*
 * Loads spot order history page by page for the current symbol and keeps the gathered rows in
 * mData for the view. refresh resets paging and the filter, then loadOrderHistory chooses a model
 * call by entrustType. Every success handler runs onSuccessCallback, appends the converted rows,
 * lowers the minId cursor, then calls onSuccessCallbackAfter to advance mPage and redraw. The
 * isLoad flag blocks overlapping requests: it is set before a request and cleared by either
 * completion path. loadData and refreshEntrust clear it first so that a forced refresh is not
 * ignored.
 */
package com.caltezo.okex.ui.spot.orderhistory

import android.widget.TextView
import com.caltezo.biz.bean.spot.order.MergeOrder
import com.caltezo.biz.bean.spot.order.OrderHistoryBean

/**
 * 历史委托Presenter信息
 */
open class HistoryPresenter : OrderHistoryPresenter() {

    /**
     * Only forwards the cached pairs, the system type and the current symbol to the view; the
     * passed TextView is not used, and nothing happens while mCoinPairs is null.
     */
    override fun showCoinPair(view: TextView) {
        if (mCoinPairs == null) return
        mView?.showCoinPairs(mCoinPairs!!, systemType, mCurrentSymbol)
    }

    /**
     * The filter window is kept between calls so loadMore, loadData and refreshEntrust repeat the
     * last filter; all values are zero when no filter is active.
     */
    private var startDateMillis: Long = 0
    private var endDateMillis: Long = 0
    private var hiddenCancel: Byte = 0
    private var isFilter: Boolean = false
    /**
     * Paging cursor holding the smallest order id received since the last refresh, with 0 meaning
     * none yet; it is sent with each request along with mPage.
     */
    private var minId: Long = 0
    /**
     * True while a request is in flight; loadOrderHistory returns early while it is set.
     */
    private var isLoad: Boolean = false
    /**
     * Next page to request, starting at 1; page 1 shows the loading indicator and replaces mData
     * on success.
     */
    private var mPage: Int = 1
    private var mData: ArrayList<MergeOrder> = ArrayList()

    /**
     * Resets to page 1 with an empty cursor. When isFilter is false the given dates and
     * hiddenCancel are discarded and stored as 0, so a later reload runs unfiltered.
     */
    override fun refresh(startDateMillis: Long, endDateMillis: Long, hiddenCancel: Byte, isFilter: Boolean) {
        mPage = 1
        minId = 0
        if (isFilter) {
            this.startDateMillis = startDateMillis
            this.endDateMillis = endDateMillis
            this.hiddenCancel = hiddenCancel
            this.isFilter = isFilter
        } else {
            this.startDateMillis = 0
            this.endDateMillis = 0
            this.hiddenCancel = 0
            this.isFilter = isFilter
        }
        loadOrderHistory()
    }

    /**
     * Clears isLoad first; otherwise a request still in flight would turn this reload into a
     * no-op.
     */
    override fun loadData() {
        isLoad = false
        // 刷新当前显示的数据
        refresh(startDateMillis, endDateMillis, hiddenCancel, isFilter)
    }

    private fun loadOrderHistory() {
        if (isLoad) return
        // Without a symbol nothing is requested and isLoad stays false.
        if (mCurrentSymbol == null) return
        isLoad = true
        if (mPage == 1) mView?.showLoading()

        // 跟踪、冰山、计划、时间加权委托各自调用单独的接口，其余调用普通历史委托接口
        when (entrustType) {
            "plan_entrust" -> {
                mModel.loadPlanHistory(mCurrentSymbol!!, mPage, systemType, startDateMillis, endDateMillis, hiddenCancel, minId,
                        {
                            onSuccessCallback()
                            // A null or empty page marks the end of the data, yet
                            // onSuccessCallbackAfter still increments mPage.
                            if (it.planEntrusts == null || it.planEntrusts.isEmpty()) {
                                mView?.setNoMoreData(true)
                            } else {
                                mData.addAll(it.convertFromResp())
                                var tempMinId = it.planEntrusts.first().id
                                it.planEntrusts.forEach {
                                    tempMinId = Math.min(tempMinId, it.id)
                                }
                                // Keeps the cursor at the lowest id over all pages. Example: page
                                // 1 ids 50, 42, 47 give minId 42; page 2 ids 30, 35 give min(42,
                                // 30) = 30.
                                minId = if (minId != 0L) Math.min(minId, tempMinId) else tempMinId
                            }
                            onSuccessCallbackAfter()
                        },
                        {
                            onLoadDataErrorCallback()
                        }
                )
            }
            "iceberg_entrust" -> {
                mModel.loadIcebergHistory(mCurrentSymbol!!, mPage, systemType, startDateMillis, endDateMillis, hiddenCancel, minId,
                        {
                            onSuccessCallback()
                            if (it.icebergEntrusts == null || it.icebergEntrusts.isEmpty()) {
                                mView?.setNoMoreData(true)
                            } else {
                                mData.addAll(it.convertFromResp())
                                var tempMinId = it.icebergEntrusts.first().id
                                it.icebergEntrusts.forEach {
                                    tempMinId = Math.min(tempMinId, it.id)
                                }
                                minId = if (minId != 0L) Math.min(minId, tempMinId) else tempMinId
                            }
                            onSuccessCallbackAfter()
                        },
                        {
                            onLoadDataErrorCallback()
                        }
                )
            }
            "track_entrust" -> {
                mModel.loadTrackHistory(mCurrentSymbol!!, mPage, systemType, startDateMillis, endDateMillis, hiddenCancel, minId,
                        {
                            onSuccessCallback()
                            if (it.trackEntrusts == null || it.trackEntrusts.isEmpty()) {
                                mView?.setNoMoreData(true)
                            } else {
                                mData.addAll(it.convertFromResp())
                                var tempMinId = it.trackEntrusts.first().id
                                it.trackEntrusts.forEach {
                                    tempMinId = Math.min(tempMinId, it.id)
                                }
                                minId = if (minId != 0L) Math.min(minId, tempMinId) else tempMinId
                            }
                            onSuccessCallbackAfter()
                        },
                        {
                            onLoadDataErrorCallback()
                        }
                )
            }
            "twap_entrust" -> {
                mModel.loadTwapHistory(mCurrentSymbol!!, mPage, systemType, startDateMillis, endDateMillis, hiddenCancel, minId,
                        {
                            onSuccessCallback()
                            if (it.timeWeightedEntrusts == null || it.timeWeightedEntrusts.isEmpty()) {
                                mView?.setNoMoreData(true)
                            } else {
                                mData.addAll(it.convertFromResp())
                                var tempMinId = it.timeWeightedEntrusts.first().id
                                it.timeWeightedEntrusts.forEach {
                                    tempMinId = Math.min(tempMinId, it.id)
                                }
                                minId = if (minId != 0L) Math.min(minId, tempMinId) else tempMinId
                            }
                            onSuccessCallbackAfter()
                        },
                        {
                            onLoadDataErrorCallback()
                        }
                )
            }
            else -> {
                // For plain order history the response is itself the list of orders, so emptiness
                // and ids are read from resp directly.
                mModel.loadOrderHistory(mCurrentSymbol!!, mPage, systemType, startDateMillis, endDateMillis, hiddenCancel, minId, object : OrderHistoryModel.OnLoadHistoryListener {
                    override fun onSuccess(resp: OrderHistoryBean.HistoryResp) {
                        onSuccessCallback()
                        if (resp.isEmpty()) {
                            mView?.setNoMoreData(true)
                        } else {
                            mData.addAll(resp.convertFromResp())
                            var tempMinId = resp.first().id
                            resp.forEach { tempMinId = Math.min(tempMinId, it.id) }
                            minId = if (minId != 0L) Math.min(minId, tempMinId) else tempMinId
                        }
                        onSuccessCallbackAfter()
                    }

                    override fun onLoadDataError(e: Throwable?) {
                        onLoadDataErrorCallback()
                    }
                })
            }
        }
    }

    /**
     * Leaves mPage and minId unchanged, so the next loadMore asks for the same page again.
     */
    private fun onLoadDataErrorCallback() {
        mView?.hideRefresh()
        mView?.dismissLoading()
        mView?.setNoMoreData(false)
        isLoad = false
    }

    private fun onSuccessCallback() {
        // 关闭相关刷新动画
        mView?.hideRefresh()
        mView?.dismissLoading()
        mView?.setNoMoreData(false)
        // Clearing happens only on page 1 and only after a success, so a refresh keeps showing the
        // old rows until new ones arrive.
        if (mPage == 1) mData.clear()
    }

    private fun onSuccessCallbackAfter() {
        // Advanced after every successful response, whether empty or not.
        mPage++
        mView?.showOrderList(mData, entrustType)
        isLoad = false
    }

    /**
     * Same forced reload as loadData, using the stored filter.
     */
    override fun refreshEntrust() {
        isLoad = false
        // 刷新当前显示的数据
        refresh(startDateMillis, endDateMillis, hiddenCancel, isFilter)
    }

    /**
     * Continues from the stored page and cursor; it does nothing while a load is running.
     */
    override fun loadMore() = loadOrderHistory()

    override fun init(baseView: OrderHistoryContract.View) {
        super.init(baseView)
    }

    override fun attachView() {
        super.attachView()
        // 数据为空时尝试加载数据
        if (mData.isEmpty()) {
            refresh()
        }
    }

    override fun release() {

    }

    override fun detachView() {

    }
}
