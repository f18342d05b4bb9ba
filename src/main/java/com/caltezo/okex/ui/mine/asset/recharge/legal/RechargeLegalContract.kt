package com.caltezo.okex.ui.mine.asset.recharge.legal

import com.caltezo.biz.bean.AssetLegalRechargeReq
import com.caltezo.biz.bean.AssetLegalRechargeResp
import com.caltezo.biz.bean.common.BankCardInfo
import com.caltezo.biz.bean.common.IntlChannelReq
import com.caltezo.biz.bean.common.IntlRechargeLegalCurrencyResp
import com.caltezo.biz.bean.common.LegalType
import com.caltezo.biz.bean.common.LegalTypeInfo
import com.caltezo.biz.bean.common.OrderConfirmParam
import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.core.net.http.BaseResp

/**
 * The fiat deposit page: the user picks the fiat currency, one of their bank cards and types the
 * amount; the channel that takes the money comes with the card, and the order goes on to the
 * confirmation pages.
 */
interface RechargeLegalContract {

    interface View : BaseView {
        fun onLoadError()

        /** The channels came back: the form shows. */
        fun onLoadSuccess()

        /** No channel takes deposits now: the server's message shows instead of the form. */
        fun showMessage(message: String)

        fun showLegalTypeInfo(info: LegalTypeInfo)

        fun showSelectedBankCard(bankCardInfo: BankCardInfo?)

        /** The user has no bank card yet: the page offers to add one. */
        fun showEmptyBankCard()

        /** type 11 lists the bank cards, 13 the fiat currencies. */
        fun showDialog(type: Int, list: List<Any>?)

        fun showConfirmOrder(param: OrderConfirmParam)
    }

    interface Presenter : BasePresenter<View> {
        fun loadLegalTypeInfo(currencyId: String)

        /** first: the page's first load, which picks the first card. */
        fun loadBankList(first: Boolean)

        fun legalRecharge(amount: Double)

        fun showSelectBankDialog()

        fun showRechargeLegalTypeDialog()

        fun setLegalTypeBean(bean: LegalType?)

        fun setSelectBankInfo(bankCardInfo: BankCardInfo?)

        fun getResponse(): IntlRechargeLegalCurrencyResp?
    }

    interface Model : BaseModel {
        fun loadLegalTypeInfo(currencyId: String, callback: (LegalTypeInfo) -> Unit)

        fun loadBankList(req: IntlChannelReq, callback: (BaseResp<IntlRechargeLegalCurrencyResp>) -> Unit)

        fun rechargeLegal(req: AssetLegalRechargeReq, callback: (AssetLegalRechargeResp) -> Unit)
    }
}
