/*
 * Builds and sends a C2C ad. The side buttons pick buy or sell, and tap-to-cycle fields choose the
 * payment time, KYC level, opponent type and order type, while C2CTradeInputView holds the price
 * and amount. The presenter is attached in onResume and released in onPause, and it reports the
 * coin config, balance, certification, head price and index ticker back through the View methods.
 * The input view's callback lands in placeOrder, which adds limits and opponent filters and hands
 * everything to the presenter. The presenter may answer with a price-deviation alert or the
 * confirmation sheet.
 */
package com.caltezo.otc.c2c.trade.publish

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.ktx.toSafeLong
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.IndexTickerResp
import com.caltezo.otc.c2c.bean.C2CPublishConfirmData
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp
import com.caltezo.otc.c2c.common.C2CConfig
import com.caltezo.otc.c2c.trade.confirm.dialog.C2CPublishConfirmResultBottomDialog
import com.caltezo.otc.c2c.ui.trade.publish.C2CPublishOrderContract
import com.caltezo.otc.c2c.ui.trade.publish.C2CPublishOrderPresenter
import com.caltezo.otc.c2c.ui.trade.publish.view.C2CTradeInputView
import com.caltezo.otc.common.bean.OtcCoin
import com.caltezo.rxutils.RxBus

/**
 * Publishing an ad of the selected pair: side, price (fixed or floating on the index), amount,
 * limits per order, payment time and a remark; certified users in CNY also restrict who may take
 * it. The ad is checked against the index price and confirmed in a sheet before it is sent.
 */
class C2CPublishOrderActivity : BaseActivity(), C2CPublishOrderContract.View {

    override val contentView = R.layout.activity_c2c_publish_order

    private val vAppBar: AppBarView by bindView(R.id.v_app_bar)
    private val tvSideBuy: TextView by bindView(R.id.tv_side_buy)
    private val tvSideSell: TextView by bindView(R.id.tv_side_sell)
    private val tvIndexPrice: TextView by bindView(R.id.tv_index_price)
    private val tvHeadPrice: TextView by bindView(R.id.tv_head_price)
    private val tradeInputView: C2CTradeInputView by bindView(R.id.trade_input_view)
    private val llSingleLimit: LinearLayout by bindView(R.id.ll_single_limit)
    private val etMinLimit: EditText by bindView(R.id.et_min_limit)
    private val etMaxLimit: EditText by bindView(R.id.et_max_limit)
    private val llPaymentTime: LinearLayout by bindView(R.id.ll_payment_time)
    private val tvPaymentTime: TextView by bindView(R.id.tv_payment_time)
    private val llOpponentLimit: LinearLayout by bindView(R.id.ll_opponent_limit)
    private val llOrderType: LinearLayout by bindView(R.id.ll_order_type)
    private val tvOrderType: TextView by bindView(R.id.tv_order_type)
    private val tvKycLevel: TextView by bindView(R.id.tv_kyc_level)
    private val tvUserType: TextView by bindView(R.id.tv_user_type)
    private val etMinCompletedOrders: EditText by bindView(R.id.et_min_completed_orders)
    private val etMinCompletionRate: EditText by bindView(R.id.et_min_completion_rate)
    private val etNote: EditText by bindView(R.id.et_note)
    private val tvConfirm: TextView by bindView(R.id.tv_confirm)

    /**
     * Created once per activity; presenter.init(this) in init() runs before any load call made by
     * selectSide.
     */
    private val presenter: C2CPublishOrderContract.Presenter = C2CPublishOrderPresenter("c2c_publish")
    /**
     * Payment times in the order that taps cycle through them, so index 0 (15) is the initial
     * choice. showChoices maps 10 and 20 to their own strings and anything else to the 15-minute
     * string.
     */
    private val paymentTimes = listOf(15, 10, 20)
    /**
     * KYC levels, cycled the same way. They are sent only when opponents are restricted; otherwise
     * placeOrder sends 1.
     */
    private val kycLevels = listOf(1, 2, 3)
    /**
     * Opponent types, cycled the same way. They are sent only when opponents are restricted;
     * otherwise placeOrder sends "all".
     */
    private val userTypes = listOf("all", "certified", "common")
    private var isBuy = true
    private var isCertifiedUser = false
    /**
     * Last price reported by showPrice, or null until one arrives. placeOrder copies it into the
     * confirmation data.
     */
    private var headPrice: Double? = null
    /**
     * These three indexes point into the lists above; the modulo in each click handler keeps them
     * in range.
     */
    private var paymentTimeIndex = 0
    private var kycLevelIndex = 0
    private var userTypeIndex = 0
    /**
     * Toggles between COMMON_ORDER and BLOCK_ORDER; businessType() turns it into "block" or
     * "common" for the input view and the request.
     */
    private var orderType = C2CTradeInputView.COMMON_ORDER
    /**
     * Held so that a repeated deviation alert dismisses the previous dialog before showing a new
     * one.
     */
    private var dialog: OKexDialog? = null

