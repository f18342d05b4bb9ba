package com.caltezo.okex.ui.mine.asset.recharge.history

import com.caltezo.biz.net.ws.BaseLegalHistoryData
import com.caltezo.biz.net.ws.LegalHistoryResp
import com.caltezo.core.base.BaseModel

/**
 * The fiat deposit (0) or withdrawal (1) history: the latest orders, reloaded each time the page
 * comes back and on pull-to-refresh.
 */
interface RechargeHistoryContract {

    interface View {
        fun updateView(list: List<BaseLegalHistoryData>)

        fun refreshCompleted()
    }

    interface Presenter {
        fun attach(view: View)

        fun loadData()

        fun onStart()

        fun onStop()

        fun onDestroy()
    }

    interface Model : BaseModel {
        fun loadData(type: Int, callback: (legalHistoryResp: LegalHistoryResp<BaseLegalHistoryData>) -> Unit, errorCallback: (errorCode: Int, msg: String) -> Unit)
    }
}
