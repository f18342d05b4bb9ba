/*
 * Backs a swap order list. loadOrders fetches one page of a contract's orders, filters it by the
 * chosen entrust type, and reports it to the attached view with a loadType and a no-more flag.
 * cancelOrder sends a cancel and then asks the view to reload. mPage holds the last page that
 * loaded successfully, so a next-page load asks for the page after it. Requests are registered
 * under the presenter, so detachView and onInvisible drop replies still pending. Until attachView
 * runs, every result is dropped through the null view.
 */
package com.caltezo.okex.ui.swap.order

import com.caltezo.biz.bean.futures.FutureCancelOrderRequest
import com.caltezo.biz.bean.swap.SwapOrderListResp
import com.caltezo.biz.bean.swap.SwapOrderListResp.SwapOrderBean
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.extension.ExceptionMessages
import com.caltezo.okex.ui.swap.view.SelectSwapEntrustTypeArea
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * Loads the swap orders page by page, keeps the page reached, and cancels orders; the list reloads
 * after a cancel.
 */
class SwapOrderBasePresenter : SwapOrderBaseContract.Presenter {

    private var mView: SwapOrderBaseContract.View? = null
    /**
     * Pages start at 1. mPage moves only when a page loads successfully, so a failed next-page
     * load asks for the same page again.
     */
    private var mPage = 1

    override fun attachView(view: SwapOrderBaseContract.View) {
        mView = view
    }

    override fun detachView() {
        SubHelper.unsubscribe(this)
        mView = null
    }

    override fun onVisible() {
        mView?.refresh()
    }

    override fun onInvisible() {
        SubHelper.unsubscribe(this)
        mView?.dismissLoading()
    }

    override fun loadOrders(contract: String, entrustType: SelectSwapEntrustTypeArea.EntrustType, history: Int, orderStatus: Int, loadType: Int) {
        // An empty contract ends the load at once as an empty list with no more pages, and no
        // request is sent.
        if (contract.isEmpty()) {
            mView?.onLoadCallBack(null, loadType, true)
            return
        }
        // After pages 1 and 2 have loaded, mPage is 2, so a next-page load (type 3) asks for page
        // 3. Types 1 and 2 always restart at page 1.
        val page = if (loadType == 3) mPage + 1 else 1
        // Only a filter reload clears the old rows and shows the loading state; a refresh leaves
        // the rows shown.
        if (loadType == 2) {
            mView?.clearData()
            mView?.showLoading()
        }
        RequestManager.createService(SwapApiService::class.java)
                .getSwapOrderList(contract, orderStatus, page, PAGE_SIZE)
                .subscribe(object : HttpCallback<BaseResp<SwapOrderListResp>>(this) {
                    override fun onResponse(resp: BaseResp<SwapOrderListResp>?): Boolean {
                        mView?.dismissLoading()
                        val data = resp?.data
                        if (resp != null && resp.code == 0 && data != null) {
                            mPage = page
                            // Filtering happens after paging, so a page can hold fewer than
                            // PAGE_SIZE rows, or none, while more pages remain.
                            val orders = data.orders?.filter { entrustType.contains(it.systemType) }
                            val pageInfo = data.pageInfo
                            // A missing page info counts as the last page; with current 2 and
                            // pages 2, the list ends.
                            val isNoMore = pageInfo == null || pageInfo.current >= pageInfo.pages
                            mView?.onLoadCallBack(orders, loadType, isNoMore)
                        } else {
                            // A failed next page is reported as loadType 0 with no-more set to
                            // true. A failed refresh or reload keeps its own loadType, with
                            // no-more false.
                            mView?.onLoadCallBack(null, if (loadType == 3) 0 else loadType, loadType == 3)
                            showFailToast(resp?.msg)
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        mView?.dismissLoading()
                        // A transport failure always reports loadType 0 and no-more false,
                        // whatever load was running.
                        mView?.onLoadCallBack(null, 0, false)
                        showFailToast(e?.let { ExceptionMessages.getExceptionMessage(it) })
                        return false
                    }
                })
    }

    /**
     * The order carries the margin rate and the trigger price of its liquidation.
     */
    override fun loadLiquidationInfo(swapOrderBean: SwapOrderBean, avgPrice: String) {
        mView?.showLiquidateReasionDialog(swapOrderBean, swapOrderBean.getPositionMarginRate(true),
                swapOrderBean.triggerPrice ?: "", avgPrice)
    }

    override fun cancelOrder(orderId: String) {
        mView?.showLoading()
        RequestManager.createService(SwapApiService::class.java)
                .swapCancelFutureOrder(orderId)
                .subscribe(object : HttpCallback<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>>(this) {
                    override fun onResponse(resp: BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>?): Boolean {
                        mView?.dismissLoading()
                        if (resp != null && resp.code == 0) {
                            toastResource(R.string.order_cancel_success)
                            // 2 is the filter reload, so after a successful cancel the list clears
                            // and restarts at page 1.
                            mView?.loadOrderList(2)
                        } else {
                            showFailToast(resp?.msg)
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        mView?.dismissLoading()
                        showFailToast(e?.let { ExceptionMessages.getExceptionMessage(it) })
                        return false
                    }
                })
    }

    private fun showFailToast(msg: String?) {
        // Null or blank text falls back to the common error string.
        if (msg.isNullOrBlank()) {
            toastResource(R.string.err_common)
        } else {
            toast(msg)
        }
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
