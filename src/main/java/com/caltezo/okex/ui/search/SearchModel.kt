/*
 * Keeps spot (type 0) and futures (type 1) search history in memory and in SPUtils under
 * "SearchHistory" plus the type, and marks which results the user has favorited. Searches go
 * through CoinPairManager or FuturesCoinsManager with callback objects. Favorite marking runs
 * markFavorites, then FavoriteManager.loadFavoriteCoin, then convert2FavoriteData, and ends at the
 * caller's callback. saveResult writes its whole in-memory list, so loadHistoryInfo must run
 * first, or a save replaces the stored history with only this session's entries.
 */
package com.caltezo.okex.ui.search

import com.caltezo.biz.bean.FavoriteBean
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.biz.mine.favorite.FavoriteManager
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.components.track.onEvent
import com.caltezo.core.util.SPUtils
import java.util.LinkedList

class SearchModel : SearchContract.Model {
    /**
     * The oldest entry sits at the head, so removeFirst evicts it when the list is full.
     */
    private var spotHistory = LinkedList<SearchResult>()
    private var futuresHistory = LinkedList<SearchResult>()

    private val maxRecords = 20 //最多记录条数
    private val recordsKey = "SearchHistory" //缓存的key

    private var isFavoriteSearch = false
    private var favoriteBean = FavoriteBean()


    /**
     * Only results not yet flagged isHistory are recorded, and types other than 0 and 1 are
     * ignored.
     */
    override fun saveResult(result: SearchResult) {
        when (result.type) {
            0 -> {
                //现货
                if (!result.isHistory){
                    //过滤重复的
                    val list = spotHistory.filter { result.title == it.title }
                    if (list.isNotEmpty()) return

                    // With 20 entries stored, a 21st title drops the head before it is added, so
                    // the size stays at 20.
                    if (spotHistory.size >= maxRecords) {
                        spotHistory.removeFirst()
                    }
                    result.isHistory = true //置为true，避免二次记录
                    spotHistory.add(result)
                    saveToLocal(result.type, spotHistory)
                }
            }
            1 -> {
                //期货
                if (!result.isHistory){
                    //期货标题去掉末尾5个字符
                    if (result.title.length > 5) {
                        result.title = result.title.substring(0,result.title.length-5)
                    }
                    //过滤重复的
                    val list = futuresHistory.filter { result.title == it.title }
                    if (list.isNotEmpty()) return

                    // The flag is set before eviction here, but it is set after the duplicate
                    // check in both branches, so rejected duplicates stay unflagged.
                    result.isHistory = true
                    if (futuresHistory.size >= maxRecords) {
                        futuresHistory.removeFirst()
                    }
                    futuresHistory.add(result)
                    saveToLocal(result.type, futuresHistory)
                }
            }
        }
    }

    private fun saveToLocal(type: Int, list: LinkedList<SearchResult>) {
        // The whole list is written under "SearchHistory0" or "SearchHistory1" on every save.
        SPUtils.put("$recordsKey$type", list)
    }

    override fun clearResult(type: Int) {
        // Only the stored copy is removed; the in-memory list keeps its entries until the next
        // loadHistoryInfo.
        SPUtils.remove("$recordsKey$type")
    }

    private fun loadFromLocal(type: Int): LinkedList<SearchResult> {
        // A missing key yields an empty list.
        return SPUtils.getLinkedList<SearchResult>("$recordsKey$type", SearchResult::class.java) ?: LinkedList()
    }

    override fun loadHistoryInfo(type: Int, callBack: (ArrayList<SearchResult>) -> Unit) {
        isFavoriteSearch = false
        val list = loadFromLocal(type)
        when (type) {
            0 -> {
                spotHistory = list
            }
            1 -> {
                futuresHistory = list
            }
        }
        // The new ArrayList holds the same objects, so the favorite flags are also set on the
        // history entries.
        markFavorites(type, ArrayList<SearchResult>(list)) {
            callBack(it)
        }
    }

    override fun searchFavorites(type: Int, words: String, callBack: (ArrayList<SearchResult>) -> Unit) {
        isFavoriteSearch = true
        searchResults(type, words, callBack)
    }

    override fun searchResults(type: Int, words: String, callBack: (ArrayList<SearchResult>) -> Unit) {
        isFavoriteSearch = false
        when (type) {
            0 -> {
                //spot
                CoinPairManager.loadMarginCoinPair(callBack = SpotSearchCallback(this, words, type, callBack))
            }
            1 -> {
                // For any other type nothing is loaded and callBack is never called.
                FuturesCoinsManager.loadFuturesCoins(FuturesSearchCallback(this, words, type, callBack))
            }
        }
    }


    //**标记收藏**
    private fun markFavorites(type: Int, list: ArrayList<SearchResult>, callBack: (ArrayList<SearchResult>) -> Unit) {
        //先全部处理未收藏
        list.forEach {
            // Clearing first means a result unfavorited since the last call does not keep a stale
            // true flag.
            it.isFavorite = false
        }
        // Only a favorite search reuses the cached bean; otherwise the favorites are loaded again
        // and cached.
        if (favoriteBean != null && isFavoriteSearch) {
            convert2FavoriteData(type,  list, favoriteBean!!,callBack)
        } else {
            FavoriteManager.loadFavoriteCoin {
                if (it != null) {
                    favoriteBean = it
                    convert2FavoriteData(type,  list, favoriteBean,callBack)
                } else {
                    // With no favorites loaded, every result comes back unmarked.
                    callBack(list)
                }
            }
        }
    }

    //**收藏数据转换**
    fun convert2FavoriteData(type: Int,  list: ArrayList<SearchResult>, favorites: FavoriteBean, callback: (ArrayList<SearchResult>) -> Unit) {
        when (type) {
            0 -> {
                // Spot results match on symbol alone.
                favorites.favoriteSpotList?.forEach { spot ->
                    spot?.let {
                        list.forEach { result ->
                            result.takeIf { result.symbol == spot.symbol }?.apply {
                                result.isFavorite = true
                            }
                        }
                    }
                }
                callback(list)
            }
            1 -> {
                // Futures results must match both symbol and futuresType.
                favorites.favoriteFuture?.forEach { future ->
                    future?.let {
                        list.forEach { result ->
                            result.takeIf { result.symbol == future.symbol && result.futuresType == future.type }?.apply {
                                result.isFavorite = true
                            }
                        }
                    }
                }
                callback(list)
            }
            else -> callback(list)
        }
    }


    override fun toggleFavorite(result: SearchResult) {
        // 1 asks to favorite and 0 to unfavorite; result.isFavorite itself is not changed here.
        val favorite = if (result.isFavorite) 0 else 1
        if (result.type == 0) {
            //现货收藏
            FavoriteManager.sendFavorite(FavoriteManager.FAVORITE_TYPE_SPOT, result.symbol, favorite, {})
        } else {
            //期货收藏
            FavoriteManager.sendFavorite(FavoriteManager.FAVORITE_TYPE_FUTURE, result.symbol, favorite, {}, result.futuresType)
        }
        // The event name shows whether the toggle came from a history entry or a live search
        // result.
        if (result.isHistory) {
            onEvent("search_history_click_item", "favorite" to "$favorite")
        } else {
            onEvent("search_click_collect", "favorite" to "$favorite")
        }
    }
}
