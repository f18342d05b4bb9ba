package com.caltezo.okex.ui.search

/**
 * An empty search shows the history of the selected type; other words show the matching pairs or
 * contracts with their stars.
 */
class SearchPresenter : SearchContract.Presenter {

    private val model: SearchContract.Model = SearchModel()
    private var view: SearchContract.View? = null

    override fun attachView(view: SearchContract.View) {
        this.view = view
    }

    override fun searchText(type: Int, words: String) {
        if (words.isBlank()) {
            loadHistory(type)
        } else {
            model.searchResults(type, words.trim()) { view?.showResult(it) }
        }
    }

    override fun tabSelected(type: Int, words: String) = searchText(type, words)

    override fun loadHistory(type: Int) {
        model.loadHistoryInfo(type) { view?.showHistoryResult(it) }
    }

    override fun clearHistory(type: Int) = model.clearResult(type)

    override fun saveHistory(result: SearchResult) = model.saveResult(result)

    override fun saveResult(result: SearchResult) = model.toggleFavorite(result)
}
