/*
 * Shows a confirmation screen for a C2C publish order and submits it through a presenter. The
 * caller must set req, data and isCertifiedUser before init runs. init builds the presenter from
 * req.side and wires the listeners, and onResume calls start on every resume. The overridden
 * contract callbacks then fill the rows, toggle the password field, open the prerequisite dialogs
 * or move to the result screen. The confirm button's enabled state depends on both isNeedPwd and
 * the password text, and re-runs whenever either of them changes.
 */
package com.caltezo.otc.c2c.trade.confirm

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatDate
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.limitFmt
import com.caltezo.core.ktx.KtxIntentUtils
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.b2c.customer.account.AddBankCardActivity
import com.caltezo.otc.c2c.bean.C2CPublishConfirmData
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq
import com.caltezo.otc.c2c.trade.confirm.view.C2CTradeConfirmItem
import java.util.concurrent.TimeUnit

/**
 * Implements the contract's View side; the presenter is created in init, attached there and
 * detached in onDestroy.
 */
class C2CPublishConfirmActivity : BaseActivity(), C2CPublishConfirmContract.View {
    /**
     * Exposed as a plain field so it can be assigned from outside; init and the confirm click
     * dereference it with !!, so it must be non-null with a side by then.
     */
    @JvmField
    var req: C2CPublishOrderReq? = null
    /**
     * Chooses between showing the opponent-restriction rows and hiding all of them in showData.
     */
    @JvmField
    var isCertifiedUser: Boolean = false
    /**
     * Supplies the price and amount digit counts and the optional head price; showData does
     * nothing while it is null.
     */
    @JvmField
    var data: C2CPublishConfirmData? = null
    private lateinit var mPresenter: C2CPublishConfirmContract.Presenter
    /**
     * Set only by showTradePwd; while false, the confirm button is enabled even with an empty
     * password.
     */
    private var isNeedPwd: Boolean = false
    /**
     * Holds the one open prerequisite dialog, so each show* callback can dismiss the previous
     * dialog before opening another.
     */
    private var dialog: OKexDialog? = null

    private val tvLimitWithHeader: C2CTradeConfirmItem by bindView(R.id.limit_order_with_header)
    private val tvAmount: C2CTradeConfirmItem by bindView(R.id.amount)
    private val tvSingleLimit: C2CTradeConfirmItem by bindView(R.id.single_limit)
    private val tvTimeLimit: C2CTradeConfirmItem by bindView(R.id.payment_time_limit)
    private val tvOpponentLimit: C2CTradeConfirmItem by bindView(R.id.opponent_limit)
    private val tvOpponentIdentity: C2CTradeConfirmItem by bindView(R.id.opponent_identity)
    private val tvRegisterTime: C2CTradeConfirmItem by bindView(R.id.register_time)
    private val tvCompletedOrder: C2CTradeConfirmItem by bindView(R.id.completed_order)
    private val tvCompletedRate: C2CTradeConfirmItem by bindView(R.id.completed_rate)
    private val mLlTradePwd: LinearLayout by bindView(R.id.ll_trade_pwd)
    private val mTvTip: TextView by bindView(R.id.tv_tip)
    private val mEtTradePwd: TextView by bindView(R.id.et_trade_pwd)
    private val mTvConfirm: TextView by bindView(R.id.tv_confirm)

    override val contentView: Int = R.layout.legal_trade_confirm

    override fun init() {
        // Throws if req or its side is null, because the presenter needs the side at construction.
        mPresenter = C2CPublishConfirmPresenter(req?.side!!)
        mPresenter.attachView(this)
        setListener()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the presenter starts again after the user returns from a KYC,
        // security, transfer or bank-card screen.
        mPresenter.start()
    }

