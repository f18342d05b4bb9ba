/*
 * Declares the add-bank screen's three roles: a Model whose requests answer only through success
 * and failure callbacks, a View the Presenter fills with bank info and recharge types, enables the
 * confirm button on, or closes, and a Presenter whose three calls match the Model's one for one.
 */
package com.caltezo.okex.ui.mine.asset.bank

import com.caltezo.biz.bean.AccountBankInfo
import com.caltezo.biz.bean.AssetAddBankReq
import com.caltezo.biz.bean.AssetAddBankResp
import com.caltezo.biz.bean.ITypeList
import com.caltezo.biz.bean.RechargeTypeBean
import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.core.net.http.BaseResp

class AssetAddBankContract {
    interface Model : BaseModel {
        /**
         * The failure callback takes no arguments, so no error detail from the Model reaches the
         * Presenter.
         */
        fun getAccountBankInfo(success: (BaseResp<AccountBankInfo>) -> Unit, failure: () -> Unit)
        fun addBank(req: AssetAddBankReq, success: (BaseResp<AssetAddBankResp>) -> Unit, failure: () -> Unit)
        fun getRechargeType(success: (BaseResp<ArrayList<RechargeTypeBean>>) -> Unit, failure: () -> Unit)
    }

    interface View : BaseView {
        fun showAccountBankInfo(content: AccountBankInfo)
        fun finishPage()
        fun setConfirmEnable(enable: Boolean)
        /**
         * The type parameter lets a list of any ITypeList subtype be passed without casting it
         * first.
         */
        fun <T : ITypeList> refreshRechargeType(types: ArrayList<T>)
    }

    interface Presenter : BasePresenter<View> {
        fun getAccountBankInfo()
        fun addBank(req: AssetAddBankReq)
        fun getRechargeType()

    }
}
