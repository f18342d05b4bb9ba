package com.caltezo.okex.ui.swap.delivery

import com.caltezo.biz.bean.DeliverHistoryBean
import com.caltezo.biz.bean.SwapFundingSettleResponse
import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

/**
 * The funding-fee settlement history of one swap contract, one page at a time.
 */
interface SwapDeliveryHistoryContact {

    interface View : BaseView {
        /**
         * Replaces the rows with the first page.
         */
        fun setDatas(resp: SwapFundingSettleResponse)

        /**
         * Appends a later page.
         */
        fun addDatas(resp: SwapFundingSettleResponse)

        fun showRefreshCompleted()

        fun showLoadMoreCompleted(isNoMore: Boolean)

        fun showToast(message: String)
    }

    interface Presenter : BasePresenter<View> {
        fun refresh()

        fun loadMore()
    }

    interface Model : BaseModel {
        fun loadData(req: DeliverHistoryBean.DeliverHistoryReq, callback: SwapDeliverHistoryModel.Callback)
    }
}
