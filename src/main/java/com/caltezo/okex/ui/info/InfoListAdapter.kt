/*
 * Keeps an in-memory list of news items that grows page by page through setData, and binds each
 * item to a row of title, source and time. A tap on a row passes the item's url to the callback
 * given at construction, unless the url is null or empty.
 */
package com.caltezo.okex.ui.info

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.info.InfoBean
import com.caltezo.core.ktx.formatDate
import com.caltezo.okex.R

/**
 * The news list: title, source and time of each article; a tap hands the article's url to
 * onItemClick.
 */
class InfoListAdapter(private val context: Context, private val onItemClick: (String) -> Unit)
    : RecyclerView.Adapter<InfoListAdapter.Holder>() {

    private val items = ArrayList<InfoBean.DataBean>()

    /**
     * A first page replaces the list; later pages are appended.
     */
    fun setData(data: List<InfoBean.DataBean>, firstPage: Boolean) {
        // Clearing first lets a reload of the first page drop the old rows, while later pages grow
        // the list in place.
        if (firstPage) items.clear()
        items.addAll(data)
        // The whole list is redrawn, since one call may both remove and add rows.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_info, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        // Falls back to host when site is null.
        holder.source.text = item.site ?: item.host
        // publish_time is in seconds.
        holder.time.text = formatDate(item.publish_time * 1000, "MM-dd HH:mm")
        holder.itemView.setOnClickListener {
            // The listener is set again on each bind and replaces the one left from the recycled
            // row's previous item, so a tap reports the item now shown.
            if (!item.url.isNullOrEmpty()) onItemClick(item.url)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_info_title)
        val source: TextView = view.findViewById(R.id.tv_info_source)
        val time: TextView = view.findViewById(R.id.tv_info_time)
    }
}
