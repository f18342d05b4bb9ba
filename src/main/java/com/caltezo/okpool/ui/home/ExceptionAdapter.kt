package com.caltezo.okpool.ui.home

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.okpool.R

/**
 * A single row with a picture and a message: an error (a tap retries when retry is set), an empty
 * list, or an alias that has no mining data yet.
 */
class ExceptionAdapter(var retry: (() -> Unit)? = null,
                       private val context: Context,
                       @DrawableRes var ivRes: Int = R.drawable.pool_error,
                       @StringRes var msgRes: Int = R.string.pool_load_failed) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var message: String? = null

    /**
     * The alias of that name has neither hashrate nor income yet.
     */
    constructor(aliasName: String, context: Context) : this(null, context, R.drawable.empty, R.string.pool_alias_no_data) {
        message = context.getString(R.string.pool_alias_no_data, aliasName)
    }

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pool_exception, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<ImageView>(R.id.iv_exception).setImageResource(ivRes)
        holder.itemView.findViewById<TextView>(R.id.tv_exception).text = message ?: context.getString(msgRes)
        val action = retry
        if (action == null) holder.itemView.setOnClickListener(null) else holder.itemView.setOnClickListener { action() }
    }
}
