/*
 * Drives the C2C order-publishing form: it reads price, floating-percent and amount input,
 * recomputes unit price and total money, and reports whether an order may be sent. Each text
 * watcher stores its parsed value and calls calculate, which derives the floating price from the
 * index price when that mode is active, writes the total and passes legality to the send-order
 * callback. Scale setters are meant to run through configCoin before typing, since they set input
 * limits and the digits carried in publishData. Switching price type disables manual price entry
 * and triggers a recalculation. sendOrder hands the final values and publishData to the publish
 * callback.
 */
package com.caltezo.otc.c2c.ui.trade.publish.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.caltezo.core.app.AppContextHolder
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.limitFmt
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toSafeLong
import com.caltezo.core.ktx.formatRoundedPlain
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2CPublishConfirmData
import com.caltezo.otc.common.bean.C2CDoubleRange
import com.caltezo.otc.common.bean.OtcCoin
import com.caltezo.otc.common.extension.handleDigitPoint
import com.caltezo.otc.common.wiget.C2CInputView

class C2CTradeInputView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attributeSet, defStyle) {
    /**
     * Ordered map of price-type code to label; insertion order decides the cycling order in
     * PriceTypeClickListener, fixed first, then floating.
     */
    private val priceTypeMap = linkedMapOf(
            1 to AppContextHolder.getContext().getString(R.string.c2c_publish_fixed),
            2 to AppContextHolder.getContext().getString(R.string.c2c_publish_floatling)
    )

    companion object {
        const val COMMON_ORDER = 1 // 普通订单
        const val BLOCK_ORDER = 2 // 大宗订单

        const val FIXED_PRICE = 1
        const val FLOATING_PRICE = 2

        // Labels are resolved from the application context when the companion object is first
        // initialised, not per view instance.
        val DELEGATE_ORDER_TYPE_MAP = linkedMapOf(
                COMMON_ORDER to AppContextHolder.getContext().getString(R.string.c2c_common_order),
                BLOCK_ORDER to AppContextHolder.getContext().getString(R.string.c2c_block_order)
        )
    }

    var cpl_select_price_type: C2CPublishUserLimitView? = null // 价格类型选择

    var c2c_input_floating_percent: C2CInputView? = null
    var c2c_input_price: C2CInputView? = null
    var c2c_input_amount: C2CInputView? = null
    var c2c_total_money: C2CInputView? = null

    /**
     * Receives, in order: isBuy, price type, floating rate as a fraction, unit price, amount and
     * the shared publishData.
     */
    private var callBack: ((Boolean, Int, Double, Double, Double, C2CPublishConfirmData) -> Unit)? = null
    private var sendOrderEnableCallback: ((Boolean) -> Unit)? = null
    private var coin: OtcCoin? = null
    /**
     * Stays -1.0 until setIndexPrice runs; in floating mode this yields a negative price, so
     * calculate keeps sending disabled through its floatingPrice > 0 check.
     */
    private var indexPrice = -1.0
    private var priceDigit = 2
    private var totalMoneyDigit = 2
    private var amountDigit = 0
    /**
     * Assigning this directly changes neither the label nor whether the price field is editable;
     * PriceTypeClickListener updates both.
     */
    var currentPriceType = FIXED_PRICE
    var mChangeDelegateOrderTypeCallback: ((Int) -> Unit)? = null
    private var floatingPrice = 0.0 // 当前单价
    private var amount = 0.0
    /**
     * Percent of the index price, so 100.0 means exactly the index price; it is only refreshed
     * while floating mode is active.
     */
    private var floatRate = 100.0
    var tradeInputLegal: Boolean = false // 交易输入合法性
    var sendOrderEnabled: Boolean = false // 下单按钮可用性

