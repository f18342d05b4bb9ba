/*
 * A title tap hides the keyboard, checks the app's current contract in a ContractsMenu and opens
 * it under the title; a pick that the callback's checkCode accepts retitles the view and goes to
 * onContractSelected. The last price, native mark and decimals are each stored by a setter that
 * redraws the price text, so they can arrive in any order.
 */
package com.caltezo.okex.ui.swap.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.biz.util.UsdRateProvider
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.find
import com.caltezo.okex.R

/**
 * The head of the swap trade form: the contract (a tap offers the other contracts), its last price
 * in the valuation currency, and the K-line button.
 */
class PriceInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    interface PriceCallBack {
        /**
         * Whether the contract picked may be shown.
         */
        fun checkCode(code: String?): Boolean

        fun onKlineClick()

        fun onContractSelected(selected: String?)

        fun hideKeyboard()
    }

    private val mTitle: TextView
    private val mLastPrice: TextView
    private var mNativeMark = ""
    private var mDigit = 2
    private var mLast = 0.0
    private var mCallBack: PriceCallBack? = null
    private val mContractsMenu = ContractsMenu(context)

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_swap_price_info, this, true)
        mTitle = find(R.id.tv_contract_title)
        mLastPrice = find(R.id.tv_last_price)
        mTitle.setOnClickListener {
            mCallBack?.hideKeyboard()
            // Read on every tap, so a pick that checkCode refused is unchecked again the next time
            // the menu opens.
            mContractsMenu.setSelectedContractId(SwapContractHelper.getInstance().currentContractId)
            mContractsMenu.show(mTitle)
        }
        find<TextView>(R.id.tv_kline).setOnClickListener { mCallBack?.onKlineClick() }
        mContractsMenu.setOnContractsChangeListener(object : ContractsMenu.ContractsChangeListener {
            override fun onContractsChange(item: ContractsMenu.ContractItem) {
                val code = item.contract?.contract
                // Without a callback, or when checkCode returns false, the title stays and
                // onContractSelected is not called.
                if (mCallBack?.checkCode(code) == true) {
                    setTitle(item.name)
                    mCallBack?.onContractSelected(code)
                }
            }
        })
    }

    fun setOnPriceCallBack(callBack: PriceCallBack) {
        mCallBack = callBack
    }

    fun setTitle(title: String) {
        mTitle.text = title
    }

    fun setNativeMark(mark: String) {
        mNativeMark = mark
        showLastPrice()
    }

    /**
     * Decimals of the contract's prices.
     */
    fun setDigit(digit: Int) {
        mDigit = digit
        showLastPrice()
    }

    /**
     * The last price in USD; shown in the valuation currency.
     */
    fun setLastPrice(last: Double) {
        mLast = last
        showLastPrice()
    }

    fun reset() {
        mLast = 0.0
        // Closes an open contract list as well as clearing the price.
        mContractsMenu.dismiss()
        showLastPrice()
    }

    private fun showLastPrice() {
        // Zero or below means no price yet and shows "--". For example, a last price of 2.5, a USD
        // rate of 7 and mDigit 2 show the mark, a space, and 17.5 formatted with 2 decimals.
        mLastPrice.text = if (mLast > 0) {
            mNativeMark + " " + DecimalFormatter.format(mDigit, mLast * UsdRateProvider.getUsdRate())
        } else {
            "--"
        }
    }
}
