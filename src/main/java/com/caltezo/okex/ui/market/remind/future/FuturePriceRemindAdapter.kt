/*
 * Binds a list of futures price-alert rows, each showing a contract label with its last price,
 * editable upper and lower limits and an on/off switch. A full bind clears the row's old
 * listeners, fills the views from the item, then attaches new listeners for that item. A bind with
 * a non-empty payload only refreshes the label and price, leaving typed limits and the switch as
 * they are. Every edit to either limit reports the raw text and forces the switch off; the switch
 * can only be turned on after the click handler checks the two limits. All outcomes go out through
 * OnPriceRemindListener, and nothing here writes back into mDatas.
 */
package com.caltezo.okex.ui.market.remind.future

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
import com.caltezo.biz.common.SymbolConstant
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.limitFmt
import com.caltezo.core.ktx.limitFmtNoZero
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.okex.R

class FuturePriceRemindAdapter(val context: Context) : RecyclerView.Adapter<FuturePriceRemindAdapter.Holder>() {
    /**
     * Read by position in every bind; getItemCount reports its size, so the owner replaces or
     * edits it and then notifies the adapter.
     */
    var mDatas: ArrayList<PriceRemindBean.FutureItem> = ArrayList()

    override fun onBindViewHolder(holder: Holder?, position: Int) = holder?.run {
        mDatas[position].run {
            bindTotalData(this)
        }
    } ?: Unit

    // A non-empty payload only refreshes the ticker part of the row
    override fun onBindViewHolder(holder: Holder?, position: Int, payloads: MutableList<Any>?) = when (payloads?.isEmpty()!!) {
        true -> onBindViewHolder(holder, position)
        false -> holder?.run {
            mDatas[position].run {
                bindPartData(this)
            }
        } ?: Unit
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): Holder =
            LayoutInflater.from(context).inflate(R.layout.item_future_price_remind, parent, false).let {
                Holder(it)
            }

    override fun getItemCount(): Int = mDatas.size

    /**
     * While null, edits and clicks still change the views, but no event leaves the adapter.
     */
    var mOnPriceRemindClick: OnPriceRemindListener? = null

