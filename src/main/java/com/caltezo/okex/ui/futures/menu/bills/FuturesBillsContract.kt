package com.caltezo.okex.ui.futures.menu.bills

import com.caltezo.biz.bean.AllFutureSymbolBean
import com.caltezo.biz.bean.FutureBillListBean
import com.caltezo.biz.bean.FutureBillTypeBean
import com.caltezo.biz.bean.GetBillTypeBean
import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

/**
 * The futures bills: the account changes of a coin, paged by the id of the last row, filtered by
 * coin, type and period.
 */
interface FuturesBillsContract {

    interface View : BaseView {
        /** Returns true when the page was empty. */
        fun showBillsData(isLoadMore: Boolean, billsData: ArrayList<FutureBillListBean.FutureBillItem>?): Boolean

        fun showCoinsData(isShowDropDown: Boolean, coinsData: ArrayList<AllFutureSymbolBean>?)

        fun showTypeData(isShowDropDown: Boolean, typeData: ArrayList<FutureBillTypeBean.TypeGroupBean>?)

        /** The bill types by group, for the type filter. */
        fun showAllTypeData(typeData: ArrayList<GetBillTypeBean.DataBean>)

        fun onLoadBillsDataFailed()

        fun releaseLoading()
    }

    interface Presenter : BasePresenter<View> {
        fun loadBillsData(requestParam: FutureBillListBean.Req, isLoadMore: Boolean)

        /** isShowDropDown opens the coin filter once the coins are there. */
        fun loadCoinData(isShowDropDown: Boolean)

        fun loadTypeData(isShowDropDown: Boolean)

        fun loadAllType()
    }

    interface Model : BaseModel {
        fun loadBillsData(requestParam: FutureBillListBean.Req, isLoadMore: Boolean)

        fun loadCoinData(isShowDropDown: Boolean)

        fun loadTypeData(isShowDropDown: Boolean)

        fun loadAllType()
    }
}
