/*
 * Renders a place-order form for one C2C ad: the counterparty's profile, the ad's price and
 * limits, the payment icons, and amount and fiat-total inputs that stay in sync.
 * setOrderDetailData stores the ad in mData and fills every view from it. setAvailableNum and
 * setNeedTradePwd then adjust the balance text, the hint and the password row. Input listeners
 * route every edit through cal, which recomputes the other field from mData.price and decides
 * whether confirm is enabled. The confirm click hands amount, totalPrice and the password text to
 * the callback registered with setCallBack.
 */
package com.caltezo.otc.c2c.ui.trade.placeorder.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.formatDate
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.limitFmtFloor
import com.caltezo.core.ktx.limitFmtHalfUp
import com.caltezo.core.ktx.limitThousands
import com.caltezo.core.ktx.toRoundedDouble
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toSafeLong
import com.caltezo.core.ktx.formatRoundedPlain
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail
import com.caltezo.otc.c2c.ui.trade.view.C2CTradeFilterManager
import com.caltezo.otc.common.wiget.C2CInputView
import java.math.RoundingMode
import kotlin.math.min

/**
 * Every constructor ends in the three-argument one, which runs init, so the view fields below stay
 * null only until construction finishes.
 */
class C2CPlaceOrderView : FrameLayout {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Receives amount, totalPrice and the trade password text when confirm is clicked; while it is
     * null the click does nothing.
     */
    private var mCallBack: ((Double, Double, String) -> Unit)? = null

    /**
     * Inflates the layout into this view itself and looks up each child by id before wiring
     * anything.
     */
    fun init() {
        LayoutInflater.from(context).inflate(R.layout.c2c_trade_place_order, this)
        tv_name = find(R.id.tv_name)
        tv_amount = find(R.id.tv_amount)
        phi_regist_time = find(R.id.phi_regist_time)
        phi_kyc_level = find(R.id.phi_kyc_level)
        phi_time = find(R.id.phi_time)
        ll_note_container = find(R.id.ll_note_container)
        tv_note = find(R.id.tv_note)
        c2c_trade_order_price = find(R.id.c2c_trade_order_price)
        c2c_trade_order_num = find(R.id.c2c_trade_order_num)
        c2c_trade_order_total_price = find(R.id.c2c_trade_order_total_price)
        tv_can_use_coin = find(R.id.tv_can_use_coin)
        c2c_trade_order_confirm = find(R.id.c2c_trade_order_confirm)
        c2c_ll_payment = find(R.id.c2c_ll_payment)
        c2c_iv_vip = find(R.id.c2c_iv_vip)
        tv_trade_type = find(R.id.tv_trade_type)
        c2c_tv_alert = find(R.id.c2c_tv_alert)
        ll_trade_pwd = find(R.id.ll_trade_pwd)
        et_trade_pwd = find(R.id.et_trade_pwd)

        // These run after every find so their safe calls reach real views; run earlier, they would
        // silently do nothing.
        initView()
        setListener()
    }


    //view
    private var tv_name: TextView? = null
    private var tv_amount: TextView? = null
    private var phi_regist_time: PlaceHolderItemView? = null
    private var phi_kyc_level: PlaceHolderItemView? = null
    private var phi_time: PlaceHolderItemView? = null
    private var ll_note_container: LinearLayout? = null
    private var tv_note: TextView? = null

    private var c2c_trade_order_price: C2CInputView? = null
    private var c2c_trade_order_num: C2CInputView? = null
    private var c2c_trade_order_total_price: C2CInputView? = null
    private var tv_can_use_coin: TextView? = null
    private var c2c_trade_order_confirm: TextView? = null
    private var c2c_tv_alert: TextView? = null
    private var tv_trade_type: View? = null
    private var c2c_iv_vip: ImageView? = null
    private var c2c_ll_payment: LinearLayout? = null
    private var ll_trade_pwd: LinearLayout? = null
    private var et_trade_pwd: EditText? = null
    /**
     * Decimal places for the coin amount; it is 4 until setOrderDetailData replaces it with
     * baseScale, so setAvailableNum called before that formats with 4 places.
     */
    private var numberDigit: Int = 4

    //params
    private var availableNum = 0.0
    /**
     * Set only through setNeedTradePwd; when false, checkTradePwd never blocks the confirm button.
     */
    private var isNeedTradePwd = false

