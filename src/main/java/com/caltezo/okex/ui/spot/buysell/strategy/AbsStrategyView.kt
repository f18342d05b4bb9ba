/*
 * Base form for one order type. The constructor inflates the given layout and wires the percentage
 * buttons and the amount watcher. The owning page pushes state in through configType, configLimit,
 * setBalance, setLastPrice and setLogin. Each watched input change re-runs canPlaceOrder for the
 * status listeners. On confirm, handle validates and checks the balance, then showDialog asks the
 * user. sendOrder then sends the subclass's request, which fill stamps with side, account type,
 * password and the margin loan.
 */
package com.caltezo.okex.ui.spot.buysell.strategy

import android.content.Context
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.bean.spot.MarginDiscountData
import com.caltezo.biz.bean.spot.order.OrderReq
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.widget.SimpleTextWatcher
import com.caltezo.core.widget.ToastUtil
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.okex.R
import com.caltezo.okex.config.isEnableRechargeBtn
import com.caltezo.okex.ui.spot.buysell.BuySellFragment
import com.caltezo.okex.ui.spot.buysell.view.PriceSelectView
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.Flowable

/**
 * The form of one order type. Every form has an amount, the percentage buttons and the balance
 * row (layout view_strategy_amount); the subclasses add their own fields and build the request
 * their order type sends.
 *
 * A buy pays in the quote currency and a sell in the base currency, so [cost] is the amount of
 * the paying currency the order takes, the figure the balance check and the margin loan use.
 */
abstract class AbsStrategyView(context: Context, layoutId: Int) : FrameLayout(context), BaseStrategy {

    /**
     * "1" spot or "2" margin, set by setSystemType. fill sends it as the number 1 or 2, and it
     * decides whether a loan is asked for.
     */
    @JvmField protected var systemType = "1"

    /** 1 买入 2 卖出 */
    protected var tradeType = 1
    protected var coinPair: CoinPairsBean.CoinPairsItem? = null
    /**
     * Null until setBalance is called, and null again after setUnLogin.
     */
    @JvmField protected var balance: BalanceBean.Resp? = null
    /**
     * The price used when the form has no price of its own; set by setLastPrice and
     * setBuySellOnePrice.
     */
    protected var lastPrice = 0.0
    /**
     * Multiplier from setLastPrice that a subclass uses to show a price's converted value; 0 when
     * none was given.
     */
    protected var exchangeRate = 0.0
    protected var isLogin = false

    private val statusListeners = arrayListOf<OnStrategyStatusListener>()
    private val confirmListeners = arrayListOf<(Boolean) -> Unit>()
    private var rechargeCallback: (() -> Unit)? = null

    /**
     * When false, showDialog confirms at once without showing a dialog.
     */
    override var isAlwaysShowConfirmDialog: Boolean = true
    override var isShowBalanceCheckDialog: Boolean = true
    override var isShow: Boolean = false
        set(value) {
            field = value
            visibility = if (value) View.VISIBLE else View.GONE
        }

    protected val etAmount: EditText
    protected val tvAmountUnit: TextView
    protected val tvAvailable: TextView
    protected val tvRecharge: TextView
    protected val priceSelect: PriceSelectView

    /**
     * Every layout passed in must contain these ids, because the fields below are non-null.
     */
    init {
        LayoutInflater.from(context).inflate(layoutId, this)
        etAmount = findViewById(R.id.et_amount)
        tvAmountUnit = findViewById(R.id.tv_amount_unit)
        tvAvailable = findViewById(R.id.tv_available)
        tvRecharge = findViewById(R.id.tv_recharge)
        priceSelect = findViewById(R.id.view_price_select)
        tvRecharge.visibility = if (isEnableRechargeBtn()) View.VISIBLE else View.GONE
        tvRecharge.setOnClickListener { rechargeCallback?.invoke() }
        priceSelect.addOnSelectCallBack { onPercentSelected(it) }
        // Subclasses call watch on their own fields too, so edits to those fields also re-run
        // canPlaceOrder.
        watch(etAmount)
    }

