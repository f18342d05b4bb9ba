package com.caltezo.okex.ui.search

import com.caltezo.biz.bean.futures.FuturesCoinItem
import com.caltezo.biz.mine.favorite.FavoriteManager

/**
 * Turns the contracts of the futures coins whose symbol contains the words into results (one per
 * contract, titled with the contract's code), starred from the user's favourites.
 */
class FuturesSearchCallback(private val model: SearchModel,
                            private val words: String,
                            private val type: Int,
                            private val callBack: (ArrayList<SearchResult>) -> Unit) : (ArrayList<FuturesCoinItem>) -> Unit {

    override fun invoke(coins: ArrayList<FuturesCoinItem>) {
        val results = ArrayList<SearchResult>()
        coins.filter { it.symbol.replace("_", "").contains(words.replace("/", ""), ignoreCase = true) }.forEach { coin ->
            coin.contracts?.forEach { contract ->
                results.add(SearchResult().apply {
                    this.type = this@FuturesSearchCallback.type
                    // The last five characters (" 0329") are the contract's date, which the
                    // history leaves out.
                    title = "${coin.symbol.uppercase().replace("_", "")} ${contract.contract.takeLast(4)}"
                    symbol = coin.symbol
                    futuresType = contract.type
                })
            }
        }
        FavoriteManager.loadFavoriteCoin { favorites ->
            if (favorites == null) {
                callBack(results)
            } else {
                model.convert2FavoriteData(type, results, favorites, callBack)
            }
        }
    }
}
