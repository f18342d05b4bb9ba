package com.caltezo.okex.ui.search

/**
 * One row of the search page: a spot pair (type 0), a futures contract (type 1) or the history
 * header (type -1). Search history is stored as a JSON list of these.
 */
class SearchResult {
    var type: Int = 0
    var title: String = ""
    /** The pair or coin symbol the row opens. */
    var symbol: String = ""
    /** The contract type of a futures row (weekly, bi-weekly, quarterly ...). */
    var futuresType: Int = 0
    var isFavorite: Boolean = false
    /** True once the row was recorded in, or read from, the search history. */
    var isHistory: Boolean = false
}