    /**
     * amount and totalPrice mirror the two inputs: cal derives one from the other, and the confirm
     * click sends both.
     */
    private var amount = 0.0
    private var totalPrice = 0.0
    private var totalMoneyDecimal = 2
    /**
     * The ad currently shown; while it is null, cal does nothing except hide the alert and disable
     * confirm.
     */
    private var mData: C2CTradeOrderDetail? = null

    //Time Format
    val TIME_FORMAT = "mm′ss″"
    /**
     * Placeholder that setOrderDetailData writes over the profile values when isBlack is true.
     */
    val emptyStr = "--.--"


    /**
     * Fills every view from one ad and records it in mData, which cal, computeTotalValue and
     * setAvailableNum read later. Payment icons are appended to c2c_ll_payment without removing
     * earlier ones. A side other than "buy" or "sell" leaves the colours, button label and balance
     * line untouched.
     */
    @SuppressLint("SetTextI18n")
    fun setOrderDetailData(data: C2CTradeOrderDetail, isBlack: Boolean) {
        this.mData = data

        //order type
        when (data.side) {
            "buy" -> { //sell
                // The ad's side is the creator's side, so a "buy" ad lets the user sell: red
                // styling, the creator's average payment time, and the user's coin balance shown.
                tv_trade_type?.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_red_color))
                phi_time?.key = context.getString(R.string.avg_pay_time)
                phi_time?.value = formatShortTime(data.creator.avgPaymentTime)

                c2c_trade_order_confirm?.text = context.getString(R.string.c2c_trade_sell)
                c2c_trade_order_confirm?.background = context.resources.getDrawable(R.drawable.c2c_btn_red_4)
                c2c_trade_order_num?.hint = context.getString(R.string.c2c_please_input_sell_num)
                tv_can_use_coin?.visibility = View.VISIBLE
            }
            "sell" -> {
                // On a "sell" ad the user buys, so the balance line is hidden and the creator's
                // average completion time is shown instead.
                tv_trade_type?.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_green_color))
                phi_time?.key = context.getString(R.string.avg_completed_time)
                phi_time?.value = formatShortTime(data.creator.avgCompleteTime)

                c2c_trade_order_confirm?.text = context.getString(R.string.c2c_trade_buy)
                c2c_trade_order_confirm?.background = context.resources.getDrawable(R.drawable.c2c_btn_green_4)
                c2c_trade_order_num?.hint = context.getString(R.string.c2c_please_input_buy_num)
                tv_can_use_coin?.visibility = View.GONE
            }
        }

        //vip type
        when (data.creator.type) {
            "certified" -> {
                // Only "certified" and "diamond" creators get a badge; any other type hides it.
                c2c_iv_vip?.setImageResource(R.drawable.icon_vip)
                c2c_iv_vip?.visibility = View.VISIBLE
            }
            "diamond" -> {
                c2c_iv_vip?.setImageResource(R.drawable.icon_vvip)
                c2c_iv_vip?.visibility = View.VISIBLE
            }
            else -> {
                c2c_iv_vip?.visibility = View.GONE
            }
        }

        //name
        tv_name?.text = data.creator.nickName;

        //success/total & rate
        val total = data.creator.completedOrderQuantity + data.creator.cancelledOrderQuantity
        // total is completed plus cancelled orders, shown in tv_amount as "(total/rate%)".
        val totalShrink = total?.limitThousands()

        // Stays "0" when both counts are zero, where the division would give NaN. Example: 45
        // completed and 5 cancelled gives 45.0 / 50 * 100 = 90.0, formatted with 0 decimals as
        // "90".
        var completeRate = "0"
        try {
            if (data.creator.completedOrderQuantity != 0 || data.creator.cancelledOrderQuantity != 0) {
                completeRate = (data.creator.completedOrderQuantity.toSafeDouble() / (data.creator.completedOrderQuantity + data.creator.cancelledOrderQuantity) * 100).formatDecimal(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        tv_amount?.text = "(${totalShrink}/${completeRate}%)"

        //registerTime
        phi_regist_time?.value = formatDate(data.creator.createdDate, "yyyy-MM-dd")
        //kyc
        phi_kyc_level?.value = "KYC${data.creator.kycLevel}"

        //note
        ll_note_container?.visibility = if (TextUtils.isEmpty(data.remark?.trim())) View.GONE else View.VISIBLE
        // The note block is hidden when remark is null, empty or only whitespace, but the text is
        // still assigned as received.
        tv_note?.text = data.remark

        //set max Num Decimal 设置数量输入框的小数位数
        //set max price Decimal 设置法币输入框的小数位数
        numberDigit = data.baseScale
        c2c_trade_order_num?.maxDigit = numberDigit
        c2c_trade_order_num?.markStr = data.baseCurrency.toUpperCase()

        totalMoneyDecimal = data.quoteScale
        c2c_trade_order_total_price?.maxDigit = totalMoneyDecimal
        c2c_trade_order_total_price?.markStr = data.quoteCurrency.toUpperCase()

        var quotePriceScale = data.quotePriceScale
        c2c_trade_order_price?.markStr = data.quoteCurrency?.toUpperCase()

        //set limit hint 设置法币输入框的限额提示
        val min = formatDecimal(data.quoteMinAmountPerOrder, totalMoneyDecimal)
        // Both limits use quoteScale decimals and go into the total field's hint.
        val max = formatDecimal(data.quoteMaxAmountPerOrder, totalMoneyDecimal)
        c2c_trade_order_total_price?.hint = context.getString(R.string.c2c_trade_limit_price, min, max)

        //set price
        c2c_trade_order_price?.maxDigit = quotePriceScale
        // The price shown is rounded HALF_UP to quotePriceScale; cal still multiplies by the
        // unrounded data.price.
        c2c_trade_order_price?.text = formatDecimal(data.price, quotePriceScale, RoundingMode.HALF_UP)

        // Uses the current availableNum; setAvailableNum calls it again once the balance arrives.
        updateAmountHint(data)

        //支付方式
        setPayment(data)

        //点击total
        setTotalClick(data)

        // Runs last so it overwrites the profile values and hints set above; the name, the order
        // counts and the inputs stay filled.
        if (isBlack) {
            phi_time?.value = emptyStr
            phi_regist_time?.value = emptyStr
            phi_kyc_level?.value = emptyStr
            c2c_trade_order_num?.hint = ""
            c2c_trade_order_total_price?.hint = ""
        }
    }

    private fun updateAmountHint(data: C2CTradeOrderDetail) {
        when (data.side) {
            "buy" -> {
                // Selling is capped by both the user's balance and the ad's remaining amount, e.g.
                // balance 0.5 and availableAmount 2 gives 0.5. computeTotalValue may lower it
                // further to fit the fiat maximum.
                val sellAmount = min(availableNum, data.availableAmount)
                computeTotalValue(data, sellAmount) { value, _ ->
                    val amountText = fmtNum(value)
                    c2c_trade_order_num?.hint = context.getString(R.string.c2c_order_sell_limit_amount_hint, amountText)
                }
            }
            "sell" -> {
                // Buying is capped only by what the ad still offers, before the fiat maximum is
                // applied.
                val buyAmount = data.availableAmount
                computeTotalValue(data, buyAmount) { value, _ ->
                    val amountText = fmtNum(value)
                    c2c_trade_order_num?.hint = context.getString(R.string.c2c_order_buy_limit_amount_hint, amountText)
                }
            }
        }
    }

    /**
     * Minutes and seconds are not zero-padded: 125 seconds gives "2′5″".
     */
    fun formatShortTime(seconds: Long): String {
        var minutes = seconds / 60
        var rest = seconds % 60

        return "$minutes′$rest″"
    }

    /**
     * 点击 total_price 计算个数
     */
    fun setTotalClick(data: C2CTradeOrderDetail) {
        // Both handlers fill the amount field with the largest allowed amount, then give focus
        // back to the view that was tapped.
        c2c_trade_order_total_price?.subClick = {
            this@C2CPlaceOrderView.totalClickFormat(data)
            this@C2CPlaceOrderView.c2c_trade_order_total_price?.requestFocus()
        }
        c2c_trade_order_num?.subClick = {
            this@C2CPlaceOrderView.totalClickFormat(data)
            this@C2CPlaceOrderView.c2c_trade_order_num?.requestFocus()
        }
    }

    /**
     * Same caps as updateAmountHint, but the result is written into the amount field instead of
     * its hint.
     */
    private fun totalClickFormat(data: C2CTradeOrderDetail) {
        when (data.side) {
            "buy" -> {
                var sellAmount = min(availableNum, data.availableAmount)

                computeTotalValue(data, sellAmount) { value, type -> setFormatValue(type, value) }
            }
            "sell" -> {
                var buyAmount = data.availableAmount

                computeTotalValue(data, buyAmount) { value, type -> setFormatValue(type, value) }
            }
        }
    }

    /**
     * Focuses the target field's edit text before writing value into it.
     */
    private fun setFormatValue(type: Int, value: String) {
        when (type) {
            FORMAT_AMOUNT -> {
                c2c_trade_order_num?.editText?.requestFocus()
                c2c_trade_order_num?.text = value
            }
            FORMAT_PRICE -> {
                c2c_trade_order_total_price?.editText?.requestFocus()
                c2c_trade_order_total_price?.text = value
            }

        }
    }

    /**
     * Estimates the fiat total as price times amount, floored to 2 decimals. When that exceeds
     * quoteMaxAmountPerOrder, the amount becomes max / price at numberDigit places. Example: price
     * 7, amount 1000, max 5000 gives a total of 7000, so the amount becomes 5000 / 7 = 714.2857.
     * It reads price from mData, which every shown caller sets before calling.
     */
    private fun computeTotalValue(data: C2CTradeOrderDetail, amount: Double, callBack: (value: String, type: Int) -> Unit) {
        val total = limitFmtFloor(2, mData!!.price * amount).toSafeDouble()

        val sellAmount: Double

        if (total > data.quoteMaxAmountPerOrder) {
            //超出法币限额,使用最大限额的个数
            sellAmount = (data.quoteMaxAmountPerOrder / mData!!.price).toRoundedDouble(numberDigit)
        } else {
            sellAmount = amount
        }
        // Converting through BigSafeDecimal keeps small doubles such as 2.97E-5 out of exponent
        // form. The callback always receives FORMAT_AMOUNT.
        callBack(BigSafeDecimal(sellAmount.toString()).toPlainString(), FORMAT_AMOUNT)
    }

    /**
     * Each method name is upper-cased and matched against the PaymentType values; a name with no
     * match creates an ImageView that is never added.
     */
    private fun setPayment(data: C2CTradeOrderDetail) {
        data.paymentMethods.forEach {
            val imageView = ImageView(context)
            when (it.toUpperCase()) {
                C2CTradeFilterManager.PaymentType.ALIPAY.value -> {
                    imageView.setImageResource(R.drawable.icon_alipayblue)
                    c2c_ll_payment?.addView(imageView)
                    val lp = imageView.layoutParams as LinearLayout.LayoutParams
                    // The layout params are read after addView because the LinearLayout supplies
                    // them on add; each icon then gets a 3dp end margin.
                    lp.marginEnd = dp2px(3f, imageView.context)
                }
                C2CTradeFilterManager.PaymentType.WXPAY.value -> {
                    imageView.setImageResource(R.drawable.c2c_icon_wechat)
                    c2c_ll_payment?.addView(imageView)
                    val lp = imageView.layoutParams as LinearLayout.LayoutParams
                    lp.marginEnd = dp2px(3f, imageView.context)
                }
                C2CTradeFilterManager.PaymentType.BANK.value -> {
                    imageView.setImageResource(R.drawable.icon_bank)
                    c2c_ll_payment?.addView(imageView)
                    val lp = imageView.layoutParams as LinearLayout.LayoutParams
                    lp.marginEnd = dp2px(3f, imageView.context)
                }
                C2CTradeFilterManager.PaymentType.PAY_NOW.value -> {
                    imageView.setImageResource(R.drawable.icon_paynow)
                    c2c_ll_payment?.addView(imageView)
                    val lp = imageView.layoutParams as LinearLayout.LayoutParams
                    lp.marginEnd = dp2px(3f, imageView.context)
                }
                C2CTradeFilterManager.PaymentType.PAYTM.value -> {
                    imageView.setImageResource(R.drawable.icon_paytm)
                    c2c_ll_payment?.addView(imageView)
                    val lp = imageView.layoutParams as LinearLayout.LayoutParams
                    lp.marginEnd = dp2px(3f, imageView.context)
                }
                C2CTradeFilterManager.PaymentType.SWIFT.value -> {
                    imageView.setImageResource(R.drawable.icon_swift)
                    c2c_ll_payment?.addView(imageView)
                    val lp = imageView.layoutParams as LinearLayout.LayoutParams
                    lp.marginEnd = dp2px(3f, imageView.context)
                }
                C2CTradeFilterManager.PaymentType.WEST_UNION.value -> {
                    imageView.setImageResource(R.drawable.icon_xilian)
                    c2c_ll_payment?.addView(imageView)
                    val lp = imageView.layoutParams as LinearLayout.LayoutParams
                    lp.marginEnd = dp2px(3f, imageView.context)
                }
                C2CTradeFilterManager.PaymentType.QIWI.value -> {
                    imageView.setImageResource(R.drawable.icon_qiwi)
                    c2c_ll_payment?.addView(imageView)
                    val lp = imageView.layoutParams as LinearLayout.LayoutParams
                    lp.marginEnd = dp2px(3f, imageView.context)
                }
                C2CTradeFilterManager.PaymentType.PAY_PAL.value -> {
                    imageView.setImageResource(R.drawable.icon_paypal)
                    c2c_ll_payment?.addView(imageView)
                    val lp = imageView.layoutParams as LinearLayout.LayoutParams
                    lp.marginEnd = dp2px(3f, imageView.context)
                }
            }
        }
    }

    fun setCallBack(callBack: (Double, Double, String) -> Unit) {
        this.mCallBack = callBack
    }

    /**
     * An amount edit parses into amount (empty means 0) and recomputes the total. A total edit is
     * rounded HALF_UP to totalMoneyDecimal and recomputes the amount. A failed parse leaves the
     * previous value in place.
     */
    private fun setListener() {
        c2c_trade_order_num?.onValueChanged { text ->
            try {
                amount = if (text.isNotEmpty()) text.toSafeDouble() else 0.0
            } catch (e: Exception) {
                e.printStackTrace()
            }

            cal(FORMAT_AMOUNT)
        }

        c2c_trade_order_total_price?.onValueChanged { text ->
            try {
                totalPrice = if (text.isNotEmpty()) limitFmtHalfUp(totalMoneyDecimal, text.toSafeDouble()).toSafeDouble() else 0.0
            } catch (e: Exception) {
                e.printStackTrace()
            }

            cal(FORMAT_PRICE)
        }

        // Password edits change no numbers; they only re-run the enable check through cal.
        et_trade_pwd?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                cal(FORMAT_TRADE_PWD)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Sends the stored amount and totalPrice rather than re-reading the inputs' text; only the
        // password is read at click time.
        c2c_trade_order_confirm?.setOnClickListener {
            mCallBack?.invoke(amount, totalPrice, et_trade_pwd?.text.toString())
        }
    }


    /**
     * FORMAT_AMOUNT: amount 3 at price 7.05 gives a total of 21.15, written to the total field.
     * FORMAT_PRICE: a total of 100 at price 7 gives 14.2857 with 4 digits, written to the amount
     * field. FORMAT_TRADE_PWD skips both recalculations and only re-checks the state.
     */
    private fun cal(type: Int) {
        if (mData != null) {
            if (type == FORMAT_AMOUNT) {
                totalPrice = limitFmtHalfUp(totalMoneyDecimal, amount * mData!!.price).toSafeDouble()
                c2c_trade_order_total_price!!.text = totalPrice.toBigDecimal().toPlainString()
            } else if (type == FORMAT_PRICE) {
                amount = (totalPrice / mData!!.price).toRoundedDouble(numberDigit)
                c2c_trade_order_num!!.text = BigSafeDecimal(amount.toString()).toPlainString()
            }
            // The alert shows when the amount exceeds the ad's availableAmount or rounds to zero
            // at numberDigit places (0.00001 with 4 digits counts as zero), or when the total is
            // not positive. The user's own balance is not checked here.
            if (amount > mData!!.availableAmount
                    || formatDecimal(amount, numberDigit).toSafeDouble() <= 0
                    || totalPrice <= 0) {
                c2c_tv_alert?.visibility = View.VISIBLE
                c2c_trade_order_confirm?.isEnabled = false
            } else {

                // A missing required password disables confirm but keeps the alert hidden, since
                // the amounts themselves are valid.
                if (!checkTradePwd()) {
                    c2c_tv_alert?.visibility = View.GONE
                    c2c_trade_order_confirm?.isEnabled = false
                } else {
                    c2c_tv_alert?.visibility = View.GONE
                    c2c_trade_order_confirm?.isEnabled = true
                }
            }

        } else {
            c2c_tv_alert?.visibility = View.GONE
            c2c_trade_order_confirm?.isEnabled = false
        }
    }

    //无交易密码默认true
    fun checkTradePwd(): Boolean {
        // A password made only of spaces counts as empty.
        return if (isNeedTradePwd) {
            !TextUtils.isEmpty(et_trade_pwd?.text.toString().trim())
        } else {
            true
        }
    }

    /**
     * The price input is made read-only, so only the amount and total fields can drive cal.
     */
    private fun initView() {
        c2c_trade_order_price?.editText?.isEnabled = false
        c2c_trade_order_num?.editText?.requestFocus()
    }

    /**
     * Overrides the button state only until the next cal call recomputes it.
     */
    fun confirmEnable(enable: Boolean) {
        c2c_trade_order_confirm?.isEnabled = enable
    }

    //设置用户的可用币数
    fun setAvailableNum(availableNum: Double, digitalCurrencySymbol: String) {
        // The balance text uses numberDigit as it stands at call time. The hint is refreshed only
        // if an ad is already loaded.
        this.availableNum = availableNum
        tv_can_use_coin?.text = context.getString(R.string.legal_can_use_coin,
                availableNum.formatDecimal(numberDigit),
                digitalCurrencySymbol.toUpperCase())
        mData?.let { updateAmountHint(it) }
    }

    fun setNeedTradePwd(needTradePwd: Boolean) {
        // Does not call cal, so the button state changes only on the next input edit.
        isNeedTradePwd = needTradePwd
        ll_trade_pwd?.visibility = if (needTradePwd) View.VISIBLE else View.GONE
    }

    /**
     * 针对科学计数法
     */
    private fun fmtNum(value: String): String {
        // Turns a numeric string into plain, trimmed text. Example: "2.97E-5" with numberDigit 4
        // becomes "0.0000297", which has more than 4 decimals and goes through
        // formatRoundedPlain(4, ...).
        var s: String = value //"2.97E-5"
        if (s.contains("e") || s.contains("E")) {
            s = BigSafeDecimal(s).toPlainString()
        }

        if (s.isEmpty()) {
            return s
        }

        //有小数点则 判断是否大于小数位
        if (s.contains(".")) {
            //最大小数是0
            s = if (numberDigit == 0) {
                // With numberDigit 0, everything after the point is dropped without rounding, so
                // "3.9" becomes "3".
                s.split(".")[0]
            } else {
                if (s.split(".")[1].length > numberDigit) {
                    formatRoundedPlain(numberDigit, s)
                } else {
                    s
                }
            }
        } else {
            //没有小数点
            //以0开始
            if (s.startsWith("0") && s.length > 1) {
                //去掉前面的0
                s = s.toSafeLong().toString()
            }
        }

        // Moves start forward past leading characters at or below space, then end backward past
        // trailing ones, leaving start..end around the visible text.
        var start = 0
        var end = s.length - 1
        var startTag = false
        while (start <= end) {
            val c = s[if (!startTag) start else end]
            val isBlank = c <= ' '
            if (!startTag) {
                if (!isBlank) {
                    //c为可视字符
                    startTag = true
                } else {
                    start++
                }
            } else {
                if (!isBlank) {
                    //c为可视字符
                    break
                } else {
                    end--
                }
            }
        }

        //获取 s 字符串去掉首尾不可视字符后的子串值chars
        val chars = s.subSequence(start, end + 1)
        // realS is only used to test for blankness; the method returns s untrimmed.
        val realS = chars.toString().substring(0)
        //去掉首尾不可视字符后为空则在前面补0
        if (realS == "") {
            // A string that is only whitespace gets a leading "0" added.
            s = "0" + s
        }

        return s
    }

    //FORMAT TYPE
    companion object {
        /**
         * Type tags that tell cal which field changed and tell setFormatValue which field to
         * write.
         */
        val FORMAT_AMOUNT = 1
        val FORMAT_PRICE = 2
        val FORMAT_TRADE_PWD = 3
    }


}
