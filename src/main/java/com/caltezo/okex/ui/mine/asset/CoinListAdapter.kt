package com.caltezo.okex.ui.mine.asset

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.okex.R

/**
 * The row of favourite coins of the coin picker: one chip a coin. The list given to the
 * constructor is the one shown; setData refills it, so an index reported to the listener also
 * indexes the caller's list.
 */
class CoinListAdapter(private val coins: ArrayList<SupportCurrency>) : RecyclerView.Adapter<CoinListAdapter.CoinHolder>() {

    private var onItemClickListener: ((Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClickListener = listener
    }

    fun setData(list: List<SupportCurrency>) {
        coins.clear()
        coins.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoinHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_coin_chip, parent, false)
        return CoinHolder(view as TextView)
    }

    override fun onBindViewHolder(holder: CoinHolder, position: Int) {
        holder.tvCoin.text = coins[position].currency
        holder.tvCoin.setOnClickListener { onItemClickListener?.invoke(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = coins.size

    class CoinHolder(val tvCoin: TextView) : RecyclerView.ViewHolder(tvCoin)
}
