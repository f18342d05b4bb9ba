/*
 * Loads spot order lists (unsettled and history, for plain, plan, track, iceberg and TWAP orders)
 * from SpotApiService and cancels orders, handing results back through a listener or a pair of
 * lambdas. Every method follows the same path: build a request bean, get the service from
 * RequestManager, and subscribe a BaseHttpCallback whose onResponse forwards the payload and whose
 * onException forwards the throwable. The model keeps no state between calls, so calls need no
 * order and each result reaches only the callbacks given to that call. The filters differ by
 * method: listener loaders check only for non-null data, lambda loaders also require code 0, and
 * cancel methods pass the whole response on.
 */
package com.caltezo.okex.ui.spot.orderhistory

import com.caltezo.biz.bean.common.CancelOrderBean
import com.caltezo.biz.bean.spot.order.IcebergOrderResp
import com.caltezo.biz.bean.spot.order.OrderHistoryBean
import com.caltezo.biz.bean.spot.order.PlanOrderResp
import com.caltezo.biz.bean.spot.order.StrategyHistoryReq
import com.caltezo.biz.bean.spot.order.StrategyReq
import com.caltezo.biz.bean.spot.order.StrategyTwapReq
import com.caltezo.biz.bean.spot.order.TrackOrderResp
import com.caltezo.biz.bean.spot.order.TwapOrderResp
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.common.OnLoadDataError
import com.caltezo.core.net.http.BaseResp
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager

/**
 * Holds no fields, so one instance can serve overlapping requests; each anonymous callback
 * captures only the arguments of the call that created it.
 */
class OrderHistoryModel : OrderHistoryContract.Model {



    /**
     * Nothing to free here because the model keeps no subscriptions or other fields.
     */
    override fun release() {}

    /**
     * Success and failure arrive on one object; the error side comes from OnLoadDataError's
     * onLoadDataError.
     */
    interface OnLoadOrderHistoryListener : OnLoadDataError {
        fun onSuccess(resp: OrderHistoryBean.Resp)
    }

    /**
     * Unsettled plain orders for one symbol and page; listener may be null, in which case the
     * result and any error are dropped through the safe calls.
     */
    fun loadUnSettlement(
        symbol: String, page: Int, systemType: String,
        listener: OnLoadOrderHistoryListener?) {
        // The constructor takes page first, then symbol, then systemType, which is not the
        // parameter order of this method.
        val req = OrderHistoryBean.Req(page, symbol, systemType)

        RequestManager.createService(SpotApiService::class.java)
            .loadUnSettlement(req)
            .subscribe(object : BaseHttpCallback<BaseResp<OrderHistoryBean.Resp>>(this) {
                override fun onResponse(resp: BaseResp<OrderHistoryBean.Resp>?): Boolean {
                    // No check of resp.code here, so a response with a non-zero code but non-null
                    // data still reaches onSuccess; a null resp or null data calls neither
                    // onSuccess nor onLoadDataError, leaving the caller with no callback.
                    if (resp != null && resp.data != null) {
                        listener?.onSuccess(resp.data)
                    }
                    return true
                }

                override fun onException(throwable: Throwable): Boolean {
                    // Only transport or parsing failures reported by the callback land here;
                    // server-side error codes never do.
                    listener?.onLoadDataError(throwable)
                    return true
                }
            })
    }


    /**
     * Unsettled plan orders; unlike the listener variants, success runs only when the server
     * reports code 0.
     */
    fun loadPlanUnSettlement(
        symbol: String, page: Int, systemType: String,
        success: (resp: PlanOrderResp) -> Unit, error: (t: Throwable?) -> Unit
    ) {
        val req = StrategyReq(page, symbol, systemType)
        RequestManager.createService(SpotApiService::class.java)
            .loadPlanUnSettlement(req)
            .subscribe(object : BaseHttpCallback<BaseResp<PlanOrderResp>>(this) {
                override fun onResponse(resp: BaseResp<PlanOrderResp>?): Boolean {
                    // All three conditions must hold: for example code 1 with data present, or
                    // code 0 with null data, calls neither success nor error, so callers waiting
                    // on one of the lambdas (such as to stop a spinner) get nothing.
                    if (resp != null && resp.code == 0 && resp.data != null) {
                        success(resp.data)
                    }
                    return true
                }


                override fun onException(throwable: Throwable): Boolean {
                    error(throwable)
                    return true
                }
            })
    }

