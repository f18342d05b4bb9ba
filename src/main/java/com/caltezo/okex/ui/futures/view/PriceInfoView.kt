package com.caltezo.okex.ui.futures.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.util.ExchangeRateStore
import com.caltezo.core.ktx.limitFmtHalfUp
import com.caltezo.okex.R

/**
 * The title bar of the trade form: the contract name (a tap opens the contract menu), the last
 * price in the valuation currency and a kline button.
 */
class PriceInfoView : LinearLayout {

    interface OnPriceCallBack {
        fun onCoinClick(v: View)
        fun onKlineClick()
    }

    private val tvContractName: TextView by lazy { findViewById<TextView>(R.id.tv_contract_name) }
    private val tvLastPrice: TextView by lazy { findViewById<TextView>(R.id.tv_last_price) }
    private val ivKline: View by lazy { findViewById<View>(R.id.iv_kline) }

    private var mCallBack: OnPriceCallBack? = null
    private var mNativeMark = ""
    private var mDigit = 2
    private var mLast = 0.0

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_futures_price_info, this)
        tvContractName.setOnClickListener { mCallBack?.onCoinClick(it) }
        ivKline.setOnClickListener { mCallBack?.onKlineClick() }
    }

    fun setOnPriceCallBack(callBack: OnPriceCallBack) {
        mCallBack = callBack
    }

    fun setContractName(name: String) {
        tvContractName.text = name
    }

    /** The valuation currency mark the last price is shown with, e.g. "$". */
    fun setNativeMark(mark: String) {
        mNativeMark = mark
        showLast()
    }

    /** The price decimals of the current contract. */
    fun setDigit(digit: Int) {
        mDigit = digit
        showLast()
    }

    /** last is in USD; it is shown converted to the valuation currency. */
    fun showTicker(last: Double) {
        mLast = last
        showLast()
    }

    fun clear() {
        mLast = 0.0
        tvLastPrice.text = ""
    }

    private fun showLast() {
        if (mLast > 0) {
            tvLastPrice.text = mNativeMark + limitFmtHalfUp(mDigit, mLast * ExchangeRateStore.getUsdCnyRate())
        }
    }
}
