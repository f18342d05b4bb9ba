/*
 * Binds a carousel list to item_home_action rows in a RecyclerView. datas is public and
 * getItemCount reads it at each layout, so a caller that changes it must notify the adapter.
 */
package com.caltezo.okex.ui.home.base

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.Carousel
import com.caltezo.okex.R

/**
 * The carousel entries, one title each; a tap hands the entry to onItemClick.
 */
class HomeActionAdapter(private val context: Context,
                        val datas: ArrayList<Carousel>,
                        private val onItemClick: (Carousel) -> Unit) : RecyclerView.Adapter<HomeActionAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_home_action, parent, false))

    override fun getItemCount(): Int = datas.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val carousel = datas[position]
        holder.title.text = carousel.title
        // Set again on every bind because holders are reused; each listener captures the carousel
        // of this position.
        holder.itemView.setOnClickListener { onItemClick(carousel) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_action_title)
    }
}
