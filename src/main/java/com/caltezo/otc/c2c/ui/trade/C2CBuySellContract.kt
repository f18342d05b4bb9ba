/*
 * Declares the view, presenter and model roles for the buy/sell screen: the model fetches a
 * trading order and user info through callbacks, and the view receives both for display.
 */
package com.caltezo.otc.c2c.ui.trade

import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.otc.c2c.bean.C2CTradingOrderReq
import com.caltezo.otc.c2c.bean.C2CTradingOrderResp
import com.caltezo.otc.c2c.bean.UserVo

/**
 * 定义买卖页面的MVP
 *
 */
class C2CBuySellContract {
    interface Presenter : BasePresenter<View> {
    }

    interface View : BaseView {
        /**
         * The order is nullable because the model passes null whenever the query returns a
         * non-zero code.
         */
        fun showTradingOrder(
            data: C2CTradingOrderResp?
        )

        fun setUserInfo(data: UserVo?)
    }

    interface Model : BaseModel {
        fun queryTradingOrder(
            req: C2CTradingOrderReq,
            callback: ((data: C2CTradingOrderResp?) -> Unit)
        )

        fun loadUserInfo(callBack:((UserVo) -> Unit))
    }
}