    override fun init() {
        vAppBar.setTitle(getString(R.string.c2c_publish_order_title))
        vAppBar.setBackListener(View.OnClickListener { finish() })
        presenter.init(this)
        tvSideBuy.setOnClickListener { selectSide(true) }
        tvSideSell.setOnClickListener { selectSide(false) }
        tvPaymentTime.setOnClickListener {
            // With three entries, index 2 + 1 = 3 and 3 % 3 = 0, so the choice wraps back to 15
            // minutes.
            paymentTimeIndex = (paymentTimeIndex + 1) % paymentTimes.size
            showChoices()
        }
        tvKycLevel.setOnClickListener {
            kycLevelIndex = (kycLevelIndex + 1) % kycLevels.size
            showChoices()
        }
        tvUserType.setOnClickListener {
            userTypeIndex = (userTypeIndex + 1) % userTypes.size
            showChoices()
        }
        tvOrderType.setOnClickListener {
            orderType = if (orderType == C2CTradeInputView.COMMON_ORDER) C2CTradeInputView.BLOCK_ORDER else C2CTradeInputView.COMMON_ORDER
            showChoices()
        }
        // The confirm button's enabled state follows what the input view reports. It starts
        // disabled.
        tradeInputView.setSendOrderEnableCallback { tvConfirm.isEnabled = it }
        tradeInputView.setCallBack { buy, priceType, floatRate, price, amount, data -> placeOrder(buy, priceType, floatRate, price, amount, data) }
        // The tap goes to the input view, which owns price and amount; the order itself is placed
        // in the callback registered above.
        tvConfirm.setOnClickListener { tradeInputView.sendOrder() }
        tvConfirm.isEnabled = false
        // The result screen posts this after a successful publish. Finishing here means the user
        // does not land back on a finished form.
        RxBus.observe("event_c2c_publish_order_success").subscribe(object : RxBus.EventCallback<String>(this) {
            override fun onEvent(event: String) {
                finish()
            }
        })
        // Starting on buy also loads the first price and renders every choice.
        selectSide(true)
    }

    override fun onResume() {
        super.onResume()
        // Resume attaches the presenter and pause releases it, so the two calls pair with the
        // activity being in the foreground.
        presenter.attachView()
    }

    override fun onPause() {
        super.onPause()
        presenter.release()
    }

    /**
     * Switching side reloads the head price for that side. Selling also queries the digital coin's
     * balance, which showUserBalance uses only while selling.
     */
    private fun selectSide(buy: Boolean) {
        isBuy = buy
        tvSideBuy.isSelected = buy
        tvSideSell.isSelected = !buy
        tradeInputView.setBuySellType(buy)
        // Buyers get no payment-time choice, because placeOrder always sends 15 for a buy.
        llPaymentTime.visibility = if (buy) View.GONE else View.VISIBLE
        presenter.loadCurrentPrice(if (buy) "type_buy" else "type_sell", C2CConfig.getDigitalCurrency(), C2CConfig.getLegalCurrency())
        // baseCurrency may be null; it is passed on as it is.
        if (!buy) presenter.queryUserBalance(C2CConfig.getOtcCoin().digital?.baseCurrency)
        showChoices()
    }

    /**
     * Renders every cycling choice from its current index and re-initialises the input view with
     * certification and business type. It runs after each change, so the input view is
     * re-initialised every time.
     */
    private fun showChoices() {
        tvPaymentTime.text = getString(when (paymentTimes[paymentTimeIndex]) {
            10 -> R.string.c2c_payment_time_10
            20 -> R.string.c2c_payment_time_20
            else -> R.string.c2c_payment_time_15
        })
        tvKycLevel.text = getString(when (kycLevels[kycLevelIndex]) {
            2 -> R.string.kyc_limit_2
            3 -> R.string.kyc_limit_3
            else -> R.string.kyc_limit_1
        })
        tvUserType.text = getString(when (userTypes[userTypeIndex]) {
            "certified" -> R.string.c2c_opponent_identity_certified
            "common" -> R.string.c2c_opponent_identity_uncertified
            else -> R.string.c2c_all
        })
        tvOrderType.text = C2CTradeInputView.DELEGATE_ORDER_TYPE_MAP[orderType]
        // The confirmation sheet keeps per-order limits for certified users and fiats other than CNY only.
        llSingleLimit.visibility = if (isCertifiedUser || !C2CConfig.getLegalCurrency().equals("cny", true)) View.VISIBLE else View.GONE
        tradeInputView.init(isCertifiedUser, businessType())
    }

    private fun businessType() = if (orderType == C2CTradeInputView.BLOCK_ORDER) "block" else "common"

    /** Opponent limits apply to certified users in CNY; other ads are open to everyone. */
    private fun restrictsOpponents() = isCertifiedUser && C2CConfig.getLegalCurrency().equals("cny", true)

