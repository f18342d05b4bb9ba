/*
 * Filters a loaded spot pair list against the search words and marks the matches with the user's
 * favourites before handing them on. A null pair list gives no results but still goes through the
 * favourites step.
 */
package com.caltezo.okex.ui.search

import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.mine.favorite.FavoriteManager
import com.caltezo.okex.extension.formatCoinPair

/**
 * Turns the spot pairs whose name contains the words into results, starred from the user's
 * favourites, and hands them to callBack.
 */
class SpotSearchCallback(private val model: SearchModel,
                         private val words: String,
                         private val type: Int,
                         val callBack: (ArrayList<SearchResult>) -> Unit) : (ArrayList<CoinPairsBean.CoinPairsItem>?) -> Unit {

    override fun invoke(pairs: ArrayList<CoinPairsBean.CoinPairsItem>?) {
        val results = ArrayList<SearchResult>()
        pairs?.forEach { pair ->
            val title = formatCoinPair(pair)
            // A pair matches on its formatted title or its raw symbol, ignoring case; for example,
            // "BTC" matches symbol "btc_usdt".
            if (title.contains(words, ignoreCase = true) || (pair.symbol ?: "").contains(words, ignoreCase = true)) {
                results.add(SearchResult().apply {
                    this.type = this@SpotSearchCallback.type
                    this.title = title
                    symbol = pair.symbol ?: ""
                })
            }
        }
        FavoriteManager.loadFavoriteCoin { favorites ->
            if (favorites == null) {
                // Without favourites the results go out unstarred.
                callBack(results)
            } else {
                // With favourites the results are converted by the model, with this callback
                // wrapped as the receiver.
                model.convert2FavoriteData(type, results, favorites, SpotSearchCallbackResult(this))
            }
        }
    }
}
