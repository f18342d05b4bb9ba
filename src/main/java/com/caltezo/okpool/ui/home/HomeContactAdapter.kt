/*
 * Shows three contact rows, email, QQ and WeChat, under a title row. Each setter writes one slot
 * of values and redraws the whole list. A row takes its label from labels at the same index, so
 * the two arrays must stay in the same order.
 */
package com.caltezo.okpool.ui.home

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.okpool.R
import com.caltezo.okpool.clipboard.copy

/**
 * How to reach the pool: email, QQ and WeChat under a section title; a tap copies the value.
 */
class HomeContactAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each slot stays empty until its setter fills it; an empty slot shows a blank value, and a
     * tap on it copies nothing.
     */
    private val values = arrayOf("", "", "")
    private val labels = intArrayOf(R.string.pool_contact_email, R.string.pool_contact_qq, R.string.pool_contact_wechat)

    fun setEmail(email: String) {
        values[0] = email
        notifyDataSetChanged()
    }

    fun setQq(qq: String) {
        values[1] = qq
        notifyDataSetChanged()
    }

    fun setWechat(wechat: String) {
        values[2] = wechat
        notifyDataSetChanged()
    }

    /**
     * Three slots plus the title give 4 rows, so row 2 shows values[1], the QQ value.
     */
    override fun getItemCount(): Int = values.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pool_row, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val name = holder.itemView.findViewById<TextView>(R.id.tv_pool_row_name)
        val value = holder.itemView.findViewById<TextView>(R.id.tv_pool_row_value)
        if (position == 0) {
            name.setText(R.string.pool_contact)
            value.text = ""
            // This is cleared so that a title row reusing a contact row's holder does not keep
            // copying a value.
            holder.itemView.setOnClickListener(null)
        } else {
            val text = values[position - 1]
            name.setText(labels[position - 1])
            value.text = text
            holder.itemView.setOnClickListener { if (text.isNotEmpty()) text.copy(context) }
        }
    }
}
