/*
 * Groups the view, presenter and model interfaces for the futures order list. The model loads each
 * order kind and passes a BaseResp back through a callback. The view receives an order list and
 * can be cleared or refreshed.
 */
package com.caltezo.okex.ui.futures.order

import com.caltezo.biz.bean.futures.FutureGetIceOrderRequest
import com.caltezo.biz.bean.futures.FutureGetOrderRequest
import com.caltezo.biz.bean.futures.FutureGetPlanOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTWAPOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTrackOrderRequest
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

class OrderContract {

    interface View : BaseView {

        /**
         * Takes the common Order type, so callers convert the results of the other order kinds
         * into this type before showing them.
         */
        fun refreshView(orderList: List<FutureGetOrderRequest.Order>)

        fun cleanData()

        fun refreshData()
    }

    /**
     * Adds nothing beyond BasePresenter bound to this View.
     */
    interface Presenter : BasePresenter<View> {
    }

    interface Model : BaseModel {

        /**
         * Each loader takes its own request and response pair, and results reach the caller only
         * through the callback. The request types match the ones built by the fragments'
         * create*Req methods.
         */
        fun loadTWAPEntrustData(req: FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq, callback: ((resp: BaseResp<FutureGetTWAPOrderRequest.FutureGetTWAPOrderRes>) -> Unit))

        fun loadIcebergEntrustData(req: FutureGetIceOrderRequest.FutureGetIceOrderReq, callback: ((resp: BaseResp<FutureGetIceOrderRequest.FutureGetIceOrderRes>) -> Unit))

        fun loadTraceEntrustData(req: FutureGetTrackOrderRequest.FutureGetTrackOrderReq, callback: ((resp: BaseResp<FutureGetTrackOrderRequest.FutureGetTrackOrderRes>) -> Unit))

        /**
         * Plan orders come as a FutureGetPlanOrderRes wrapped in BaseResp.
         */
        fun loadPlanEntrustData(req: FutureGetPlanOrderRequest.FutureGetPlanOrderReq, callback: ((resp: BaseResp<FutureGetPlanOrderRequest.FutureGetPlanOrderRes>) -> Unit))

        /** The common orders of the current contract: pending (order type 0) or history (1). */
        fun loadData(fragment: OnOrderFragment, callback: ((resp: BaseResp<FutureGetOrderRequest.FutureGetOrderRes>) -> Unit))
    }
}
