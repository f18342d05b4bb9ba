package com.caltezo.okex.ui.mine.delivery

import com.caltezo.biz.bean.DeliverHistoryBean.DeliverHistoryReq
import com.caltezo.biz.bean.DeliverHistoryBean.DeliverHistoryResp
import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

/**
 * The delivery (settlement) history of one futures coin, a page at a time: pull to refresh from
 * the first page, scroll for the next.
 */
interface DeliveryHistoryContact {

    interface View : BaseView {
        /** A later page: its records go after the shown ones. */
        fun addDatas(resp: DeliverHistoryResp)

        /** The first page: its records replace the shown ones. */
        fun setDatas(resp: DeliverHistoryResp)

        fun showRefreshCompleted()

        fun showLoadMoreCompleted(isNoMore: Boolean)

        fun showToast(message: String)
    }

    interface Presenter : BasePresenter<View> {
        fun refresh()

        fun loadMore()
    }

    interface Model : BaseModel {
        fun loadData(req: DeliverHistoryReq, callback: DeliverHistoryModel.Callback)
    }
}
