/*
 * After spot quotes load, waits for the margin coin pairs, then shows one ticker group; load
 * errors are ignored.
 */
package com.caltezo.okex.ui.market.quote

import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.spot.buysell.manager.CoinPairManager

class SpotQuotesListener constructor(private val presenter: QuotePresenter) :
        QuoteSpotModel.OnLoadQuotesIntnetListener {
    override fun onLoadDataError(throwable: Throwable?) {
    }

    override fun onSuccess(resp: HashMap<String, TickerBean.Resp>) {
        CoinPairManager.loadMarginCoinPair { _ ->
            // 只展示第一组行情
            val list = ArrayList(resp.values)
            // An empty map shows nothing; with several groups, HashMap order decides which one is
            // shown.
            if (list.size > 0)
                presenter.view?.showSpotTickers(ArrayList(list[0]))
        }
    }
}
