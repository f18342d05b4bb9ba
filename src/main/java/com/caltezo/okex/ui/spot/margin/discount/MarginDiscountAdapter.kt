/*
 * Binds coupon rows for each coupon tab and for the picker. The type decides behaviour: only type
 * 3 shows the separator and accepts taps, and type 2 always shows rows dimmed. The loan-amount
 * text is chosen from whichever of the minimum and maximum limits is set.
 */
package com.caltezo.okex.ui.spot.margin.discount

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.spot.MarginDiscountData
import com.caltezo.biz.util.formatDiscountWithOff
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.okex.R

/**
 * Coupon rows: the discount and the loan amounts it applies to. In the picker (type 3) a usable
 * coupon is tapped to choose it, and a title separates the coupons that don't apply.
 */
class MarginDiscountAdapter(val context: Context, private val type: Int, private val onSelected: (MarginDiscountData) -> Unit) :
        RecyclerView.Adapter<MarginDiscountAdapter.ViewHolder>() {

    private val mData = ArrayList<MarginDiscountData>()

    fun setData(data: ArrayList<MarginDiscountData>, isLoadMore: Boolean) {
        // A first load replaces the rows, and a load-more appends to them.
        if (!isLoadMore) mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Returns the held list itself, not a copy.
     */
    fun getData(): ArrayList<MarginDiscountData> = mData

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_margin_discount, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        holder.tvDiscount.text = item.discount.formatDiscountWithOff()
        // Each limit that is set is shown to eight decimals. For example, a minimum of 100 with no
        // maximum gives the minimum-only text.
        holder.tvLimit.text = when {
            item.minLimit == MarginDiscountData.NO_MIN_LIMIT && item.maxLimit == MarginDiscountData.NO_MAX_LIMIT ->
                context.getString(R.string.margin_discount_no_limit)
            item.maxLimit == MarginDiscountData.NO_MAX_LIMIT ->
                context.getString(R.string.margin_discount_min_limit, item.minLimit.formatDecimal(8))
            item.minLimit == MarginDiscountData.NO_MIN_LIMIT ->
                context.getString(R.string.margin_discount_max_limit, item.maxLimit.formatDecimal(8))
            else -> context.getString(R.string.margin_discount_range_limit, item.minLimit.formatDecimal(8), item.maxLimit.formatDecimal(8))
        }
        // The separator title appears only in the picker, above the first coupon that cannot be
        // used.
        holder.tvUnusable.visibility = if (type == 3 && item.firstCannotUse) View.VISIBLE else View.GONE
        // Unusable coupons are drawn at half opacity, and type 2 rows are always drawn at half
        // opacity.
        holder.itemView.alpha = if (item.canUse && type != 2) 1f else 0.5f
        holder.itemView.setOnClickListener {
            // Only usable coupons in the picker report a tap; in every other case the tap does
            // nothing.
            if (type == 3 && item.canUse) onSelected(item)
        }
    }

    override fun getItemCount(): Int = mData.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvUnusable: TextView = itemView.find(R.id.tv_unusable)
        val tvDiscount: TextView = itemView.find(R.id.tv_discount)
        val tvLimit: TextView = itemView.find(R.id.tv_limit)
    }
}
