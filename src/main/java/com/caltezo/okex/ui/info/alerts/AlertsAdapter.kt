/*
 * Holds one list of market alerts, which each setData call replaces whole, and binds each alert to
 * a row with its text, source site and time. Rows take no taps.
 */
package com.caltezo.okex.ui.info.alerts

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.info.AlertsBean
import com.caltezo.core.ktx.formatDate
import com.caltezo.okex.R

/**
 * The market alerts: the text of each flash message with its source and time.
 */
class AlertsAdapter(private val context: Context) : RecyclerView.Adapter<AlertsAdapter.Holder>() {

    private val items = ArrayList<AlertsBean.DataBean>()

    fun setData(data: List<AlertsBean.DataBean>) {
        // There is no paging here: each load replaces every row.
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_alerts, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.text.text = item.text
        // A null site leaves the source line empty.
        holder.source.text = item.site
        // created_at is in seconds.
        holder.time.text = formatDate(item.created_at * 1000, "MM-dd HH:mm")
    }

    /**
     * Each row's views are looked up once, when the row is inflated, and reused on every bind.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.tv_alert_text)
        val source: TextView = view.findViewById(R.id.tv_alert_source)
        val time: TextView = view.findViewById(R.id.tv_alert_time)
    }
}