    /**
     * Same flow as loadPlanUnSettlement, using the track endpoint and TrackOrderResp.
     */
    fun loadTrackUnSettlement(
        symbol: String, page: Int, systemType: String,
        success: (resp: TrackOrderResp) -> Unit, error: (t: Throwable?) -> Unit
    ) {
        val req = StrategyReq(page, symbol, systemType)
        RequestManager.createService(SpotApiService::class.java)
            .loadTrackUnSettlement(req)
            .subscribe(object : BaseHttpCallback<BaseResp<TrackOrderResp>>(this) {
                override fun onResponse(resp: BaseResp<TrackOrderResp>?): Boolean {
                    if (resp != null && resp.code == 0 && resp.data != null) {
                        success(resp.data)
                    }
                    return true
                }


                override fun onException(throwable: Throwable): Boolean {
                    error(throwable)
                    return true
                }
            })
    }

    /**
     * Same flow as loadPlanUnSettlement, using the iceberg endpoint and IcebergOrderResp.
     */
    fun loadIcebergUnSettlement(
        symbol: String, page: Int, systemType: String,
        success: (resp: IcebergOrderResp) -> Unit, error: (t: Throwable?) -> Unit
    ) {

        val req = StrategyReq(page, symbol, systemType)

        RequestManager.createService(SpotApiService::class.java)
            .loadIcebergUnSettlement(req)
            .subscribe(object : BaseHttpCallback<BaseResp<IcebergOrderResp>>(this) {
                override fun onResponse(resp: BaseResp<IcebergOrderResp>?): Boolean {
                    if (resp != null && resp.code == 0 && resp.data != null) {
                        success(resp.data)
                    }
                    return true
                }


                override fun onException(throwable: Throwable): Boolean {
                    error(throwable)
                    return true
                }
            })
    }

    /**
     * TWAP orders use StrategyTwapReq rather than StrategyReq.
     */
    fun loadTwapUnSettlement(
        symbol: String,  page: Int, systemType: String,
        success: (resp: TwapOrderResp) -> Unit, error: (t: Throwable?) -> Unit
    ) {

        val req = StrategyTwapReq(page, symbol, systemType)

        // This endpoint is also used by loadTwapHistory; only the request fields tell the two
        // queries apart.
        RequestManager.createService(SpotApiService::class.java)
            .loadTwapUnSettlementHistory(req)
            .subscribe(object : BaseHttpCallback<BaseResp<TwapOrderResp>>(this) {
                override fun onResponse(resp: BaseResp<TwapOrderResp>?): Boolean {
                    if (resp != null && resp.code == 0 && resp.data != null) {
                        success(resp.data)
                    }
                    return true
                }

                override fun onException(throwable: Throwable): Boolean {
                    error(throwable)
                    return true
                }
            })
    }


    /**
     * Separate from OnLoadOrderHistoryListener because history results come back as HistoryResp
     * rather than Resp.
     */
    interface OnLoadHistoryListener : OnLoadDataError {
        fun onSuccess(resp: OrderHistoryBean.HistoryResp)
    }

    /**
     * Settled plain-order history filtered by a time range, hiddenCancel and id, in addition to
     * symbol, page and systemType.
     */
    fun loadOrderHistory(
        symbol: String,
        page: Int,
        systemType: String,
        startDateMillis: Long,
        endDateMillis: Long,
        hiddenCancel: Byte,
        id: Long,
        listener: OnLoadHistoryListener?
    ) {
        // Only page, symbol and systemType go through the constructor; the four filters are set as
        // properties afterwards and must be assigned before the request is sent below.
        val req = OrderHistoryBean.HistoryReq(page, symbol, systemType)
        req.startDateMillis = startDateMillis
        req.endDateMillis = endDateMillis
        req.hiddenCancel = hiddenCancel
        req.id = id
        RequestManager.createService(SpotApiService::class.java)
            .loadOrderHistoryNew(req)
            .subscribe(object : BaseHttpCallback<BaseResp<OrderHistoryBean.HistoryResp>>(this) {
                override fun onResponse(resp: BaseResp<OrderHistoryBean.HistoryResp>?): Boolean {
                    // As with loadUnSettlement, only null checks apply, so a non-zero code with
                    // data still counts as success and a missing body produces no callback.
                    if (resp != null && resp.data != null) {
                        listener?.onSuccess(resp.data)
                    }
                    return true
                }

                override fun onException(throwable: Throwable): Boolean {
                    listener?.onLoadDataError(throwable)
                    return true
                }
            })
    }

