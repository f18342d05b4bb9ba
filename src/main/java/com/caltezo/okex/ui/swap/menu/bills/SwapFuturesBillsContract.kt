package com.caltezo.okex.ui.swap.menu.bills

import com.caltezo.biz.bean.GetBillTypeBean
import com.caltezo.biz.bean.SwapBillTypeBean
import com.caltezo.biz.bean.SwapBillsRequest
import com.caltezo.biz.bean.SwapBillsResponse
import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

/**
 * Swap bills: pages of bills of a contract, filtered by bill type and time range.
 */
interface SwapFuturesBillsContract {

    interface View : BaseView {
        /**
         * Bill types of every business, as the filter's groups and sub-types.
         */
        fun showAllTypeData(typeData: ArrayList<GetBillTypeBean.DataBean>)

        /**
         * The swap bill types.
         */
        fun showTypeData(isShowDropDown: Boolean, typeData: ArrayList<SwapBillTypeBean>?)

        /**
         * A page of bills; page 1 replaces the list, later pages append.
         */
        fun showBillsData(isLoadMore: Boolean, billsData: SwapBillsResponse?): Boolean

        fun onLoadBillsDataFailed()

        fun releaseLoading()
    }

    interface Presenter : BasePresenter<View> {
        fun loadAllType()

        fun loadBillsData(requestParam: SwapBillsRequest, isLoadMore: Boolean)

        fun loadTypeData(isShowDropDown: Boolean)
    }

    interface Model : BaseModel {
        fun loadAllType()

        fun loadBillsData(requestParam: SwapBillsRequest, isLoadMore: Boolean)

        fun loadTypeData(isShowDropDown: Boolean)
    }
}
