/*
 * Shows one action row that asks the user to connect again. Tapping it calls the retry function
 * passed in at construction, which decides what loading again means.
 */
package com.caltezo.okpool.ui.home

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.okpool.R

/**
 * The row shown when the dashboard could not be loaded; a tap loads it again.
 */
class HomeConnectAdapter(private val retry: () -> Unit, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pool_action, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_pool_action).setText(R.string.pool_connect_retry)
        // The listener is set again on every bind, and it always calls the same retry given at
        // construction.
        holder.itemView.setOnClickListener { retry() }
    }
}