    /**
     * Plan-order history; the same filters as loadOrderHistory, but packed into one
     * StrategyHistoryReq and gated on code 0.
     */
    fun loadPlanHistory(
        symbol: String, page: Int, systemType: String,
        startDateMillis: Long, endDateMillis: Long, hiddenCancel: Byte, id: Long,
        success: (resp: PlanOrderResp) -> Unit, error: (t: Throwable?) -> Unit
    ) {
        // All seven values are positional, so swapping same-typed arguments such as
        // startDateMillis and endDateMillis would compile but send the wrong range.
        val req =
            StrategyHistoryReq(page, symbol, systemType, startDateMillis, endDateMillis, hiddenCancel, id)
        RequestManager.createService(SpotApiService::class.java)
            .loadPlanHistory(req)
            .subscribe(object : BaseHttpCallback<BaseResp<PlanOrderResp>>(this) {
                override fun onResponse(resp: BaseResp<PlanOrderResp>?): Boolean {
                    if (resp != null && resp.code == 0 && resp.data != null) {
                        success(resp.data)
                    }
                    return true
                }


                override fun onException(throwable: Throwable): Boolean {
                    error(throwable)
                    return true
                }
            })
    }

    /**
     * Track-order history, same flow and filters as loadPlanHistory.
     */
    fun loadTrackHistory(
        symbol: String, page: Int, systemType: String,
        startDateMillis: Long, endDateMillis: Long, hiddenCancel: Byte, id: Long,
        success: (resp: TrackOrderResp) -> Unit, error: (t: Throwable?) -> Unit
    ) {
        val req =
            StrategyHistoryReq(page, symbol, systemType, startDateMillis, endDateMillis, hiddenCancel, id)

        RequestManager.createService(SpotApiService::class.java)
            .loadTrackHistory(req)
            .subscribe(object : BaseHttpCallback<BaseResp<TrackOrderResp>>(this) {
                override fun onResponse(resp: BaseResp<TrackOrderResp>?): Boolean {
                    if (resp != null && resp.code == 0 && resp.data != null) {
                        success(resp.data)
                    }
                    return true
                }


                override fun onException(throwable: Throwable): Boolean {
                    error(throwable)
                    return true
                }
            })
    }

    /**
     * Iceberg-order history, same flow and filters as loadPlanHistory.
     */
    fun loadIcebergHistory(
        symbol: String, page: Int, systemType: String, startDateMillis: Long, endDateMillis: Long,
        hiddenCancel: Byte, id: Long, success: (resp: IcebergOrderResp) -> Unit, error: (t: Throwable?) -> Unit
    ) {
        val req =
            StrategyHistoryReq(page, symbol, systemType, startDateMillis, endDateMillis, hiddenCancel, id)

        RequestManager.createService(SpotApiService::class.java)
            .loadIcebergHistory(req)
            .subscribe(object : BaseHttpCallback<BaseResp<IcebergOrderResp>>(this) {
                override fun onResponse(resp: BaseResp<IcebergOrderResp>?): Boolean {
                    if (resp != null && resp.code == 0 && resp.data != null) {
                        success(resp.data)
                    }
                    return true
                }


                override fun onException(throwable: Throwable): Boolean {
                    error(throwable)
                    return true
                }
            })
    }


    /**
     * TWAP history reuses the unsettled TWAP endpoint with the full filter set.
     */
    fun loadTwapHistory(
        symbol: String, page: Int, systemType: String, startDateMillis: Long,
        endDateMillis: Long, hiddenCancel: Byte, id: Long,
        success: (resp: TwapOrderResp) -> Unit, error: (t: Throwable?) -> Unit
    ) {
        // The literal "1" sits between hiddenCancel and id; loadTwapUnSettlement builds its
        // request from page, symbol and systemType only.
        val req =
            StrategyTwapReq(page, symbol, systemType, startDateMillis, endDateMillis, hiddenCancel,"1", id)

        RequestManager.createService(SpotApiService::class.java)
            .loadTwapUnSettlementHistory(req)
            .subscribe(object : BaseHttpCallback<BaseResp<TwapOrderResp>>(this) {
                override fun onResponse(resp: BaseResp<TwapOrderResp>?): Boolean {
                    if (resp != null && resp.code == 0 && resp.data != null) {
                        success(resp.data)
                    }
                    return true
                }


                override fun onException(throwable: Throwable): Boolean {
                    error(throwable)
                    return true
                }
            })
    }


