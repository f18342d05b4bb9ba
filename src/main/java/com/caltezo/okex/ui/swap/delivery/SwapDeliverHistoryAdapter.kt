/*
 * Keeps its own copy of the settlement records and draws one row per record. setData replaces the
 * copy and addData appends to it, but neither notifies the RecyclerView, so the caller has to
 * trigger a notify after them. Holder turns each record into texts: "--" for a missing date or
 * unparseable rate, and 0 for missing numbers.
 */
package com.caltezo.okex.ui.swap.delivery

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.DeliverHistoryBean
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.core.ktx.find
import com.caltezo.okex.R

/**
 * Rows of the funding-fee settlement history: settle time, settle price, the funding rate and the
 * real funding rate, the settlement count and the loss and risk shares.
 */
class SwapDeliverHistoryAdapter(val context: Context) : RecyclerView.Adapter<SwapDeliverHistoryAdapter.Holder>() {

    /**
     * A separate list, so later changes to the list passed in do not alter the rows.
     */
    private val mDatas = arrayListOf<DeliverHistoryBean.Record>()

    fun setData(datas: ArrayList<DeliverHistoryBean.Record>) {
        mDatas.clear()
        mDatas.addAll(datas)
    }

    fun addData(datas: ArrayList<DeliverHistoryBean.Record>) {
        mDatas.addAll(datas)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_swap_deliver_history, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bindData(mDatas[position])
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val date: TextView = itemView.find(R.id.tv_date)
        private val title: TextView = itemView.find(R.id.tv_deliver_title_1)
        private val price: TextView = itemView.find(R.id.tv_deliver_price)
        private val fundingRate: TextView = itemView.find(R.id.tv_funding_rate)
        private val realFundingRate: TextView = itemView.find(R.id.tv_real_funding_rate)
        private val lossSharing: TextView = itemView.find(R.id.tv_deliver_value_2)
        private val riskSharing: TextView = itemView.find(R.id.tv_deliver_value_3)
        private val apportionRate: TextView = itemView.find(R.id.tv_deliver_value_4)

        fun bindData(record: DeliverHistoryBean.Record) {
            date.text = record.deliveryDate?.let { DecimalFormats.formatDateTimeMillis(it) } ?: "--"
            // The title combines the record's symbol and its settlement count.
            title.text = context.getString(R.string.swap_funding_settle_title, record.symbol, record.deliveryCount)
            price.text = context.getString(R.string.delivery_price, DecimalFormats.formatPlainNumber(record.deliveryPrice ?: 0.0))
            fundingRate.text = context.getString(R.string.swap_funding_rate_value, formatRate(record.fundingRate))
            realFundingRate.text = context.getString(R.string.swap_real_funding_rate_value, formatRate(record.realFundingRate))
            lossSharing.text = DecimalFormats.formatPlainNumber(record.lossSharing ?: 0.0)
            riskSharing.text = DecimalFormats.formatPlainNumber(record.riskSharing ?: 0.0)
            // deliveryLoss only gets a percent sign appended. It is not multiplied by 100 as
            // formatRate does. For example, 1.5 shows as "1.5%".
            apportionRate.text = "${DecimalFormats.formatPlainNumber(record.deliveryLoss ?: 0.0)}%"
        }

        /**
         * The rates arrive as fractions, e.g. "0.00025" shows as "0.0250%".
         */
        private fun formatRate(rate: String?): String {
            // A null or non-numeric rate gives "--". Otherwise the fraction is scaled by 100 and
            // shown with 4 digits after the point.
            val value = rate?.toDoubleOrNull() ?: return "--"
            return DecimalFormats.formatFixedDigits(value * 100, 4) + "%"
        }
    }
}
