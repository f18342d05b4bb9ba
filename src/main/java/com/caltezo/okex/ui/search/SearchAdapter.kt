/*
 * Holds its own copy of the rows, which setData and clearData replace wholesale with a full
 * redraw. Rows of type -1 get the history-header layout and bind only the title and the clear
 * action. Other rows get the result layout with a star. Tapping the star reports the row to the
 * save listener, then flips its isFavorite locally and redraws only that row.
 */
package com.caltezo.okex.ui.search

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.okex.R

/**
 * The search rows: the history header (type -1, with its clear button) and the results, each with
 * a favourite star. A tap on a result goes to onItemClick, on a star to the save listener (the
 * star flips at once).
 */
class SearchAdapter(private val context: Context, private val onItemClick: (SearchResult) -> Unit)
    : RecyclerView.Adapter<SearchAdapter.Holder>() {

    private val items = ArrayList<SearchResult>()
    private var onClear: (() -> Unit)? = null
    private var onSave: ((SearchResult) -> Unit)? = null

    fun setOnClearListener(listener: () -> Unit) {
        onClear = listener
    }

    fun setOnSaveListener(listener: (SearchResult) -> Unit) {
        onSave = listener
    }

    fun setData(list: List<SearchResult>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clearData() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Only the clear and save listeners are dropped; taps on results still reach onItemClick.
     */
    fun release() {
        onClear = null
        onSave = null
    }

    /**
     * Only type -1 gets the header; spot (0) and futures (1) rows share the result layout.
     */
    override fun getItemViewType(position: Int): Int = if (items[position].type == -1) HEADER else RESULT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == HEADER) R.layout.item_search_history_header else R.layout.item_search_result
        return Holder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        if (item.type == -1) {
            holder.action.setOnClickListener { onClear?.invoke() }
            // Header holders are never reused for results, because the view types differ, so no
            // result listener is left on them.
            return
        }
        holder.action.isSelected = item.isFavorite
        holder.action.setText(if (item.isFavorite) R.string.search_favorite_remove else R.string.search_favorite_add)
        holder.action.setOnClickListener {
            // The listener gets the row before the flip, so it sees the old isFavorite.
            onSave?.invoke(item)
            item.isFavorite = !item.isFavorite
            // Uses the holder's current position, since the bound position may have moved since
            // binding.
            notifyItemChanged(holder.adapterPosition)
        }
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    /**
     * Both layouts must contain tv_search_title and tv_search_action.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_search_title)
        val action: TextView = view.findViewById(R.id.tv_search_action)
    }

    companion object {
        const val HEADER = 0
        const val RESULT = 1
    }
}