    fun setOnPriceRemindListener(onPriceRemindClick: OnPriceRemindListener) {
        mOnPriceRemindClick = onPriceRemindClick
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val variety: TextView? = itemView.find<TextView>(R.id.tv_variety)
        private val price: TextView? = itemView.find<TextView>(R.id.tv_price)
        private val upperPrice: EditText? = itemView.find<EditText>(R.id.et_price_upper_limit)
        private val lowerPrice: EditText? = itemView.find<EditText>(R.id.et_price_lower_limit)
        private val switchButton: Button? = itemView.find<Button>(R.id.btn_switch)

        val mUpperPrice: EditText?
            get() = upperPrice
        val mLowerPrice: EditText?
            get() = lowerPrice
        val mSwitch: Button?
            get() = switchButton

        /**
         * removeListener must run before setText, or the previous item's watchers would fire on
         * the new text, report it under the old item and reset its switch; listeners are attached
         * only after the fields and switch are filled, so binding itself raises no callbacks.
         */
        fun bindTotalData(item: PriceRemindBean.FutureItem) {
            item.run {
                removeListener()
                alert!!.run {
                    bindPartData(item)
                    item.data?.symbol!!.run {
                        val max = getPrecision()
                        // A limit of zero or below is shown as an empty field, which parsePrice
                        // later reads back as 0, the "not set" value used by the switch checks.
                        if (hight <= 0) {
                            mUpperPrice?.setText("")
                        } else {
                            mUpperPrice?.setText(limitFmtNoZero(max, hight))
                        }
                        if (low <= 0) {
                            mLowerPrice?.setText("")
                        } else {
                            mLowerPrice?.setText(limitFmtNoZero(max, low))
                        }
                        mSwitch?.isSelected = effect
                        setListener(max, item)
                    }
                }
            }
        }

        fun bindPartData(item: PriceRemindBean.FutureItem) {
            item.run {
                data!!.run {
                    // contractType 1 to 4 picks the period label; any other value leaves day null
                    // and the day!! below throws.
                    val day = when (contractType) {
                        1 -> R.string.price_mind_contract_this_week
                        2 -> R.string.price_mind_contract_next_week
                        3 -> R.string.price_mind_contract_month
                        4 -> R.string.price_mind_contract_quarter
                        else -> null
                    }
                    item.data?.symbol!!.run {
                        variety?.text = FuturesContractHelper.getInstance().getBaseCurrency(this).toUpperCase() +
                                context.getString(day!!) + contractId.toString().substring(4, 8)
                        price?.text = "${SymbolConstant.DOLLAR} ${limitFmt(getPrecision(), last)}"
                    }
                }
            }
        }

        /**
         * Maximum price digits for the symbol, used both to format prices here and passed to the
         * listener as max.
         */
        private fun String.getPrecision() = FuturesContractHelper.getInstance().getMaxPriceDigitBySymbol(this)

        private var upperTextWatcher: TextWatcher? = null
        private var lowerTextWatcher: TextWatcher? = null

        /**
         * Detaches the click listener and both watchers; the watcher fields still hold the old
         * objects until setListener overwrites them.
         */
        private fun removeListener() {
            mSwitch?.setOnClickListener(null)
            upperTextWatcher?.let {
                mUpperPrice?.removeTextChangedListener(upperTextWatcher)
            }
            lowerTextWatcher?.let {
                mLowerPrice?.removeTextChangedListener(lowerTextWatcher)
            }
        }

        private fun setListener(max: Int, item: PriceRemindBean.FutureItem) {
            mSwitch?.setOnClickListener {
                mUpperPrice!!.parsePrice().run {
                    val upperValue = this
                    mLowerPrice!!.parsePrice().run {
                        // Toggles when at least one limit is set and, if both are, upper is above
                        // lower: upper 10 with lower 0, upper 0 with lower 5, or upper 10 with
                        // lower 5 all pass; the same check applies when turning the switch off.
                        if ((upperValue > 0 && upperValue > this) || (this > 0 && (this < upperValue || upperValue == 0.toDouble()))) {
                            mSwitch!!.run {
                                isSelected = !isSelected
                                mOnPriceRemindClick?.onSwitchChanged(mSwitch!!.isSelected, item)
                            }
                        } else if (upperValue == 0.toDouble() && this == 0.toDouble()) {
                            R.string.input_remind_price.run {
                                showError(this)
                            }
                        } else if (upperValue <= this) {
                            R.string.error_low_high_than_up.run {
                                showError(this)
                            }
                        }
                    }
                }
            }

            // Runs on every change to the upper field, sending the raw text with the symbol's
            // precision, then switching the alert off until it is toggled again.
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    mOnPriceRemindClick?.onUpperPriceChanged(max, s.toString(), item)
                    resetSwitch(item)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            }.run {
                upperTextWatcher = this
                mUpperPrice?.addTextChangedListener(upperTextWatcher)
            }

            // Same as the upper watcher, but reports through onLowerPriceChanged.
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    mOnPriceRemindClick?.onLowerPriceChanged(max, s.toString(), item)
                    resetSwitch(item)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            }.run {
                lowerTextWatcher = this
                mLowerPrice?.addTextChangedListener(lowerTextWatcher)
            }
        }

        /**
         * Reports false even when the switch was already off, so each keystroke produces an
         * onSwitchChanged(false) call.
         */
        private fun resetSwitch(item: PriceRemindBean.FutureItem) {
            mSwitch?.isSelected = false
            mOnPriceRemindClick?.onSwitchChanged(mSwitch!!.isSelected, item)
        }

        private fun showError(strResId: Int) {
            mOnPriceRemindClick?.onPriceError(context.getString(strResId))
        }

        /**
         * An empty field counts as 0, matching how bindTotalData shows unset limits; other text
         * goes through toSafeDouble.
         */
        private fun EditText.parsePrice(): Double = if (text.isEmpty()) 0.toDouble() else text.toString().toSafeDouble()
    }

    /**
     * Callbacks through which the owner receives validation messages, switch changes and raw limit
     * text, each tied to the row's item.
     */
    interface OnPriceRemindListener {
        fun onPriceError(content: String)
        fun onSwitchChanged(isOpen: Boolean, data: PriceRemindBean.FutureItem)
        fun onUpperPriceChanged(max: Int, upperPriceLimit: String, data: PriceRemindBean.FutureItem)
        fun onLowerPriceChanged(max: Int, lowerPriceLimit: String, data: PriceRemindBean.FutureItem)
    }
}
