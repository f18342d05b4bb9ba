package com.caltezo.otc.c2c.ui.trade

import com.caltezo.core.base.BaseModel
import com.caltezo.otc.c2c.bean.C2COrderCount
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp

/**
 * The data of the fiat tab itself: the user's balance of a coin and the count of orders under way.
 */
class C2CTradeContract {

    interface Model : BaseModel {
        fun queryUserBalance(currencySymbol: String, callback: (C2CUserBalanceResp) -> Unit)

        fun loadOrderCount(callback: (C2COrderCount) -> Unit)
    }
}
