/*
 * Declares the list screen roles: the presenter loads cards for a given load type, and the view
 * receives the possibly null list together with that same type.
 */
package com.caltezo.okex.ui.mine.bankcard

import com.caltezo.biz.bean.IntlBankCardBean
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.core.common.LoadingCallback

interface BankCardListContract {

    interface View : BaseView, LoadingCallback {
        fun onLoadCallBack(data: List<IntlBankCardBean>?, loadType: Int)
    }

    interface Presenter : BasePresenter<View> {
        fun loadBankCardList(loadType: Int)
    }
}
