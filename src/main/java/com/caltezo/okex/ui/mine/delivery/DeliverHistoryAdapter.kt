/*
 * Shows delivery history records in a RecyclerView, with a date header over each run of same-date
 * records and a footer of sharing and loss figures under chosen rows. setData and addData wrap
 * incoming records in DeliverHistoryItem objects through appendGrouped, which decides each row's
 * header text and footer flag once. Holder.bindData later reads those flags to show or hide
 * sections and formats prices. currentSymbol is shared state read only at bind time, so it should
 * be set before rows bind. Neither setData nor addData notifies the adapter, so triggering a
 * refresh is left to the caller.
 */
package com.caltezo.okex.ui.mine.delivery

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.biz.bean.DeliverHistoryBean
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.limitFmt
import com.caltezo.core.ktx.mulD
import com.caltezo.okex.R

class DeliverHistoryAdapter(val context: Context) : RecyclerView.Adapter<DeliverHistoryAdapter.Holder>() {

    /**
     * One wrapper per record, in display order, so a list index equals an adapter position.
     */
    private var mDatas = arrayListOf<DeliverHistoryItem>()

    /**
     * Read by bindData for the footer's symbol prefix and the price digit count. A change only
     * affects rows bound after it.
     */
    var currentSymbol = ""

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder?.bindData(mDatas[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_deliver_history, parent, false)
        return Holder(itemView)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    /**
     * Replaces all rows. addData below appends instead, and grouping does not look back at rows
     * already held.
     */
    fun setData(datas: ArrayList<DeliverHistoryBean.Record>) {
        mDatas.clear()
        appendGrouped(datas)
    }

    fun addData(datas: ArrayList<DeliverHistoryBean.Record>) {
        appendGrouped(datas)
    }

    fun setSymbol(symbol: String) {
        currentSymbol = symbol
    }

    /**
     * Nothing is reordered: records are appended in input order, and dates are
     * grouped only where equal dates are adjacent. prevDate restarts empty on each call, so the
     * first record of every batch gets a header.
     */
    private fun appendGrouped(list: ArrayList<DeliverHistoryBean.Record>) {
        var prevDate = ""
        list.forEachIndexed { index, record ->
            val deliverHistoryItem = DeliverHistoryItem()
            deliverHistoryItem.data = record
            val date = DecimalFormats.formatDate(record.deliveryDate!!)
            if (date != prevDate) {
                deliverHistoryItem.group = date
                prevDate = date
            }
            // Marks the footer on the last record of a same-date run. For dates A, A, B, index 1
            // gets a footer because the next date differs, and index 2 gets one because it is
            // last. Index 0 reaches the else branch. The two lookahead branches run before the
            // last-index check, so list[index + 1] is only read when it exists.
            if (index < list.size - 1 && date != DecimalFormats.formatDate(list[index + 1].deliveryDate!!)) {
                deliverHistoryItem.isShowFooter = true
            } else if (index == list.size - 1) {
                deliverHistoryItem.isShowFooter = true
            } else {
                // records delivered before this timestamp always show their footer
                deliverHistoryItem.isShowFooter = record.deliveryDate!! < 1427990400000
            }
            mDatas.add(deliverHistoryItem)
        }
    }


    /**
     * Looks up each view once per holder. Every view field is nullable, so a layout without one of
     * these ids simply skips that assignment.
     */
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var dateContainer: RelativeLayout? = itemView.find(R.id.rl_item_head)
        var footContainer: LinearLayout? = itemView.find(R.id.ll_footer_container)
        var date: TextView? = itemView.find(R.id.tv_date)
        var bodyTitle1: TextView? = itemView.find(R.id.tv_deliver_title_1)
        var price: TextView? = itemView.find(R.id.tv_deliver_price)
        var cny: TextView? = itemView.find(R.id.tv_deliver_cny)
        var bodyValue2: TextView? = itemView.find(R.id.tv_deliver_value_2)
        var bodyValue3: TextView? = itemView.find(R.id.tv_deliver_value_3)
        var bodyValue4: TextView? = itemView.find(R.id.tv_deliver_value_4)


        fun bindData(item: DeliverHistoryItem) {
            val record = item.data

            // An empty group means this row has the same date as the row before it in the same
            // batch, so its header is hidden.
            if (TextUtils.isEmpty(item.group)) {
                dateContainer?.visibility = View.GONE
            } else {
                dateContainer?.visibility = View.VISIBLE
                date?.text = item.group
            }

            // Never null here, since appendGrouped sets it on every item.
            if (!item.isShowFooter!!) {
                footContainer?.visibility = View.GONE
            } else {
                footContainer?.visibility = View.VISIBLE
                // Loss sharing and risk sharing get the symbol's display prefix, and delivery loss
                // is shown as a percentage.
                val symbolDisplay = FuturesContractHelper.getInstance().getSymbolDisplay(currentSymbol)
                bodyValue2?.text = "$symbolDisplay${record?.lossSharing}"
                bodyValue3?.text = "$symbolDisplay${record?.riskSharing}"
                bodyValue4?.text = "${record?.deliveryLoss}%"
            }

            price?.text = context.getString(R.string.delivery_price, limitFmt(FuturesContractHelper.getInstance().maxPriceDigit, record?.deliveryPrice!!))
            // A nonzero currency id converts the price with the valuation rate and the symbol's
            // own digit count. Id 0 uses the default currency rate, formatted with currency id 1.
            if (FuturesSettings.getCurrentCurrencyId() != 0) {
                cny?.apply {
                    val currencyId = FuturesSettings.getCurrentCurrencyId()
                    text = " ≈ ${DecimalFormats.formatSymbolAmountDigits(currencyId, mulD(record!!.deliveryPrice!!, FuturesSettings.getValuationRate()),
                            FuturesContractHelper.getInstance().getMaxPriceDigitBySymbol(currentSymbol))}"
                }
            } else {
                cny?.apply {
                    text = " ≈ ${DecimalFormats.formatSymbolAmount(1, mulD(record!!.deliveryPrice!!, FuturesSettings.getDefaultCurrencyRate()))}"
                }
            }

            // Only type 1 is labelled a delivery. Any other value, including null, uses the
            // close-account string.
            if (item.data?.type != 1) {
                bodyTitle1?.text = context.getString(R.string.close_an_account, FuturesContractHelper.getInstance().makeContractName(record!!.symbol, record.contractId!!))
            } else {
                bodyTitle1?.text = context.getString(R.string.delivery, FuturesContractHelper.getInstance().makeContractName(record!!.symbol, record.contractId!!))
            }
        }
    }

    /**
     * group is non-null only on the first row of a date run. isShowFooter is assigned for every
     * item that appendGrouped creates.
     */
    class DeliverHistoryItem {
        var group: String? = null
        var isShowFooter: Boolean? = null
        var data: DeliverHistoryBean.Record? = null
    }

}
