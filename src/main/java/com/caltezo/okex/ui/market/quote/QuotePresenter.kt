package com.caltezo.okex.ui.market.quote

import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.ws.DelideliveryWsResp
import com.caltezo.biz.mine.favorite.FavoriteManager
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import java.util.ArrayList

/**
 * Loads the page's quotes while its view is attached: the international tickers of the group, the
 * futures and swap rows (with index pushes for each coin), the favourite pairs or the pairs of a
 * spot group. The models poll again on their own until released.
 */
class QuotePresenter : QuoteContract.Presenter {

    var view: QuoteContract.View? = null
    private var spotModel: QuoteContract.SpotModel? = null
    private var futuresModel: QuoteContract.FuturesModel? = null
    private var type = 0
    private var symbol = ""
    private var groupId = 0
    /** Coins whose delivery pushes are subscribed; those outlive the polls. */
    private val deliveryCoins = HashSet<String>()

    override fun init(baseView: QuoteContract.View) {
        view = baseView
        spotModel = QuoteSpotModel()
        futuresModel = QuoteFuturesModel()
    }

    override fun setPage(type: Int, symbol: String, groupId: Int) {
        this.type = type
        this.symbol = symbol
        this.groupId = groupId
    }

    override fun attachView() {
        when {
            type == 1 -> spotModel?.httpSpotIntnettQuotes(groupId, "usd", SpotQuotesListener(this))
            symbol == "f_all" -> futuresModel?.httpFuturesTickers(symbol, futuresListener)
            else -> spotModel?.httpSpotQuotes(symbol, spotListener)
        }
    }

    override fun detachView() {
        deliveryCoins.clear()
        spotModel?.release()
        futuresModel?.release()
    }

    override fun release() {
        detachView()
        view = null
    }

    private val spotListener: QuoteSpotModel.OnLoadQuotesListener = object : QuoteSpotModel.OnLoadQuotesListener {
        override fun onSuccess(resp: TickerBean.Resp, startSocket: Boolean) {
            if (symbol == "optional") {
                FavoriteManager.loadFavoriteCoin { favorite ->
                    val symbols = favorite?.favoriteSpotList?.map { it.symbol } ?: emptyList()
                    view?.showSpotTickers(ArrayList(resp.filter { symbols.contains(it.symbol) }))
                }
            } else {
                // The pairs of the tab's group when the pair menu knows it, else those quoted in
                // the tab's currency.
                val group = CoinPairManager.groupCoin.firstOrNull { it.groupId == groupId }
                val list = if (group != null) {
                    val symbols = group.list.map { it.coinPair?.symbol }
                    resp.filter { symbols.contains(it.symbol) }
                } else {
                    resp.filter { it.symbol?.endsWith("_$symbol", true) == true }
                }
                view?.showSpotTickers(ArrayList(list))
            }
        }

        override fun onLoadDataError(throwable: Throwable?) {
            throwable?.printStackTrace()
        }
    }

    private val futuresListener: QuoteFuturesModel.OnLoadFuturesTickersListener = object : QuoteFuturesModel.OnLoadFuturesTickersListener {
        override fun onTicker(list: QuoteFuturesModel.QuoteTickerList, startSocket: Boolean) {
            view?.showFuturesTickers(list)
            // Each poll drops the pushes of the one before, so the index pushes are asked again.
            list.mData.filter { it.type == QuoteFuturesModel.QuoteTicker.TYPE_INDEX }.forEach {
                futuresModel?.socketFuturesIndex(it.name, FuturesTickerListener(it.name, this@QuotePresenter))
                if (deliveryCoins.add(it.name)) futuresModel?.socketFutureDelivery(it.name, deliveryListener)
            }
        }

        override fun onIndex(base: String, resp: FutureTickerBean.TickerIndex) {
            view?.showFuturesIndex(base, resp)
        }

        override fun onLoadDataError(throwable: Throwable?) {
            throwable?.printStackTrace()
        }
    }

    /**
     * A contract delivered: the next poll brings the new contract rows.
     */
    private val deliveryListener: QuoteFuturesModel.OnFutureDeliveryListener = object : QuoteFuturesModel.OnFutureDeliveryListener {
        override fun onSuccess(resp: DelideliveryWsResp) {
            futuresModel?.httpFuturesTickers(symbol, futuresListener)
        }

        override fun onLoadDataError(throwable: Throwable?) {
            throwable?.printStackTrace()
        }
    }
}