    /**
     * Carries the digit scales written by the set*Digit methods and is handed unchanged to the
     * publish callback.
     */
    private val publishData = C2CPublishConfirmData()

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.c2c_trade_input_view, this)
        c2c_input_floating_percent =       find(R.id.c2c_input_floating_percent)
        c2c_input_price =                  find(R.id.c2c_input_price)
        c2c_input_amount =                 find(R.id.c2c_input_amount)
        c2c_total_money =                  find(R.id.c2c_total_money)

        // 初始化价格类型选择
        cpl_select_price_type = find(R.id.cpl_price_type)
        updatePriceTypeText()

        setListener()
    }

    /**
     * 更新价格类型文本
     */
    private fun updatePriceTypeText() {
        cpl_select_price_type?.setText(priceTypeMap[currentPriceType])
    }

    private fun setListener() {
        c2c_input_amount?.setOnTextChange { v ->
            try {
                // An empty field counts as zero, which makes checkEffective clear the total and
                // disable sending.
                amount = if (v.isEmpty()) {
                    0.0
                } else {
                    v.toSafeDouble()
                }
                calculate()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cpl_select_price_type?.setOnClickListener(PriceTypeClickListener(this@C2CTradeInputView))
        c2c_input_floating_percent?.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Recalculates on every percent edit; in fixed mode calculate skips the rate step
                // but still refreshes the total.
                s?.toString().handleDigitPoint(2, c2c_input_floating_percent?.editText)
                calculate()
            }
        })
        c2c_input_price?.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.toString().handleDigitPoint(priceDigit, c2c_input_price?.editText)
                try {
                    // With priceDigit 2, "1.234" returns here and floatingPrice keeps its previous
                    // value; text without a dot throws on get(1), is caught, and parsing
                    // continues.
                    if (s?.split('.')?.get(1)?.length!! > priceDigit) {
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    floatingPrice = if (s != null && s.isNotEmpty())
                        s.toString().toSafeDouble() else 0.0
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // 价格可手动输入时才重新计算
                if (c2c_input_price?.editText!!.isEnabled) {
                    // In floating mode calculate writes this field itself, and the field is
                    // disabled then, so this check stops that write from re-entering calculate.
                    calculate()
                }
            }
        })
    }

    /**
     * floatRate is converted to a fraction here, e.g. 105.0 becomes 1.05; in fixed mode it carries
     * whatever rate was last computed, 100.0 at first.
     */
    fun sendOrder() {
        callBack?.invoke(isBuy, currentPriceType, floatRate / 100, floatingPrice, amount, publishData)
    }

    @SuppressLint("")
    private fun calculate() {
        try {
            // Example: index price 7.0 and percent 105 give floatRate 105.0 and floatingPrice 7.0
            // × 1.05 = 7.35, shown limited to priceDigit decimals.
            if (currentPriceType == FLOATING_PRICE) {
                floatRate = if (c2c_input_floating_percent!!.text.isNotEmpty()) {
                    BigSafeDecimal(c2c_input_floating_percent!!.text).toSafeDouble()
                } else {
                    100.0
                }
                floatingPrice = indexPrice * (floatRate / 100)
                c2c_input_price?.setText(limitFmt(priceDigit, floatingPrice))
            }
            if (checkEffective()) {
                c2c_total_money?.setText(limitFmt(totalMoneyDigit, floatingPrice * amount))
                // Example: price 7.35 and amount 10 give total 73.5; sending is enabled only when
                // both values are positive.
                setSendOrderEnable((amount > 0 && floatingPrice > 0))
            }
        } catch (e: Exception) {
            setSendOrderEnable(false)
            e.printStackTrace()
        }
    }

    private fun setSendOrderEnable(enable: Boolean) {
        // Only tradeInputLegal is updated here; the listener then receives the same value.
        this.tradeInputLegal = enable
        sendOrderEnableCallback?.invoke(tradeInputLegal)
    }

    private fun checkEffective(): Boolean {
        var isEffective = false
        // Requires both fields to have text and both parsed values to be non-zero; otherwise the
        // total is blanked and sending disabled as a side effect.
        if (c2c_input_price!!.text.isNotEmpty() &&
                c2c_input_amount!!.text.isNotEmpty() &&
                floatingPrice != 0.0 &&
                amount != 0.0) {
            isEffective = true
        } else {
            c2c_total_money?.setText("")
            setSendOrderEnable(false)
        }
        return isEffective
    }

    fun setCallBack(callBack: (Boolean, Int, Double, Double, Double, C2CPublishConfirmData) -> Unit) {
        this.callBack = callBack
    }

    fun setSendOrderEnableCallback(callback: (Boolean) -> Unit) {
        this.sendOrderEnableCallback = callback
    }

    fun configCoin(coin: OtcCoin) {
        this.coin = coin
        try {
            // If legal or its quote currency is null, the exception skips every later line,
            // leaving the digit scales and amount mark at their previous values.
            c2c_total_money?.setMarkStr(coin.legal!!.quoteCurrency!!.toUpperCase())
            setLegalDigit(coin.digital?.quotePriceScale ?: 2)
            setTotalMoneyDigit(coin.digital?.quoteScale ?: 2)
            setAmountDigit(coin.digital!!.baseScale)
            c2c_input_amount?.setMarkStr(coin.digital!!.baseCurrency!!.toUpperCase())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setIndexPrice(indexPrice: Double) {
        this.indexPrice = indexPrice
    }

    /**
     * Updates the local scale, the value sent in publishData and the input field's digit limit
     * together, so all three stay in step.
     */
    fun setLegalDigit(digit: Int) {
        priceDigit = digit
        publishData.priceDigit = digit
        c2c_input_price?.maxDigit = digit
    }

    fun setTotalMoneyDigit(digit: Int) {
        totalMoneyDigit = digit
        publishData.totalMoneyDigit = digit
        c2c_total_money?.maxDigit = digit
    }

    fun setAmountDigit(digit: Int) {
        amountDigit = digit
        c2c_input_amount?.maxDigit = digit
        publishData.amountDigit = digit
    }

    private var isBuy = true
    fun setBuySellType(isBuy: Boolean) {
        this.isBuy = isBuy
        if (this.isBuy) {
            c2c_input_amount?.setHint(context.getString(R.string.c2c_please_input_buy_amount))
        } else {
            c2c_input_amount?.setHint(context.getString(R.string.c2c_please_input_sell_number))
            val str = context.getString(R.string.kyc_limit_all)
            c2c_input_amount?.setSubText(str)
        }
    }

    fun setConfirmEnable(confirmEnable: Boolean) {
        setSendOrderEnable(confirmEnable)
    }

    /**
     * 全部按钮点击回调
     */
    fun setNumberSubClick(callback: () -> Unit) {
        c2c_input_amount?.setSubClick(callback)
    }

    /**
     * 设置数量输入内容
     */
    fun setNumberContent(available: Double) {
        // The Double is converted with toPlainString before being placed in the amount field.
        c2c_input_amount?.requestFocus()
        val str = BigSafeDecimal(available.toString()).toPlainString()
        c2c_input_amount?.setText(str)
    }

    /**
     * 代币可用数量
     */
    fun setNumberHint(available: String) {
        // 科学计数法转普通数字并且截取精度
        val digit = c2c_input_amount!!.maxDigit
        var availableNum =
                if (available.contains("") || available.contains("")) {
                    BigSafeDecimal(available).toPlainString()
                } else {
                    available
                }
        if (availableNum.isNotEmpty()) {
            if (availableNum.contains(".")) {
                // Example: with digit 0, "12.5" becomes "12"; with digit 2, "1.2345" is rounded to
                // two places by formatRoundedPlain.
                if (digit == 0) { // 代币精度为零隐藏小数点
                    availableNum = availableNum.split(".").get(0)
                } else if (availableNum.split(".").get(1).length > digit) {
                    availableNum = formatRoundedPlain(digit, availableNum)
                }
            } else {
                // Whole numbers with leading zeros are normalised through a Long, e.g. "007"
                // becomes "7".
                if (availableNum.startsWith("0") && availableNum.length > 1)
                    availableNum = availableNum.toSafeLong().toString()
            }
            if (availableNum.trim().substring(0) == "") {
                availableNum = "" + availableNum
            }
        }
        c2c_input_amount?.setHint(context.getString(R.string.c2c_coin_available, availableNum))
    }

    private var isCertifiedUser = false // 是否合规认证
    private var businessType = ""// 交易类型
    /**
     * 保存合规认证状态与交易类型
     */
    fun init(isCertifiedUser: Boolean, businessType: String) {
        this.isCertifiedUser = isCertifiedUser
        this.businessType = businessType

    }

    // 设置总金额提示
    fun setTotalMoneyHint(range: C2CDoubleRange?) {
        // A null range leaves the existing hint untouched.
        range?.let { it ->
            if (it.min == 0.0) {
                c2c_total_money?.setHint(context.getString(R.string.c2c_publish_total_money_hint,
                        if (it.isRightClose) "" + formatDecimal(it.max) else "<" + formatDecimal(it.max)))
            } else {
                c2c_total_money?.setHint(context.getString(R.string.c2c_publish_total_money_hint_full,
                        if (it.isLeftClose) "" + formatDecimal(it.min) else ">" + formatDecimal(it.min),
                        if (it.isRightClose) "" + formatDecimal(it.max) else "<" + formatDecimal(it.max)))
            }
        }
    }

    /**
     * 切换价格类型
     */
    private class PriceTypeClickListener(private val view: C2CTradeInputView) : View.OnClickListener {
        override fun onClick(v: View?) {
            val types = view.priceTypeMap.keys.toList()
            // Example: current type 1 is at index 0, so next is types[1] = 2, and from 2 it wraps
            // to 1; an unknown current type gives index -1 and therefore falls back to the first
            // key.
            val next = types[(types.indexOf(view.currentPriceType) + 1) % types.size]
            view.currentPriceType = next
            view.cpl_select_price_type?.setText(view.priceTypeMap[next])
            // 浮动价格由指数价计算，不可手动输入
            view.c2c_input_price?.editText?.isEnabled = next == FIXED_PRICE
            view.calculate()
        }
    }
}
