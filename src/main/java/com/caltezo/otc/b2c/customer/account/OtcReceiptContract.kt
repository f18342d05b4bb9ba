package com.caltezo.otc.b2c.customer.account

import com.caltezo.otc.b2c.bean.ModifyReceiptStatusReq
import com.caltezo.otc.b2c.bean.ReceiptAccount

/**
 * The receipt accounts screen: the user's accounts, the user's type (certified users may hold more
 * bank cards) and switching an account on or off.
 */
interface OtcReceiptContract {

    interface View {
        fun setUserType(type: String?)

        fun showView(data: ArrayList<ReceiptAccount>?)
    }

    interface Presenter {
        fun attachView(baseView: View)

        /** Loads the accounts. */
        fun init()

        fun detachView()

        fun loadUserBaseInfo()

        fun modifyReceiptStatus(req: ModifyReceiptStatusReq, success: () -> Unit)
    }
}
