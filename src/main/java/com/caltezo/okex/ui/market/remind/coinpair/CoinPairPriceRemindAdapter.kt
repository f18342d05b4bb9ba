/*
 * Shows one row per coin-pair price alert, with the section header, the symbol, the last price,
 * editable upper and lower limits and an on/off switch. User actions go back to the host through
 * OnPriceRemindListener. A full bind detaches the holder's old listeners, fills every view from
 * the item, then attaches new listeners that capture that item. A bind with payloads only rewrites
 * the read-only views, so the edit texts and switch keep their state. Editing either limit reports
 * the new text and then turns the alert off. The switch only toggles after the limits pass
 * validation.
 */
package com.caltezo.okex.ui.market.remind.coinpair

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.formatCoinSymbol
import com.caltezo.core.ktx.limitFmtNoZero
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.okex.R

class CoinPairPriceRemindAdapter(val context: Context) : RecyclerView.Adapter<CoinPairPriceRemindAdapter.Holder>() {

    /**
     * Row positions index straight into this list, so the adapter must be notified after it is
     * changed.
     */
    var mDatas = arrayListOf<PriceRemindBean.CoinPairItem>()
    /**
     * While this is null, every callback is dropped, because each call goes through a safe call.
     */
    var mOnPriceRemindClick: OnPriceRemindListener? = null

    override fun onBindViewHolder(holder: Holder?, position: Int) {
        holder?.bindTotalData(mDatas[position])
    }

    /**
     * An empty payload list falls back to the full bind, which rewrites the limit fields and the
     * switch. A non-empty list leaves them untouched, so text the user is typing is not replaced.
     */
    override fun onBindViewHolder(holder: Holder?, position: Int, payloads: MutableList<Any>?) {
        // With payloads only the header and the last price are refreshed
        when {
            payloads?.isEmpty()!! -> onBindViewHolder(holder, position)
            else -> holder?.bindPartData(mDatas[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_coinpair_price_remind, parent, false))
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    fun setOnPriceRemindListener(onPriceRemindClick: OnPriceRemindListener) {
        this.mOnPriceRemindClick = onPriceRemindClick
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var titleView: TextView? = itemView.find(R.id.tv_title)
        private var varietyView: TextView? = itemView.find(R.id.tv_variety)
        private var priceView: TextView? = itemView.find(R.id.tv_price)
        private var priceSymbolView: TextView? = itemView.find(R.id.tv_price_title)
        var upperPrice: EditText? = itemView.find(R.id.et_price_upper_limit)
        var lowerPrice: EditText? = itemView.find(R.id.et_price_lower_limit)
        var switch: Button? = itemView.find(R.id.btn_switch)

        private var upperTextWatcher: TextWatcher? = null
        private var lowerTextWatcher: TextWatcher? = null

        /**
         * Listeners must be cleared before setText and added after it. Otherwise the watchers from
         * an earlier binding, holding an older item, would fire and report a price change and a
         * switch reset for the wrong row.
         */
        fun bindTotalData(data: PriceRemindBean.CoinPairItem) {
            clearListeners()
            bindPartData(data)
            // A limit of zero or below is shown as an empty field, which parsePrice reads back as
            // 0.0, meaning no limit.
            if (data.hight <= 0) {
                upperPrice?.setText("")
            } else {
                upperPrice?.setText(limitFmtNoZero(8, data.hight))
            }

            if (data.low <= 0) {
                lowerPrice?.setText("")
            } else {
                lowerPrice?.setText(limitFmtNoZero(8, data.low))
            }
            switch?.isSelected = data.effect
            setListeners(data)
        }

        /**
         * Needs data.data and its symbol to be non-null, or the !! throws. The header is only
         * visible on the first item of a section.
         */
        fun bindPartData(data: PriceRemindBean.CoinPairItem) {
            val item = data.data!!
            titleView?.visibility = if (data.isFirst) View.VISIBLE else View.GONE
            titleView?.text = context.getString(R.string.price_remind_title, data.section.toUpperCase())
            varietyView?.text = formatCoinSymbol(item.symbol!!)
            priceView?.text = item.last
            priceSymbolView?.text = data.section.toUpperCase()
        }

        private fun clearListeners() {
            switch?.setOnClickListener(null)

            if (upperTextWatcher != null) {
                upperPrice?.removeTextChangedListener(upperTextWatcher)
            }

            if (lowerTextWatcher != null) {
                lowerPrice?.removeTextChangedListener(lowerTextWatcher)
            }
        }

        /**
         * The switch is forced off and that state is reported, so any change to a limit turns the
         * alert off until it is switched on again through the validated click.
         */
        private fun resetSwitch(data: PriceRemindBean.CoinPairItem) {
            switch?.isSelected = false
            mOnPriceRemindClick?.onSwitchChanged(switch!!.isSelected, data)
        }

        private fun showError(strResId: Int) {
            mOnPriceRemindClick?.onPriceError(context.getString(strResId))
        }

        /**
         * An empty field counts as 0.0. Any other text is converted with toSafeDouble.
         */
        private fun parsePrice(editText: EditText?): Double {
            return if (editText!!.text.isEmpty()) .0 else toSafeDouble(editText.text.toString())
        }

        private fun setListeners(data: PriceRemindBean.CoinPairItem) {
            switch?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val upperValue = parsePrice(upperPrice)
                    val lowerValue = parsePrice(lowerPrice)

                    // The switch toggles only when at least one limit is set and, if both are set,
                    // upper is above lower. Upper 10 with lower 0 toggles; upper 0 with lower 5
                    // toggles through the second clause. Upper 5 with lower 10, or 5 with 5, fails
                    // both clauses and shows the low-higher-than-up error. Both at 0 asks for a
                    // price. Switching off goes through the same check.
                    when {
                        (upperValue > 0 && upperValue > lowerValue) || (lowerValue > 0 && (lowerValue < upperValue || upperValue == .0)) -> {
                            switch!!.isSelected = !switch!!.isSelected
                            mOnPriceRemindClick?.onSwitchChanged(switch!!.isSelected, data)
                        }
                        upperValue == .0 && lowerValue == .0 -> showError(R.string.input_remind_price)
                        upperValue <= lowerValue -> showError(R.string.error_low_high_than_up)
                    }
                }
            })

            var lastText: String? = null
            upperTextWatcher = object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    lastText = p0.toString()
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                // The raw field text is reported first, then resetSwitch reports the switch as
                // off.
                override fun afterTextChanged(p0: Editable?) {
                    mOnPriceRemindClick?.onUpperPriceChanged("$p0", data)
                    resetSwitch(data)
                }
            }
            upperPrice?.addTextChangedListener(upperTextWatcher)
            lowerTextWatcher = object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {
                    mOnPriceRemindClick?.onLowerPriceChanged("$p0", data)
                    resetSwitch(data)
                }
            }
            lowerPrice?.addTextChangedListener(lowerTextWatcher)
        }
    }

    /**
     * The host gets error messages already resolved to strings, the limit text exactly as typed,
     * and the new switch state, each with the item it belongs to.
     */
    interface OnPriceRemindListener {
        fun onPriceError(content: String)
        fun onUpperPriceChanged(upperPriceLimit: String, data: PriceRemindBean.CoinPairItem)
        fun onSwitchChanged(isOpen: Boolean, data: PriceRemindBean.CoinPairItem)
        fun onLowerPriceChanged(lowerPriceLimit: String, data: PriceRemindBean.CoinPairItem)
    }
}
