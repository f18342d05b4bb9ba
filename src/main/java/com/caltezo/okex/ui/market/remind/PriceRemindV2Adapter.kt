/*
 * Binds each saved reminder in data to one row. The name line depends on the reminder type, the
 * two limit lines are formatted from the stored prices, and a tap on the row goes to the listener
 * set most recently. Callers fill data and notify the adapter themselves, because nothing here
 * sorts the list or watches it for changes.
 */
package com.caltezo.okex.ui.market.remind

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.core.ktx.limitFmtNoZero
import com.caltezo.core.ktx.toSafeLong
import com.caltezo.okex.R

/**
 * The saved reminders: the pair or contract with its upper and lower price. A tap hands the
 * reminder to the item click listener.
 */
class PriceRemindV2Adapter(private val context: Context) : RecyclerView.Adapter<PriceRemindV2Adapter.Holder>() {

    val data = ArrayList<PriceRemindBean.SettingItem>()
    /**
     * Stays null until setOnItemClickListener runs, so taps before that do nothing.
     */
    private var onItemClick: ((PriceRemindBean.SettingItem) -> Unit)? = null

    fun setOnItemClickListener(listener: (PriceRemindBean.SettingItem) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_price_remind_v2, parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.name.text = if (item.type == PriceRemindDataHelper.FUTURE) {
            // For futures, market_from holds the contract id as text. The id is looked up in the
            // cached contracts, and when no contract matches, the raw market_from text is shown.
            val contract = FuturesCoinsManager.queryContract(item.market_from.toSafeLong())
            if (contract == null) item.market_from else FuturesContractHelper.getContractDisplayName(contract.id, contract.type)
        } else {
            item.market_name
        }
        // A limit of 0 or below means that side is unset and shows "--". Any other value goes
        // through limitFmtNoZero with 8 as its limit.
        holder.upper.text = context.getString(R.string.price_remind_upper, if (item.hight > 0) limitFmtNoZero(8, item.hight) else "--")
        holder.lower.text = context.getString(R.string.price_remind_lower, if (item.low > 0) limitFmtNoZero(8, item.low) else "--")
        // The lambda captures this bind's item, so a recycled row reports the reminder it was last
        // bound to.
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_remind_name)
        val upper: TextView = itemView.findViewById(R.id.tv_remind_upper)
        val lower: TextView = itemView.findViewById(R.id.tv_remind_lower)
    }
}