    override fun onStop() {
        super.onStop()
        mPresenter.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    fun setListener() {
        mEtTradePwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                checkConfirmEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // throttleFirst ignores further taps for 2 seconds after the first one, so a quick double
        // tap sends one publish request. The typed password is copied into req before the request
        // is sent.
        RxView.clicks(mTvConfirm).throttleFirst(2, TimeUnit.SECONDS).subscribe({
            req?.tradePassword = mEtTradePwd.text.toString()
            mPresenter.publishOrder(req!!)
        })
    }

    override fun checkConfirmEnable() {
        // For example, with isNeedPwd true and an empty field the button is disabled; typing one
        // character enables it through the TextWatcher.
        mTvConfirm.isEnabled = !isNeedPwd || mEtTradePwd.text.isNotEmpty()
    }

    override fun showData() {
        // If either input is missing, the screen keeps the layout's defaults.
        if (req != null && data != null) {
            setTip()
            // The header text depends on the side: "buy" picks the buy string, and any other side
            // picks the sell string.
            tvLimitWithHeader.setTopText(getString(if (req!!.side == "buy") R.string.c2c_publish_confirm_buy else R.string.c2c_publish_confirm_sell, req?.baseCurrency?.toUpperCase()))
            tvLimitWithHeader.setKeyText(getString(if (req!!.type == "limit") R.string.c2c_publish_fixed else R.string.c2c_publish_floatling))
            // The price is formatted with data.priceDigit, and the uppercase quote currency
            // follows with no separator.
            tvLimitWithHeader.setValueText(StringBuilder().append(limitFmt(data!!.priceDigit, req?.price!!)).append(req?.quoteCurrency?.toUpperCase()).toString())
            // Builds "amount BASE(≈total QUOTE)", where the total is baseAmount × price formatted
            // with priceDigit. For example, 2 × 6.5 gives 13 in quote currency.
            tvAmount.setValueText(StringBuilder().append(req?.baseAmount?.let {
                it.formatDecimal(data!!.amountDigit)
            }).append(req?.baseCurrency?.toUpperCase()).append("(≈").append((req!!.baseAmount * req!!.price!!).formatDecimal(data!!.priceDigit)).append(req?.quoteCurrency?.toUpperCase()).append(')').toString())

            if (isCertifiedUser) {
                if (req?.side == "sell") {
                    // Only 10, 15 or 20 minutes set a text; any other value leaves the row's text
                    // unchanged but still makes it visible.
                    when (req?.unpaidOrderTimeoutMinutes) {
                        10 -> {
                            tvTimeLimit.setValueText(getString(R.string.c2c_payment_time_10))
                        }
                        15 -> {
                            tvTimeLimit.setValueText(getString(R.string.c2c_payment_time_15))
                        }
                        20 -> {
                            tvTimeLimit.setValueText(getString(R.string.c2c_payment_time_20))
                        }
                    }
                    tvTimeLimit.visibility = View.VISIBLE
                }

                // Levels outside 1 to 3 set no text, but the row is still shown.
                when (req?.minKycLevel) {
                    1 -> {
                        tvOpponentLimit.setValueText(getString(R.string.kyc_limit_1))
                    }
                    2 -> {
                        tvOpponentLimit.setValueText(getString(R.string.kyc_limit_2))
                    }
                    3 -> {
                        tvOpponentLimit.setValueText(getString(R.string.kyc_limit_3))
                    }
                }
                tvOpponentLimit.visibility = View.VISIBLE

                when (req?.userType) {
                    "certified" -> {
                        tvOpponentIdentity.setValueText(getString(R.string.c2c_opponent_identity_certified))
                    }
                    "common" -> {
                        tvOpponentIdentity.setValueText(getString(R.string.c2c_opponent_identity_uncertified))
                    }
                    "all" -> {
                        tvOpponentIdentity.setValueText(getString(R.string.c2c_all))
                    }
                }
                tvOpponentIdentity.visibility = View.VISIBLE

                // A value of 0 means no registration-date limit, so the row is left untouched.
                if (req?.maxUserCreatedDate != 0L) {
                    tvRegisterTime.setValueText(getString(R.string.c2c_publish_regist_time_hint, formatDate(req?.maxUserCreatedDate!!)))
                    tvRegisterTime.visibility = View.VISIBLE
                }

                // The condition is equivalent to a value ≥ 0. Negative values skip the row, and a
                // null value throws.
                if (req?.minCompletedOrderQuantity!! > 0 || req?.minCompletedOrderQuantity == 0) {
                    tvCompletedOrder.setValueText(req?.minCompletedOrderQuantity.toString())
                    tvCompletedOrder.visibility = View.VISIBLE
                }

                if (req?.minCompletionRate!! > 0 || req?.minCompletionRate == 0.0) {
                    // The rate is stored as a fraction: 0.85 becomes 85 × 1 = "85%" after
                    // toSafeInt(0.85 × 100).
                    tvCompletedRate.setValueText("${req?.minCompletionRate?.let { toSafeInt(it * 100) }}%")
                    tvCompletedRate.visibility = View.VISIBLE
                }
            } else {
                // tvSingleLimit is changed only in this branch; the certified branch never touches
                // it.
                tvSingleLimit.visibility = View.GONE
                tvTimeLimit.visibility = View.GONE
                tvOpponentLimit.visibility = View.GONE
                tvOpponentIdentity.visibility = View.GONE
                tvRegisterTime.visibility = View.GONE
                tvCompletedOrder.visibility = View.GONE
                tvCompletedRate.visibility = View.GONE
            }
        }
    }

    private fun setTip() {
        // The tip is considered only when a head price exists: a buy priced above it, or a sell
        // priced below it.
        if (data!!.headPrice != null) {
            if (req?.side == "buy") {
                if (req?.price!! > data!!.headPrice!!) {
                    showTip(true)
                }
            }
            if (req?.side == "sell") {
                if (req?.price!! < data!!.headPrice!!) {
                    showTip(false)
                }
            }
        }
    }

    fun showTip(isBuy: Boolean) {
    }

    override fun showTradePwd(isShowTradePwd: Boolean) {
        // The flag must be stored before checkConfirmEnable, because that method reads it.
        this@C2CPublishConfirmActivity.isNeedPwd = isShowTradePwd
        mLlTradePwd.visibility = if (isShowTradePwd) View.VISIBLE else View.GONE
        checkConfirmEnable()
    }

    override fun showKycVerify(msg: String) {
        dialog?.dismiss()
        // The cancel button gets no listener; the positive button closes the dialog and routes to
        // the KYC screen.
        dialog = OKexDialog(this).showConfirmDialog(getString(R.string.otc_alert), msg, getString(R.string.cancel), null, getString(R.string.please_complete_kyc),
                View.OnClickListener {
                    dialog?.dismiss()
                    ORouter.create(this@C2CPublishConfirmActivity)
                            .nav("kyc")
                })
    }

    override fun showBindPhone(msg: String) {
        dialog?.dismiss()
        // The positive button closes the dialog and routes to the security screen to bind a phone.
        dialog = OKexDialog(this).showConfirmDialog(getString(R.string.otc_alert), msg, getString(R.string.cancel), null, getString(R.string.otc_bind),
                View.OnClickListener {
                    dialog?.dismiss()
                    ORouter.create(this@C2CPublishConfirmActivity)
                            .nav("security")
                })
    }

    override fun showTransfer(msg: String) {
        dialog?.dismiss()
        dialog = OKexDialog(this).showConfirmDialog(getString(R.string.otc_alert), msg, getString(R.string.cancel), null, getString(R.string.otc_transfer),
                View.OnClickListener {
                    dialog?.dismiss()
                    // Passes asset_transfer_type as a route parameter to the transfer screen.
                    ORouter.create(this@C2CPublishConfirmActivity).put("asset_transfer_type", 4)
                            .nav("assets_transfer")
                })
    }

    override fun showBindBankCard(msg: String) {
        dialog?.dismiss()
        // The positive button opens AddBankCardActivity directly instead of going through the
        // router.
        dialog = OKexDialog(this).showConfirmDialog(getString(R.string.otc_alert), msg, getString(R.string.cancel), null, getString(R.string.otc_bind),
                View.OnClickListener {
                    dialog?.dismiss()
                    KtxIntentUtils.startActivity(this@C2CPublishConfirmActivity, AddBankCardActivity::class.java)
                })
    }

    override fun showResult(isSuccess: Boolean, msg: String) {
        // This screen closes first, then the result screen opens with the success flag and message
        // as route parameters.
        finish()
        ORouter.create(this)
                .put("isSuccess", isSuccess)
                .put("msg", msg)
                .nav("c2c_publish_result")
    }
}
