/*
 * Fills a C2C order confirmation dialog in one of two modes, "payment_confirm" or "payment_paid",
 * chosen by the type string given to show(). show() must run first: it sets the labels, the amount
 * and the payment-account text, wires cancel and confirm to onPaidDialogCallback, and may start a
 * countdown that ticks once a second. The remaining seconds are stored in the tag of the countdown
 * view, which is read and rewritten on every tick on the main thread. The host reports errors
 * through showErrMsg and clears them with hideErrMsg.
 */
package com.caltezo.otc.c2c.ui.order.detail.dialog

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.otc.R
import com.caltezo.otc.b2c.customer.order.util.ExpiryFormatter
import com.caltezo.otc.c2c.bean.C2COrderDetail
import com.caltezo.otc.c2c.bean.UserReceiptAccountVo
import com.caltezo.rxutils.RxClickUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class C2CPaymentPaidDialogContentView(context: Context) : FrameLayout(context) {

    private val tvTotal: TextView by bindView(R.id.tv_total)
    private val tvType: TextView by bindView(R.id.tv_type)
    private val tvTitle: TextView by bindView(R.id.tv_title)
    private val tvRemain: TextView by bindView(R.id.tv_count_down)
    private val tvTypeLabel: TextView by bindView(R.id.tv_type_label)
    private val tvTotalLabel: TextView by bindView(R.id.tv_total_label)
    private val etTradePwd: EditText by bindView(R.id.et_trade_pwd)
    private val tvErrorMsg: TextView by bindView(R.id.tv_error_msg)
    private val cancel: TextView by bindView(R.id.cancel)
    private val confirm: TextView by bindView(R.id.confirm)

    /**
     * Holds the running interval subscription. It is disposed when the time runs out or when the
     * view is detached.
     */
    private var countdownDisposable: Disposable? = null

    /**
     * Set by show(). It picks the strings used by setDefaultText and setCountDownText, and any
     * value other than the two known modes falls back to the receipt strings.
     */
    private var paymentType: String? = null

    /**
     * Only the "payment_confirm" branch reads this. There, false hides the password field.
     */
    private var needTradePwd: Boolean = true

    init {
        View.inflate(context, R.layout.dialog_otc_payment_paid, this)
    }

    /**
     * countDown is in seconds. A value of zero or less keeps the text without a countdown and
     * starts no timer. An unknown type leaves the layout's own label texts.
     */
    fun show(data: C2COrderDetail, account: UserReceiptAccountVo, needTradePwd: Boolean, type: String, countDown: Int) {
        this.needTradePwd = needTradePwd
        this.paymentType = type
        when (type) {
            "payment_confirm" -> {
                tvTitle.text = context.getString(R.string.confirm_receipt)
                tvTypeLabel.text = context.getString(R.string.payment_methods)
                tvTotalLabel.text = context.getString(R.string.payment_amount)
                confirm.text = context.getString(R.string.otc_order_confirm)
                etTradePwd.visibility = if (this.needTradePwd) View.VISIBLE else View.GONE
            }
            "payment_paid" -> {
                tvTitle.text = context.getString(R.string.confirm_the_payment)
                tvTypeLabel.text = context.getString(R.string.terms_of_payment)
                tvTotalLabel.text = context.getString(R.string.the_payment_amount)
                confirm.text = context.getString(R.string.otc_order_paid)
            }
        }
        // For example, a currency of "usdt" is shown as "USDT" after the formatted amount.
        tvTotal.text = "${formatDecimal(data.quoteAmount)} ${data.quoteCurrency.toUpperCase()}"
        // The interval emits its first tick one second after start, so this text fills the gap
        // until then.
        setDefaultText(tvRemain)
        showPayInfo(account)
        // Runs on every call to show(), so the click handlers are set again each time.
        setListener()
        // remaining seconds are kept in the tag of tvRemain
        tvRemain.tag = countDown
        // The tag must hold an Int before the first tick, because the tick casts it back with as
        // Int.
        if (countDown > 0) {
            countdown()
        }
    }

    private fun setListener() {
        cancel.setOnClickListener {
            onPaidDialogCallback?.onCancelClick()
        }
        // Passes whatever the password field holds, even when the field is hidden.
        RxClickUtils.onDebouncedClick(confirm, View.OnClickListener {
            onPaidDialogCallback?.onConfirmClick(etTradePwd.text.toString())
        })
    }

    fun showPayInfo(account: UserReceiptAccountVo) {
        // The type is uppercased first, so "alipay" also matches "ALIPAY".
        when (account.type.toUpperCase()) {
            "ALIPAY" -> {
                tvType.text = Html.fromHtml(context.getString(R.string.c2c_order_detail_pay_info_alipay, context.getString(R.string.text_color), account.accountNo))
            }
            "WXPAY" -> {
                tvType.text = Html.fromHtml(context.getString(R.string.c2c_order_detail_pay_info_wxpay, context.getString(R.string.text_color), account.accountNo))
            }
            "BANK" -> {
                val bankNo = account.accountNo
                // Keeps only the last four characters, so "6222021234" becomes "1234". A null
                // number or one with four or fewer characters gives an empty string.
                val bankAccount = if (bankNo != null && bankNo.length > 4) bankNo.substring(bankNo.length - 4, bankNo.length) else ""
                tvType.text = Html.fromHtml(context.getString(R.string.c2c_order_detail_pay_info_bank, context.getString(R.string.text_color), account.bankName, bankAccount))
            }
            "WESTERN_UNION" -> {
                // The branches that show plain text set the title colour directly, since no HTML
                // colour markup is applied to them.
                tvType.text = context.getString(R.string.c2c_xilian)
                tvType.setTextColor(resources.getColor(R.color.title_color))
            }
            "PAY_NOW" -> {
                tvType.text = context.getString(R.string.c2c_paynow)
                tvType.setTextColor(resources.getColor(R.color.title_color))
            }
            "QIWI" -> {
                tvType.text = context.getString(R.string.c2c_qiwi)
                tvType.setTextColor(resources.getColor(R.color.title_color))
            }
            "SWIFT" -> {
                tvType.text = context.getString(R.string.c2c_swift)
                tvType.setTextColor(resources.getColor(R.color.title_color))
            }
            "PAYTM" -> {
                tvType.text = context.getString(R.string.c2c_paytm)
                tvType.setTextColor(resources.getColor(R.color.title_color))
            }
            "PAY_PAL" -> {
                tvType.text = context.getString(R.string.c2c_paypal)
                tvType.setTextColor(resources.getColor(R.color.title_color))
            }
            else -> {
                tvType.text = account.type
                tvType.setTextColor(resources.getColor(R.color.title_color))
            }
        }
    }

    private fun countdown() {
        // Ticks are delivered on the Android main thread, so the views can be updated inside the
        // consumer.
        countdownDisposable = Observable.interval(1, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> { var remainSeconds = tvRemain.tag as Int
                    when {
                        // Trace with countDown 2: tick 1 shows 1, tick 2 shows 0, and tick 3 lands
                        // here. So confirm stays enabled for about one second after the display
                        // reaches zero.
                        remainSeconds <= 0 -> {
                            confirm.isEnabled = false
                            countdownDisposable?.dispose()
                            remainSeconds = 0
                        }
                        else -> {
                            remainSeconds -= 1
                            // Decrements before formatting, so the first visible value is one less
                            // than countDown.
                            setCountDownText(tvRemain, ExpiryFormatter.ExpiryFormatterHolder.formatSeconds(remainSeconds))
                        }
                    }
                    // Writes the value back so the next tick continues from it. On the stopping
                    // tick the value is kept at 0.
                    tvRemain.tag = remainSeconds
                })
    }

    private fun setDefaultText(view: TextView) {
        view.text = context.getString(when (paymentType) {
            "payment_confirm" -> R.string.payment_receipt_without_countdown
            "payment_paid" -> R.string.confirm_the_payment_without_countdown
            else -> R.string.payment_receipt_without_countdown
        })
    }

    private fun setCountDownText(view: TextView, time: String) {
        // Each format receives the orange colour, the formatted time and the text colour. The
        // result is then rendered as HTML.
        val string = when (paymentType) {
            "payment_confirm" -> context.getString(R.string.payment_receipt_countdown,
                    context.getString(com.caltezo.core.R.string.primary_orange_color), time, context.getString(com.caltezo.core.R.string.text_color))
            "payment_paid" -> context.getString(R.string.confirm_the_payment_countdown,
                    context.getString(com.caltezo.core.R.string.primary_orange_color), time, context.getString(com.caltezo.core.R.string.text_color))
            else -> context.getString(R.string.payment_receipt_countdown,
                    context.getString(com.caltezo.core.R.string.primary_orange_color), time, context.getString(com.caltezo.core.R.string.text_color))
        }
        view.text = Html.fromHtml(string)
    }

    /**
     * While this is null, cancel and confirm clicks do nothing.
     */
    var onPaidDialogCallback: PaidDialogCallback? = null

    interface PaidDialogCallback {

        fun onCancelClick()

        fun onConfirmClick(tradePwd: String)

    }

    /**
     * Stops the ticking once the view leaves the window, so no further updates hit a detached
     * dialog.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countdownDisposable?.dispose()
    }

    fun showErrMsg(msg: String) {
        tvErrorMsg.text = msg
        tvErrorMsg.visibility = View.VISIBLE
    }

    fun hideErrMsg() {
        // INVISIBLE keeps the error line's space in the layout, unlike GONE.
        tvErrorMsg.visibility = View.INVISIBLE
    }
}
