/*
 * Defines the contract between the open positions page and its data source. Each Model request
 * takes a success and a failure lambda, and the presenter routes these to the matching View
 * callbacks. Closing a position can take two steps: requestToCloseAll, then cancelAllOrder when
 * the server asks. The original request and response are carried through both steps.
 */
package com.caltezo.okex.ui.futures.position.v2

import com.caltezo.biz.bean.futures.FutureCancelOrderAllRequest
import com.caltezo.biz.bean.futures.FutureDealAllRequest
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.futures.NewFuturesHoldingResp
import com.caltezo.core.base.BaseModel
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException

/**
 * The open positions page: the holdings of a coin, closing a whole position at market (with the
 * cancel-all-orders step the server may ask for first) and the tickers the rows price with.
 */
interface PositionContract {

    interface View {
        /** Loads the coins, the tickers and the holdings of the current symbol. */
        fun refreshView()

        /**
         * Answers a loadHolding made for one coin.
         */
        fun loadHoldingCallback(response: BaseResp<List<NewFuturesHoldingResp>>)

        /**
         * ex may be null, so a failure can arrive without an exception.
         */
        fun loadHoldingFailedCallback(ex: HttpException?)

        /**
         * Receives the request together with the response, so the page knows which position the
         * answer is for.
         */
        fun requestToCloseAllCallback(response: BaseResp<FutureDealAllRequest.FutureDealAllRes>,
                                      req: FutureDealAllRequest.FutureDealAllReq)

        fun requestToCloseAllFailedCallback(ex: HttpException?)

        /**
         * Gets back the close request and its first answer alongside the cancel result. The page
         * then still has the original close to act on.
         */
        fun cancelAllOrderCallback(response: BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>,
                                   req: FutureDealAllRequest.FutureDealAllReq,
                                   resp: FutureDealAllRequest.FutureDealAllRes)

        fun cancelAllOrderFailedCallback(ex: HttpException?)
    }

    /**
     * Extends BaseModel for release, which the presenter's stop calls to drop running requests.
     */
    interface Model : BaseModel {
        fun loadHolding(currency: String,
                        callback: (BaseResp<List<NewFuturesHoldingResp>>) -> Unit,
                        failedCallback: (HttpException?) -> Unit)

        fun requestToCloseAll(req: FutureDealAllRequest.FutureDealAllReq,
                              callback: (BaseResp<FutureDealAllRequest.FutureDealAllRes>, req: FutureDealAllRequest.FutureDealAllReq) -> Unit,
                              failedCallback: (HttpException?) -> Unit)

        /**
         * resp is the close answer that led to the cancel. It is passed on to the callback
         * unchanged in the signature.
         */
        fun cancelAllOrder(req: FutureDealAllRequest.FutureDealAllReq,
                           resp: FutureDealAllRequest.FutureDealAllRes,
                           callback: (BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>, req: FutureDealAllRequest.FutureDealAllReq, resp: FutureDealAllRequest.FutureDealAllRes) -> Unit,
                           failedCallback: (HttpException?) -> Unit)

        /**
         * Loads the tickers of one symbol; the rows use them to price the contracts.
         */
        fun loadTickers(symbol: String,
                        callback: (BaseResp<FutureTickerBean.FutureTickerResp>) -> Unit,
                        failedCallback: (HttpException?) -> Unit)
    }
}