    /**
     * Collects the form around the input view's values. Limits are parsed with toSafeLong.
     * Opponent filters apply only when restrictsOpponents() holds; otherwise the defaults are KYC
     * 1, "all", minimum orders -1 and completion rate 0. A buy always sends 15 minutes. For
     * example, a certified CNY seller with index 1 on each list sends KYC 2, 10 minutes and
     * "certified".
     */
    private fun placeOrder(buy: Boolean, priceType: Int, floatRate: Double, price: Double, amount: Double, data: C2CPublishConfirmData) {
        data.headPrice = headPrice
        val restricted = restrictsOpponents()
        presenter.placeOrder(buy, priceType, floatRate, price, amount,
                etMinLimit.text.toString().toSafeLong(), etMaxLimit.text.toString().toSafeLong(), etNote.text.toString(),
                if (restricted) kycLevels[kycLevelIndex] else 1, isCertifiedUser, businessType(),
                data, if (buy) 15 else paymentTimes[paymentTimeIndex],
                if (restricted) userTypes[userTypeIndex] else "all",
                if (restricted) etMinCompletedOrders.text.toString().toSafeInt() else -1, -1,
                if (restricted) etMinCompletionRate.text.toString().toSafeInt() else 0, 0L)
    }

    /**
     * The total-amount hint uses the buy or sell range according to the side selected when the
     * config arrives.
     */
    override fun showConfig(coin: OtcCoin) {
        tradeInputView.configCoin(coin)
        // The price input is nullable; its mark shows the quote currency in upper case.
        tradeInputView.c2c_input_price?.setMarkStr(coin.legal?.quoteCurrency?.toUpperCase())
        tradeInputView.setTotalMoneyHint(if (isBuy) coin.digital?.orderTotalRange?.getBuyDoubleRange() else coin.digital?.orderTotalRange?.getSellDoubleRange())
    }

    /**
     * A balance arriving while buying is ignored. The sub click fills in the whole available
     * amount.
     */
    override fun showUserBalance(balance: C2CUserBalanceResp) {
        if (!isBuy) {
            tradeInputView.setNumberHint(balance.available.toString())
            tradeInputView.setNumberSubClick { tradeInputView.setNumberContent(balance.available) }
        }
    }

    /**
     * Certification decides whether the order-type row is shown, and, together with CNY, the
     * opponent section. showChoices reruns because the limits row and the input view's init both
     * depend on the flag.
     */
    override fun showCertifiedStatus(isCertified: Boolean, userType: String) {
        isCertifiedUser = isCertified
        llOpponentLimit.visibility = if (restrictsOpponents()) View.VISIBLE else View.GONE
        llOrderType.visibility = if (isCertified) View.VISIBLE else View.GONE
        showChoices()
    }

    override fun showPrice(price: Double) {
        // Stored so that placeOrder can attach it to the confirmation data.
        headPrice = price
        tvHeadPrice.text = getString(R.string.c2c_publish_head_price, formatDecimal(price, C2CConfig.getPriceScale(C2CConfig.getDigitalCurrency())), C2CConfig.getLegalCurrency().toUpperCase())
    }

    override fun showIndexTicker(ticker: IndexTickerResp?) {
        // A null ticker leaves both the input view and the label unchanged.
        ticker ?: return
        // A non-numeric index gives the input view 0.0, while the label below still shows the raw
        // string.
        tradeInputView.setIndexPrice(ticker.index.toSafeDoubleOrZero())
        tvIndexPrice.text = getString(R.string.c2c_publish_index_price, ticker.index, C2CConfig.getLegalCurrency().toUpperCase())
    }

    private fun String.toSafeDoubleOrZero(): Double = toDoubleOrNull() ?: 0.0

    /**
     * Both prices are shown to 8 decimals. Cancel only closes the dialog; confirm closes it and
     * lets the presenter go on through resendOrder, with nothing re-read from the form here.
     */
    override fun showPriceDeviation(indexPrice: Double, price: Double) {
        dialog?.dismiss()
        dialog = OKexDialog(this).showConfirmDialog(getString(R.string.otc_alert),
                getString(R.string.c2c_publish_price_deviation, formatDecimal(price, 8), formatDecimal(indexPrice, 8)),
                getString(R.string.cancel), View.OnClickListener { dialog?.dismiss() },
                getString(R.string.c2c_confirm), View.OnClickListener {
            dialog?.dismiss()
            presenter.resendOrder()
        })
    }

    /**
     * The sheet is tagged with its class name in the fragment manager.
     */
    override fun showPlaceOrderConfirm(req: C2CPublishOrderReq, isCertifiedUser: Boolean, data: C2CPublishConfirmData) {
        val sheet = C2CPublishConfirmResultBottomDialog.newInstance(req, isCertifiedUser, data)
        sheet.show(fragmentManager, C2CPublishConfirmResultBottomDialog::class.java.name)
    }
}
