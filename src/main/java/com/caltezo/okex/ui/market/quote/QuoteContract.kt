package com.caltezo.okex.ui.market.quote

import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import java.util.ArrayList

/**
 * The quote list page: its view, its presenter, and the spot and futures models that poll the
 * tickers and subscribe to their pushes.
 */
interface QuoteContract {

    interface View : BaseView {
        fun showSpotTickers(list: ArrayList<TickerBean.Resp.DataBean>)

        fun showFuturesTickers(list: QuoteFuturesModel.QuoteTickerList)

        fun showFuturesIndex(symbol: String, index: FutureTickerBean.TickerIndex)
    }

    interface Presenter : BasePresenter<View> {
        /**
         * What the page lists: its market type (0 domestic, 1 international), its group symbol
         * ("optional" for the favourites, "f_all" for futures and swaps) and the group id.
         */
        fun setPage(type: Int, symbol: String, groupId: Int)
    }

    interface SpotModel : BaseModel {
        fun loadRecommended(callback: (dataList: ArrayList<TickerBean.Resp.DataBean>) -> Unit)

        fun httpSpotIntnettQuotes(symbol: Int, nativeCurrency: String, listener: QuoteSpotModel.OnLoadQuotesIntnetListener?)

        fun httpSpotQuotes(base: String, listener: QuoteSpotModel.OnLoadQuotesListener?)
    }

    interface FuturesModel : BaseModel {
        fun httpFuturesTickers(base: String, listener: QuoteFuturesModel.OnLoadFuturesTickersListener?)

        fun socketFuturesTicker(symbol: String, contractType: Int, listener: QuoteFuturesModel.OnLoadFuturesTickerListener?)

        fun socketFuturesIndex(symbol: String, listener: QuoteFuturesModel.OnLoadFuturesTickerListener?)

        fun socketFutureDelivery(symbol: String, listener: QuoteFuturesModel.OnFutureDeliveryListener?)
    }
}
