package com.caltezo.okex.ui.futures.select

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinSelectBean
import com.caltezo.okex.R

/**
 * The rows of the coin picker: letter titles and coins, the chosen coin ticked. Tapping a coin
 * chooses it and closes the picker, which hands the coin back.
 */
class CoinSelectAdapter(private val activity: Activity) : RecyclerView.Adapter<CoinSelectAdapter.Holder>() {

    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_COIN = 1
    }

    private var mDatas: List<CoinSelectBean> = ArrayList()
    private var mSelected: CoinSelectBean.Other? = null

    fun setDatas(datas: List<CoinSelectBean>?) {
        mDatas = datas ?: ArrayList()
        refresh()
    }

    /** Takes the row marked selected as the chosen coin, once none was picked yet. */
    fun refresh() {
        if (mSelected == null) {
            mSelected = mDatas.firstOrNull { it.isSelected && !it.data.isTitle }?.data
        }
    }

    /** The coin chosen, or null. */
    fun getSelectedOther(): CoinSelectBean.Other? = mSelected

    override fun getItemCount(): Int = mDatas.size

    override fun getItemViewType(position: Int): Int = if (mDatas[position].data.isTitle) TYPE_TITLE else TYPE_COIN

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == TYPE_TITLE) R.layout.item_coin_select_title else R.layout.item_futures_choice
        return Holder(LayoutInflater.from(activity).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val other = mDatas[position].data
        if (other.isTitle) {
            holder.textView.text = other.title
            return
        }
        holder.textView.text = if (other.fullName.isEmpty()) other.symbol.toUpperCase()
        else "${other.symbol.toUpperCase()}  ${other.fullName}"
        val chosen = mSelected?.id == other.id && mSelected?.symbol == other.symbol
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (chosen) R.drawable.selected else 0, 0)
        holder.itemView.setOnClickListener {
            mSelected = other
            notifyDataSetChanged()
            activity.onBackPressed()
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView as TextView
    }
}
