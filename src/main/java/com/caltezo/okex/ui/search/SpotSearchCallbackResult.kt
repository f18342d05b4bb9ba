/*
 * Forwards each result list unchanged to the callBack held by SpotSearchCallback.
 */
package com.caltezo.okex.ui.search

class SpotSearchCallbackResult(private val outer: SpotSearchCallback) : ((ArrayList<SearchResult>) -> Unit) {
    override fun invoke(it: ArrayList<SearchResult>) {
        outer.callBack(it)
    }
}
