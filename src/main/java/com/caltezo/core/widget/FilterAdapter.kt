package com.caltezo.core.widget

import android.widget.Filter
import android.widget.Filterable
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Filters the rows of a MultiTypeAdapter in place by the text getFilterText gives for each row.
 * The full set is kept aside while filtering, so a shorter query brings rows back; new rows put in
 * by the page since the last filter become the new full set.
 */
abstract class FilterAdapter(private val adapter: MultiTypeAdapter, private val pattern: MatchPattern) : Filterable {

    enum class MatchPattern {
        /** The row's text contains the query, or starts with it, ignoring case. */
        CONTAINS_OR_START_WITH_PINYIN
    }

    private var source: List<Any> = emptyList()
    private var published: List<Any>? = null

    abstract fun getFilterText(resultValue: Any): String

    private fun matches(text: String, query: String): Boolean = when (pattern) {
        MatchPattern.CONTAINS_OR_START_WITH_PINYIN ->
            text.startsWith(query, ignoreCase = true) || text.contains(query, ignoreCase = true)
    }

    private val filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val current = ArrayList<Any>(adapter.items.filterNotNull())
            if (published == null || current != published) {
                source = current
            }
            val query = constraint?.toString()?.trim().orEmpty()
            val rows = if (query.isEmpty()) source else source.filter { matches(getFilterText(it), query) }
            return FilterResults().apply {
                values = rows
                count = rows.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            val rows = results.values as List<Any>
            val items = adapter.items as MutableList<Any?>
            items.clear()
            items.addAll(rows)
            published = ArrayList(rows)
            adapter.notifyDataSetChanged()
        }
    }

    override fun getFilter(): Filter = filter
}
