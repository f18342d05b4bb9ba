/*
 * Drives the bottom action bar of a C2C order detail screen: show() picks the unpaid or paid
 * layout from the order status, the buy or sell side and the payment status, and wires its buttons
 * to the Callback. Two RxJava timers run alongside it. One hides the cancel button once cancelTime
 * minutes have passed since createdDate; the other counts down the remaining seconds kept in a
 * TextView tag and reports timeout. The callback should be set before show(), because show() calls
 * it right away, and onDetachedFromWindow() disposes both timers.
 */
package com.caltezo.otc.c2c.ui.order.detail.view

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.otc.R
import com.caltezo.otc.b2c.customer.order.util.ExpiryFormatter
import com.caltezo.otc.c2c.bean.C2COrderDetail
import com.caltezo.otc.c2c.ui.order.C2COrderUtil
import com.caltezo.otc.c2c.ui.order.contact.OtcContactOthersFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * c2c订单详情底部操作view
 *
 */
class C2COrderDetailOperateView(context: Context) : FrameLayout(context) {
    private val etTradePwd: EditText by ViewFinder.bindView(this, R.id.et_trade_pwd)//交易密码
    private val tvRemain: TextView by ViewFinder.bindView(this, R.id.tv_remain)//剩余时间
    private val tvPaidRemain: TextView by ViewFinder.bindView(this, R.id.tv_paid_remain)//剩余时间
    private val tvPayTip: TextView by ViewFinder.bindView(this, R.id.tv_pay_tip)//底部submit上面的tip
    private val tvSubmit: TextView by ViewFinder.bindView(this, R.id.tv_submit)//提交已付款
    private val llSubmit: LinearLayout by ViewFinder.bindView(this, R.id.ll_submit)//提交已付款
    private val tvTelContact: TextView by ViewFinder.bindView(this, R.id.tv_tel_contact)//电话联系他们
    private val tvPaidTelContact: TextView by ViewFinder.bindView(this, R.id.tv_paid_tel_contact)//电话联系他们
    private val tvChatOnline: TextView by ViewFinder.bindView(this, R.id.tv_chat_online)//在线聊天
    private val tvPaidChatOnline: TextView by ViewFinder.bindView(this, R.id.tv_paid_chat_online)//在线聊天
    private val llUnpaid: LinearLayout by ViewFinder.bindView(this, R.id.ll_unpaid)
    private val llPaid: LinearLayout by ViewFinder.bindView(this, R.id.ll_paid)
    private val llAutoPaidTime: LinearLayout by ViewFinder.bindView(this, R.id.ll_auto_paid_time)
    /**
     * Holds the single remaining-time countdown, so starting it for one TextView stops the ticking
     * of the other.
     */
    private var countDownDisposable: Disposable? = null
    /**
     * Both submit listeners read this field when clicked, so later changes through
     * setIsNeedTradeNeed take effect without calling show() again.
     */
    private var isNeedTradePwd = true//是否需要交易密码才能操作
    private var isPaymentReceived = false//是否已收到打款
    private var disposable: Disposable? = null//取消按钮延时隐藏
    /**
     * Epoch milliseconds, compared against System.currentTimeMillis() in startCountdown; it stays
     * 0 until show() reaches the "new" path.
     */
    private var createdDate: Long = 0//创建时间
    /**
     * Minutes; show() overwrites it only when given a non-null value, so a null keeps the previous
     * value, starting at 1.
     */
    private var cancelTime = 1//取消按钮倒计时（分钟）

    /**
     * While this is null every callback call is skipped, including those made during show().
     */
    var callback: Callback? = null

    init {
        View.inflate(context, R.layout.view_otc_order_detail_operate, this)
    }

