package com.caltezo.okex.ui.search

/**
 * Search of spot pairs (type 0) and futures contracts (type 1), with the history of opened results
 * and the favourite star of each.
 */
interface SearchContract {

    interface View {
        fun showHistoryResult(list: ArrayList<SearchResult>?)
        fun showResult(list: ArrayList<SearchResult>?)
    }

    interface Presenter {
        fun attachView(view: View)
        fun searchText(type: Int, words: String)
        fun tabSelected(type: Int, words: String)
        fun loadHistory(type: Int)
        fun clearHistory(type: Int)
        fun saveHistory(result: SearchResult)
        /** The star of a result was tapped. */
        fun saveResult(result: SearchResult)
    }

    interface Model {
        fun saveResult(result: SearchResult)
        fun clearResult(type: Int)
        fun loadHistoryInfo(type: Int, callBack: (ArrayList<SearchResult>) -> Unit)
        fun searchFavorites(type: Int, words: String, callBack: (ArrayList<SearchResult>) -> Unit)
        fun searchResults(type: Int, words: String, callBack: (ArrayList<SearchResult>) -> Unit)
        fun toggleFavorite(result: SearchResult)
    }
}
