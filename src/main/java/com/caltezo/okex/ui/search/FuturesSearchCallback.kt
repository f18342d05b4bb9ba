package com.caltezo.okex.ui.search

import com.caltezo.biz.bean.futures.FuturesCoinItem
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.mine.favorite.FavoriteManager

/**
 * Turns the contracts of the futures coins whose symbol contains the words into results (one per
 * contract, titled with the contract's name and date), starred from the user's favourites.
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
                    // As the futures pages name it ("BTC This week"), then its date (" 0329"):
                    // the last five characters, which the history leaves out. In the regions whose
                    // name already ends with the date, the date is taken off it first.
                    val date = contract.id.toString().substring(4, 8)
                    title = "${FuturesContractHelper.getContractDisplayName(contract.id, contract.type).removeSuffix(date)} $date"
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
