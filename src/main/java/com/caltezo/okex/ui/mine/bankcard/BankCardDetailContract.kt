/*
 * Declares the two roles for a single bank card screen: the presenter takes a card id and deletes
 * cards, and the view shows one card or reports a finished deletion.
 */
package com.caltezo.okex.ui.mine.bankcard

import com.caltezo.biz.bean.IntlBankCardBean
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.core.common.LoadingCallback

interface BankCardDetailContract {
    interface Presenter: BasePresenter<View> {
        fun setBankCardId(bankCardId: Long)
        fun deleteBankCard(bankCardId: Long)
    }
    interface View: BaseView, LoadingCallback {

        fun setData(bankCardBean: IntlBankCardBean?)

        fun setResult()
    }
}
