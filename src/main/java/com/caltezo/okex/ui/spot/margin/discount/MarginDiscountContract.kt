/*
 * Declares the model-view-presenter contract for the margin discount list. The model fetches
 * discounts through success and failure callbacks, the presenter exposes refresh and load-more,
 * and the view renders pages and paging state.
 */
package com.caltezo.okex.ui.spot.margin.discount

import com.caltezo.biz.bean.spot.MarginDiscountData
import com.caltezo.biz.bean.spot.MarginDiscountResp
import com.caltezo.biz.bean.spot.MarginUserDiscountReq
import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

class MarginDiscountContract {
    interface Model : BaseModel {
        fun loadUserDiscountData(req: MarginUserDiscountReq, successCallback: (MarginDiscountResp) -> Unit, failure: () -> Unit)
    }

    interface View : BaseView {
        fun refreshCompleted()

        fun showUserDiscountData(data: ArrayList<MarginDiscountData>, isLoadMore: Boolean)

        /**
         * noMore is passed to the recycler so it can stop asking for further pages.
         */
        fun loadMoreCompleted(noMore: Boolean)
    }

    interface Presenter : BasePresenter<View> {
        fun refresh()

        fun loadMore()
    }
}