    /**
     * 开始取消按钮倒计时
     */
    private fun startCountdown() {
        // Example: with cancelTime 15 the limit is 900000 ms; an order created 240000 ms ago keeps
        // the cancel button visible and schedules hiding it 660000 ms later.
        val now = System.currentTimeMillis()
        val cancelTimeLimit = cancelTime * 60 * 1000
        if (now - createdDate < cancelTimeLimit) {
            callback?.setCancelVisible(true)
            // Disposing first stops an older timer from hiding the button early when
            // setCancelCountDownTime restarts the countdown.
            disposable?.dispose()
            disposable = Observable.timer(cancelTimeLimit - (now - createdDate), TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe {
                callback?.setCancelVisible(false)
            }
        } else {
            callback?.setCancelVisible(false)
        }
    }

    /**
     * Without disposing, both timers would keep firing callbacks after the view has left the
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownDisposable?.dispose()
        disposable?.dispose()
    }

    /**
     * 展示整个页面
     */
    fun show(data: C2COrderDetail, isNeedTradePwd: Boolean, cancelTime: Int?, orderStatus: String) {
        showChatOnline(tvChatOnline)
        showChatOnline(tvPaidChatOnline)
        // Any status other than "new" shows the paid layout and returns early, so no timer starts
        // and no remaining-time tag is set.
        if (orderStatus != "new") {
            llPaid.visibility = View.VISIBLE
            llAutoPaidTime.visibility = View.GONE
            tvPaidTelContact.visibility = View.GONE
            return
        }
        if (cancelTime != null) {
            this.cancelTime = cancelTime
        }
        this.createdDate = data.createdDate
        showTelContact(tvTelContact, data)
        showTelContact(tvPaidTelContact, data)
        this.isNeedTradePwd = isNeedTradePwd
        val isBuy = C2COrderUtil.isBuy(data)
        if (isBuy) {//买 已确认付款/等待支付/支付时间到
            tvSubmit.setText(R.string.otc_order_paid)
            if (data.paymentStatus == "unpaid") {//等待支付
                llUnpaid.visibility = View.VISIBLE
                llPaid.visibility = View.GONE
                tvPayTip.text = context.getString(R.string.c2c_order_detail_operate_buy_tip)
                tvPayTip.visibility = View.VISIBLE
                llSubmit.isEnabled = true
                tvSubmit.isEnabled = true
                tvRemain.isEnabled = true
                // Passes the nullable argument itself, not the cancelTime field after the
                // fallback.
                callback?.setCancel(cancelTime)
                // tvRemain.tag holds the remaining seconds as an Int; the else branch further down
                // sets it before any click can happen.
                llSubmit.setOnClickListener { callback?.onPaymentPaid(this.isNeedTradePwd, tvRemain.tag as Int) }
                startCountdown()
            } else {
                llUnpaid.visibility = View.GONE
                llPaid.visibility = View.VISIBLE
                llAutoPaidTime.visibility = View.VISIBLE
                callback?.setCancelVisible(false)
                tvPayTip.visibility = View.GONE
            }
            this.isPaymentReceived = false
        } else {//卖 确认收款/待收款
            // On the sell side the cancel button stays hidden and the unpaid layout stays shown;
            // payment status only enables or disables submitting.
            callback?.setCancelVisible(false)
            tvSubmit.setText(R.string.otc_order_confirm)
            llUnpaid.visibility = View.VISIBLE
            llPaid.visibility = View.GONE
            if (data.paymentStatus == "unpaid") {
                this.isPaymentReceived = false
                tvPayTip.visibility = View.GONE
                llSubmit.isEnabled = false
                tvSubmit.isEnabled = false
                tvRemain.isEnabled = false
            } else {
                this.isPaymentReceived = true
                tvPayTip.text = context.getString(R.string.c2c_order_detail_operate_sell_tip)
                tvPayTip.visibility = View.VISIBLE
                llSubmit.isEnabled = true
                tvSubmit.isEnabled = true
                tvRemain.isEnabled = true
                // This reads the field at click time, so a later setIsNeedTradeNeed call applies,
                // as in the buy listener.
                llSubmit.setOnClickListener { callback?.onPaymentConfirmed(this.isNeedTradePwd, tvRemain.tag as Int) }
            }
        }
        // Only a paid buy order counts down on the paid layout's text; every other case that gets
        // here uses tvRemain.
        if (isBuy && data.paymentStatus == "paid") {
            //已确认的买单，展示已确认的布局，已支付，展示剩余时间
            tvPaidRemain.text = ExpiryFormatter.ExpiryFormatterHolder.formatSeconds(data.expiredAfterSeconds)
            tvPaidRemain.tag = data.expiredAfterSeconds
            startRemainCountdown(tvPaidRemain)
        } else {
            tvRemain.text = ExpiryFormatter.ExpiryFormatterHolder.formatSeconds(data.expiredAfterSeconds)
            tvRemain.tag = data.expiredAfterSeconds
            startRemainCountdown(tvRemain)//开始倒计时
        }
    }

    private fun showChatOnline(view: View) {
        view.setOnClickListener { callback?.chatOnline() }

    }

    /**
     * 展示电话联系
     */
    private fun showTelContact(view: TextView, data: C2COrderDetail) {
        // Visibility and click handling both depend on showContractInfo; the cast below throws if
        // the view's context is not a FragmentActivity.
        view.visibility = if (data.orderDetailUserVo.showContractInfo) View.VISIBLE else View.GONE
        if (data.orderDetailUserVo.showContractInfo) {
            view.setOnClickListener {
                val fragment = OtcContactOthersFragment.newInstance(data.publicOrderId.toString())
                fragment.show((context as FragmentActivity).fragmentManager, fragment.javaClass.name)
            }}
    }

    /**
     * 开始倒计时
     */
    private fun startRemainCountdown(view: TextView) {
        countDownDisposable?.dispose()
        // Ticks on the main thread, first after one second. Example: a tag of 2 shows 1, then 0,
        // and on the third tick disables submitting and calls onTimeout.
        countDownDisposable = Observable.interval(1, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe {
            var remain = view.tag as Int
            if (remain <= 0) {
                // These three views are disabled even when the countdown is running on
                // tvPaidRemain.
                llSubmit.isEnabled = false
                tvSubmit.isEnabled = false
                tvRemain.isEnabled = false
                // Disposing inside the subscriber stops further ticks, so onTimeout fires once for
                // each countdown.
                countDownDisposable?.dispose()
                callback?.onTimeout()
                remain = 0
            } else {
                remain -= 1
                view.text = ExpiryFormatter.ExpiryFormatterHolder.formatSeconds(remain)
            }
            // Writing the value back to the tag keeps the count across ticks and gives click
            // listeners the current remaining seconds.
            view.tag = remain
        }
    }

    /**
     * 是否交易是需要输入交易密码
     */
    fun setIsNeedTradeNeed(isNeedTradePwd: Boolean) {
        // Only changes the flag passed on later submit clicks; the layout is not redrawn.
        this.isNeedTradePwd = isNeedTradePwd
    }

    /**
     * Reuses the stored createdDate; if show() has not set it yet, the elapsed time is huge and
     * the cancel button is hidden at once.
     */
    fun setCancelCountDownTime(cancelTime: Int) {
        this.cancelTime = cancelTime
        startCountdown()
    }

    /**
     * Implemented by the host screen, which owns the cancel button and performs payment,
     * confirmation, timeout handling and chat.
     */
    interface Callback {
        fun setCancel(cancelTime: Int?)
        fun setCancelVisible(visible: Boolean)
        /**
         * c2c买单支付成功
         */
        fun onPaymentPaid(isNeedTradePwd: Boolean, remain: Int)
        /**
         * 订单超时
         */
        fun onTimeout()

        /**
         * c2c订单确认
         */
        fun onPaymentConfirmed(isNeedTradePwd: Boolean, remain: Int)

        /**
         * 在线聊天
         */
        fun chatOnline()
    }
}
