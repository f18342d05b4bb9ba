/*
 * Drives a paged history list. attachView and refresh ask the model for page 1, loadMore asks for
 * the page after the last one received, and the shared mCallback writes the results back to the
 * view. Pages above 1 are appended, while page 1 or lower replaces the list. Load-more is marked
 * finished once the current page times the page size reaches the total. init must run first
 * because it sets both view and model.
 */
package com.caltezo.okex.ui.swap.delivery

import android.text.TextUtils
import com.caltezo.biz.bean.DeliverHistoryBean
import com.caltezo.biz.bean.SwapFundingSettleResponse
import com.caltezo.core.net.http.HttpException

class SwapDeliverHistoryPresenter : SwapDeliveryHistoryContact.Presenter {

    var view: SwapDeliveryHistoryContact.View? = null

    var model: SwapDeliveryHistoryContact.Model? = null

    var contract: String? = null //合约

    /**
     * Starts at 1, reset on refresh and first load; load more requests the next page, then this is
     * replaced by the page the server reports.
     */
    var currentPage = 1  //当前页

    var mCallback: SwapDeliverHistoryModel.Callback = object : SwapDeliverHistoryModel.Callback {
        override fun onLoadDataError(e: HttpException?) {
            if (!TextUtils.isEmpty(e?.message)) {
                view?.showToast(e!!.message!!)
            }
            view?.showRefreshCompleted()
            view?.showLoadMoreCompleted(false)
        }

        override fun onLoadDataSuccess(req: DeliverHistoryBean.DeliverHistoryReq, resp: SwapFundingSettleResponse) {
            // A missing page number stores 0, so the next load-more requests page 1.
            currentPage = resp.pageInfo?.current ?: 0
            if ((resp.pageInfo?.current ?: 0) > 1) {
                view?.addDatas(resp)
            } else {
                view?.setDatas(resp)
                view?.showRefreshCompleted()
            }
            view.apply {
                // Example: page 3 with a page size of 20 gives 60, so with a total of 55 there is
                // nothing more to load.
                this?.showLoadMoreCompleted((resp.pageInfo?.current ?: 0) * (resp.pageInfo?.size ?: 0) >= resp.total)
            }
        }
    }


    override fun init(baseView: SwapDeliveryHistoryContact.View) {
        view = baseView
        model = SwapDeliverHistoryModel()
    }

    override fun detachView() {

    }

    override fun release() {
        model?.release()
    }

    override fun attachView() {
        loadData("load_data")
    }

    override fun refresh() {
        this.loadData("refresh")
    }

    override fun loadMore() {
        this.loadData("load_more");
    }

    private fun loadData(type: String) {
        when (type) {
            "refresh" -> {
                currentPage = 1;
            }
            "load_data" -> {
                currentPage = 1
            }
            "load_more" -> {

            }
            else -> {
            }
        }

        val req = DeliverHistoryBean.DeliverHistoryReq()
        // With currentPage at 2, load-more asks for page 3; currentPage only changes once the
        // reply arrives.
        req.currentPage = if (type == "load_more") currentPage + 1 else currentPage
        req.symbol = contract
        model?.loadData(req, mCallback)
    }
}
