/*
 * Drives paged loading of delivery history for one symbol. Load and refresh reset the page to 1,
 * while load-more advances it before the request is built. The model's callback then writes the
 * server's page number back or rolls it back on failure. init must run before attachView or any
 * load, because model is only created there and a null model silently skips the request.
 */
package com.caltezo.okex.ui.mine.delivery

import android.text.TextUtils
import com.caltezo.biz.bean.DeliverHistoryBean.DeliverHistoryReq
import com.caltezo.biz.bean.DeliverHistoryBean.DeliverHistoryResp
import com.caltezo.core.net.http.HttpException

class DeliverHistoryPresenter : DeliveryHistoryContact.Presenter {

    var view: DeliveryHistoryContact.View? = null
    var model: DeliveryHistoryContact.Model? = null

    var symbol: String? = null
    var currentPage = 1

    var mCallback: DeliverHistoryModel.Callback = object : DeliverHistoryModel.Callback {

        override fun onLoadDataError(e: HttpException?) {
            // A failed load-more undoes the increment made in loadData, so the next attempt asks
            // for the same page; page 1 is never decremented.
            if (currentPage > 1) {
                currentPage--
            }
            view?.showRefreshCompleted()
            view?.showLoadMoreCompleted(false)
            if (!TextUtils.isEmpty(e?.message)) {
                view?.showToast(e?.message!!)
            }
        }

        override fun onLoadDataSuccess(req: DeliverHistoryReq, resp: DeliverHistoryResp) {
            // The server's page replaces the local counter: pages above 1 are appended to the
            // list, and page 1 replaces it.
            currentPage = resp.currentPage!!
            if (resp.currentPage!! > 1) {
                view?.addDatas(resp)
            } else {
                view?.setDatas(resp)
                view?.showRefreshCompleted()
            }
            // everything is loaded once the pages fetched so far cover the total
            view?.let {
                // For example, page 3 with a page length of 20 gives 60, so a total of 55 reports
                // that loading is finished.
                val loadedCount = resp.currentPage!! * resp.pageLength!!
                it.showLoadMoreCompleted(loadedCount >= resp.total!!)
            }
        }
    }

    override fun init(baseView: DeliveryHistoryContact.View) {
        view = baseView
        model = DeliverHistoryModel()
    }

    override fun attachView() {
        loadData("load_data")
    }

    override fun detachView() {
        model?.release()
    }

    override fun release() {
    }

    override fun refresh() {
        loadData("refresh")
    }

    override fun loadMore() {
        loadData("load_more")
    }

    /**
     * Any other type string leaves the page unchanged and just reloads it.
     */
    private fun loadData(type: String) {
        when (type) {
            "load_data" -> {
                currentPage = 1
            }
            "refresh" -> {
                currentPage = 1
            }
            "load_more" -> {
                currentPage++
            }
        }

        val req = DeliverHistoryReq()
        req.currentPage = currentPage
        req.symbol = symbol
        model?.loadData(req, mCallback)
    }
}
