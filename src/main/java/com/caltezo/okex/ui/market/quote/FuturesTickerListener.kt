/*
 * Passes futures index results for one fixed symbol to the presenter's view; the ticker and error
 * callbacks do nothing.
 */
package com.caltezo.okex.ui.market.quote

import com.caltezo.biz.bean.futures.FutureTickerBean

class FuturesTickerListener constructor(private val symbol: String, private val presenter: QuotePresenter) :
        QuoteFuturesModel.OnLoadFuturesTickerListener {
    override fun onIndex(resp: FutureTickerBean.TickerIndex) {
        // Nothing is shown while the presenter has no view.
        presenter.view?.showFuturesIndex(symbol, resp)
    }

    override fun onTicker(resp: FutureTickerBean.Ticker) {
    }

    override fun onLoadDataError(throwable: Throwable?) {
    }
}