    /** Inputs that change whether an order can be placed report it to the listeners. */
    protected fun watch(editText: EditText) {
        editText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                notifyStatus()
            }
        })
    }

    protected fun notifyStatus() {
        // canPlaceOrder is overridden by subclasses, so their extra fields count here as well.
        val can = canPlaceOrder()
        statusListeners.forEach { it.onStatusChanged(this, can) }
    }

    protected fun EditText.value(): Double = text.toString().toSafeDouble()

    protected fun EditText.isPositive(): Boolean = value() > 0

    /**
     * "btc_usdt" gives base "BTC" and quote "USDT". Before configLimit both are "". A symbol
     * without "_" gives the whole symbol as base and "" as quote.
     */
    protected fun base(): String = coinPair?.symbol?.split("_")?.getOrNull(0)?.toUpperCase() ?: ""

    protected fun quote(): String = coinPair?.symbol?.split("_")?.getOrNull(1)?.toUpperCase() ?: ""

    /**
     * Falls back to 8 digits until a pair is configured.
     */
    protected fun priceDigit(): Int = coinPair?.maxPriceDigit ?: 8

    protected fun sizeDigit(): Int = coinPair?.maxSizeDigit ?: 8

    protected fun isBuy() = tradeType == 1

    protected fun available(): Double = balance?.available.toSafeDouble()

    /** The currency an order of this side pays with. */
    protected fun payCurrency(): String = if (isBuy()) quote() else base()

    /** 本次委托占用的计价/标的币数量 */
    protected abstract fun cost(): Double

    /** The price the percentage buttons divide by when a buy amount is worked out. */
    protected abstract fun referencePrice(): Double

    /** Checks the fields and shows what is wrong; true when the order may be sent. */
    protected abstract fun validate(): Boolean

    /** The order's summary for the confirmation dialog. */
    protected abstract fun confirmText(): String

    /** Builds the request of this order type and sends it. */
    protected abstract fun request(pwd: String, coupon: MarginDiscountData?): Flowable<BaseResp<String>>

    /** The side, account, password and loan every request carries. */
    protected fun <T : OrderReq> T.fill(pwd: String, coupon: MarginDiscountData?): T {
        symbol = coinPair?.symbol
        side = tradeType
        // Inside this receiver a bare systemType is the request's field, so the view's string
        // needs the qualified this.
        systemType = if (this@AbsStrategyView.systemType == "2") 2 else 1
        tradePwd = pwd
        // A margin order whose cost is above the available balance asks for an automatic loan.
        // couponId is 0 when no coupon was picked.
        if (this@AbsStrategyView.systemType == "2" && getNeedBorrow().toSafeDouble() > 0) {
            autoBorrow = 1
            couponId = coupon?.couponId ?: 0
        }
        return this
    }

    protected fun service(): SpotApiService = RequestManager.createService(SpotApiService::class.java)

    protected fun onPercentSelected(percent: Double) {
        // The percent is a fraction of the balance. A buy with 100 USDT available, 0.5 and price
        // 20 gives 50 / 20 = 2.5 base. A sell of 0.5 with 3 available gives 1.5.
        val use = available() * percent
        if (isBuy()) {
            val price = referencePrice()
            // With no reference price, a buy leaves the amount unchanged.
            if (price > 0) {
                etAmount.setText((use / price).formatDecimal(sizeDigit()))
            }
        } else {
            etAmount.setText(use.formatDecimal(sizeDigit()))
        }
    }

    override fun setSystemType(systemType: String) {
        this.systemType = systemType
        // A margin order over the balance borrows the rest, so only spot warns about the balance.
        isShowBalanceCheckDialog = systemType == "1"
    }

    override fun getNeedBorrow(): String {
        // Cost 120 with 100 available needs 20, formatted to 8 decimals. Cost at or below the
        // balance gives "0".
        val need = cost() - available()
        return if (need > 0) need.formatDecimal(8) else "0"
    }

    /**
     * The part paid from the balance. With cost 120 and 100 available this is 100, and the other
     * 20 is getNeedBorrow.
     */
    override fun getUseAvail(): Double = Math.min(cost(), available())

    override fun setBuySellOnePrice(last: Double, isForce: Boolean) {
        // The base form only stores the price; isForce matters to forms that have a price field.
        lastPrice = last
    }

    override fun configType(type: Int) {
        tradeType = type
        // The paying currency depends on both the side and the pair, so configType and configLimit
        // both refresh the units and the available row.
        tvAmountUnit.text = base()
        showAvailable()
    }

    override fun configLimit(item: CoinPairsBean.CoinPairsItem) {
        coinPair = item
        tvAmountUnit.text = base()
        showAvailable()
    }

    override fun reset(resetConfig: BuySellFragment.ResetConfig) {
        if (resetConfig.isResetAmount) {
            etAmount.setText("")
            priceSelect.reset()
        }
    }

    override fun addOnChangedListener(listener: OnStrategyStatusListener) {
        statusListeners.add(listener)
    }

    override fun sendOrder(pwd: String, coupon: MarginDiscountData?, callback: (resp: BaseResp<String>?) -> Unit) {
        // Tagged with this view, so release cancels a pending reply. A failure reaches the
        // callback as null.
        request(pwd, coupon).subscribe(object : BaseHttpCallback<BaseResp<String>>(this) {
            override fun onResponse(resp: BaseResp<String>?): Boolean {
                callback(resp)
                return true
            }

            override fun onException(throwable: Throwable): Boolean {
                callback(null)
                return true
            }
        })
    }

    override fun setLastPrice(last: String?, exchangeRate: Double?) {
        lastPrice = last.toSafeDouble()
        this.exchangeRate = exchangeRate ?: 0.0
    }

    override fun onRechargeClick(callback: () -> Unit) {
        rechargeCallback = callback
    }

    override fun addConfirmClickListener(callback: (Boolean) -> Unit) {
        confirmListeners.add(callback)
    }

    override fun showDialog(callback: (confirm: Boolean) -> Unit) {
        if (!isAlwaysShowConfirmDialog) {
            callback(true)
            return
        }
        val dialog = OKexDialog(context)
        // Closing the dialog without a button also reports false.
        dialog.setOnCancelListener { callback(false) }
        dialog.showConfirmDialog(context.getString(if (isBuy()) R.string.spot_order_buy else R.string.spot_order_sell),
                confirmText(), context.getString(R.string.cancel), View.OnClickListener {
            dialog.dismiss()
            callback(false)
        }, context.getString(R.string.confirm), View.OnClickListener {
            dialog.dismiss()
            callback(true)
        })
        dialog.show()
    }

    override fun canPlaceOrder(): Boolean = coinPair != null && etAmount.isPositive()

    /**
     * The confirm button: checks the fields, then the balance of a spot order, and tells the
     * confirm listeners whether the order goes on.
     */
    override fun handle() {
        // A logged-out user skips validation and the balance check and is reported as true.
        if (!isLogin) {
            confirmListeners.forEach { it(true) }
            return
        }
        if (!validate()) {
            confirmListeners.forEach { it(false) }
            return
        }
        // Only spot orders get here, because setSystemType switches this check off for margin.
        // Cost 120 against 100 available shows the shortage dialog, whose recharge button runs
        // rechargeCallback, and reports false.
        if (isShowBalanceCheckDialog && cost() > available()) {
            val dialog = OKexDialog(context)
            dialog.showConfirmDialog(context.getString(R.string.spot_balance_shortage),
                    context.getString(R.string.spot_balance_shortage_content, payCurrency()),
                    context.getString(R.string.cancel), context.getString(R.string.spot_recharge), View.OnClickListener {
                dialog.dismiss()
                rechargeCallback?.invoke()
            })
            dialog.show()
            confirmListeners.forEach { it(false) }
            return
        }
        confirmListeners.forEach { it(true) }
    }

    override fun release() {
        statusListeners.clear()
        confirmListeners.clear()
        rechargeCallback = null
        SubHelper.unsubscribe(this)
    }

    override fun setBalance(balance: BalanceBean.Resp) {
        this.balance = balance
        showAvailable()
        notifyStatus()
    }

    private fun showAvailable() {
        val value = balance?.available
        // Logged out, or no balance yet, shows the empty text with the paying currency.
        tvAvailable.text = if (!isLogin || value == null) {
            context.getString(R.string.spot_available_empty, payCurrency())
        } else {
            context.getString(R.string.spot_available, value.formatDecimal(8), payCurrency())
        }
    }

    override fun setUnLogin() {
        isLogin = false
        // Cleared so that after the next login the row stays empty until setBalance arrives.
        balance = null
        showAvailable()
    }

    override fun setLogin() {
        isLogin = true
        showAvailable()
    }

    override fun getView(): View = this

    override fun setSelectedVolume(volume: Double) {
        etAmount.setText(volume.formatDecimal(sizeDigit()))
    }

    override fun showToast(contentResId: Int) {
        ToastUtil.show(context.getString(contentResId))
    }

    override fun showToast(content: String) {
        ToastUtil.show(content)
    }
}
