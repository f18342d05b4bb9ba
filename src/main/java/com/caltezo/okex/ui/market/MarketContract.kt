/*
 * Groups the market screen's contracts: the presenter takes a type value, and the view receives a
 * symbol list to show as tab pages.
 */
package com.caltezo.okex.ui.market

import com.caltezo.biz.bean.market.MarketBean
import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

interface MarketContract {
    interface View : BaseView {
        fun setTabPages(quoteList: ArrayList<MarketBean.MSymbol>)
    }

    interface Presenter : BasePresenter<View> {
        fun setType(type: Int)
    }

    interface Model : BaseModel
}
