package com.caltezo.okex.ui.market.remind.future

import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import java.util.ArrayList

/**
 * Holds the model, view and presenter contracts for the futures price reminder screen.
 */
class FuturePriceRemindContact {
    interface Model : BaseModel {
        fun downloadFutureData(req: FutureTickerBean.FutureTickerReq, callback: FuturePriceRemindModel.Callback)
    }

    interface View : BaseView {
        fun showTopSnackbar(content: String)
        fun notifyData(datas: ArrayList<PriceRemindBean.FutureItem>)
    }

    /**
     * Limits arrive as the text entered, with the contract's price digits (max) to round them to.
     */
    interface Presenter : BasePresenter<View> {
        fun lowerPriceChanged(max: Int, lowerPriceLimit: String, data: PriceRemindBean.FutureItem)

        fun upperPriceChanged(max: Int, upperPriceLimit: String, data: PriceRemindBean.FutureItem)

        fun switchChanged(open: Boolean, data: PriceRemindBean.FutureItem)
    }
}