    /**
     * Cancels one plain order by its string id; the whole BaseResp is passed to success, so the
     * caller must read resp.code to learn whether the cancel was accepted.
     */
    override fun cancelOrder(
        symbol: String,  orderId: String,success: (BaseResp<Long>) -> Unit, error: (t: Throwable?) -> Unit) {
        RequestManager.createService(SpotApiService::class.java)
            .cancelOrder(symbol, orderId)
            .subscribe(object : BaseHttpCallback<BaseResp<Long>>(this) {
                override fun onException(e: Throwable): Boolean {
                    error(e)
                    return true
                }

                override fun onResponse(resp: BaseResp<Long>?): Boolean {
                    // A null response calls neither lambda, unlike the strategy cancel methods
                    // below, which pass null straight to success.
                    if (resp != null) {
                        success(resp)
                    }
                    return true
                }
            })
    }




    /**
     * Strategy cancels take a numeric id plus systemType as a Byte, in contrast to cancelOrder's
     * string orderId.
     */
    override fun cancelPlanOrder(
    symbol: String,  id: Long, systemType: Byte,success: (resp: BaseResp<CancelOrderBean.Resp>?) -> Unit,  error: (t: Throwable?) -> Unit) {

        RequestManager.createService(SpotApiService::class.java)
            .cancelPlanOrder(symbol, id,systemType)
            .subscribe(object : BaseHttpCallback<BaseResp<CancelOrderBean.Resp>>(this) {
                override fun onException(throwable: Throwable): Boolean {
                    error(throwable)
                    return true
                }

                override fun onResponse(resp: BaseResp<CancelOrderBean.Resp>?): Boolean {
                    // Called for every response, including null, so success must handle a null
                    // argument and check the code itself.
                    success(resp)
                    return true
                }

            })
    }


    /**
     * Track-order cancel; same contract as cancelPlanOrder, including null responses reaching
     * success.
     */
    override fun cancelTrackOrder(
        symbol: String,  id: Long, systemType: Byte, success: (resp: BaseResp<CancelOrderBean.Resp>?) -> Unit,  error: (t: Throwable?) -> Unit
    ) {

        RequestManager.createService(SpotApiService::class.java)
            .cancelTrackOrder(symbol, id,systemType)
            .subscribe(object : BaseHttpCallback<BaseResp<CancelOrderBean.Resp>>(this) {
                override fun onException(throwable: Throwable): Boolean {
                    error(throwable)
                    return true
                }

                override fun onResponse(resp: BaseResp<CancelOrderBean.Resp>?): Boolean {
                    success(resp)
                    return true
                }

            })
    }



    /**
     * Iceberg-order cancel; same contract as cancelPlanOrder.
     */
    override fun cancelIcebergOrder(
        symbol: String,  id: Long, systemType: Byte, success: (resp: BaseResp<CancelOrderBean.Resp>?) -> Unit,  error: (t: Throwable?) -> Unit
    ) {

        RequestManager.createService(SpotApiService::class.java)
            .cancelIcebergOrder(symbol, id,systemType)
            .subscribe(object : BaseHttpCallback<BaseResp<CancelOrderBean.Resp>>(this) {
                override fun onException(throwable: Throwable): Boolean {
                    error(throwable)
                    return true
                }

                override fun onResponse(resp: BaseResp<CancelOrderBean.Resp>?): Boolean {
                    success(resp)
                    return true
                }

            })
    }


    /**
     * TWAP cancel sends only symbol and id, with no systemType, and otherwise follows
     * cancelPlanOrder's contract.
     */
    override fun cancelTwapOrder(
        symbol: String,  id: Long, success: (resp: BaseResp<CancelOrderBean.Resp>?) -> Unit,  error: (t: Throwable?) -> Unit
    ) {

        RequestManager.createService(SpotApiService::class.java)
            .cancelTwapOrder(symbol, id)
            .subscribe(object : BaseHttpCallback<BaseResp<CancelOrderBean.Resp>>(this) {
                override fun onException(throwable: Throwable): Boolean {
                    error(throwable)
                    return true
                }

                override fun onResponse(resp: BaseResp<CancelOrderBean.Resp>?): Boolean {
                    success(resp)
                    return true
                }

            })
    }


}
