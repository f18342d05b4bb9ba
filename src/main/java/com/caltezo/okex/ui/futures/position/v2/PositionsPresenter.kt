package com.caltezo.okex.ui.futures.position.v2

import com.caltezo.biz.bean.futures.FutureDealAllRequest
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException

/**
 * Hands the open positions page's requests to PositionsModel and the answers back to the page.
 * start reloads everything when the page shows; stop drops the requests still running.
 */
class PositionsPresenter {

    private var mView: PositionContract.View? = null
    private val mModel: PositionContract.Model = PositionsModel()

    fun attach(view: PositionContract.View) {
        mView = view
    }

    fun start() {
        mView?.refreshView()
    }

    fun stop() {
        mModel.release()
    }

    fun loadHolding(currency: String) {
        mModel.loadHolding(currency, { mView?.loadHoldingCallback(it) }, { mView?.loadHoldingFailedCallback(it) })
    }

    fun loadTickers(symbol: String?,
                    callback: (BaseResp<FutureTickerBean.FutureTickerResp>) -> Unit,
                    failedCallback: (HttpException?) -> Unit) {
        mModel.loadTickers(symbol ?: "", callback, failedCallback)
    }

    /** Closes a whole position at market; the server may ask to cancel the open orders first. */
    fun requestToCloseAll(req: FutureDealAllRequest.FutureDealAllReq) {
        mModel.requestToCloseAll(req, { response, request -> mView?.requestToCloseAllCallback(response, request) },
                { mView?.requestToCloseAllFailedCallback(it) })
    }

    /** Cancels the open orders of the position req closes, before closing it again. */
    fun cancelAllOrder(req: FutureDealAllRequest.FutureDealAllReq, res: FutureDealAllRequest.FutureDealAllRes) {
        mModel.cancelAllOrder(req, res, { response, request, resp -> mView?.cancelAllOrderCallback(response, request, resp) },
                { mView?.cancelAllOrderFailedCallback(it) })
    }
}
