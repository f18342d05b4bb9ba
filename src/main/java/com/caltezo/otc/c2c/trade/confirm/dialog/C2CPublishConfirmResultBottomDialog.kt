/*
 * Shows a bottom-sheet summary of a C2C order before it is published, lets the user confirm it
 * (with a trade password when one is required), and then swaps to a result panel. newInstance
 * packs the request, the certification flag and the confirm data into the arguments, and the lazy
 * properties read them back. The presenter is built in onViewCreated from req.side, started in
 * every onResume and detached in onDestroy. The overridden contract methods are how the screen
 * gets updated. showData also rewrites fields of the same req object that the confirm click later
 * sends through publishOrder.
 */
package com.caltezo.otc.c2c.trade.confirm.dialog

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.OKBottomSheetDialogFragment
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.KtxIntentUtils
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.formatDate
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.b2c.customer.account.AddBankCardActivity
import com.caltezo.otc.c2c.bean.C2CPublishConfirmData
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq
import com.caltezo.otc.c2c.common.C2CConfig
import com.caltezo.otc.c2c.trade.confirm.C2CPublishConfirmContract
import com.caltezo.otc.c2c.trade.confirm.C2CPublishConfirmPresenter
import com.caltezo.otc.c2c.trade.confirm.view.C2CTradeConfirmItem
import com.caltezo.rxutils.RxBus
import java.util.concurrent.TimeUnit

class C2CPublishConfirmResultBottomDialog : OKBottomSheetDialogFragment(), C2CPublishConfirmContract.View {

    companion object {
        /**
         * The three keys used here must match the ones the lazy properties below read, or those
         * properties get nothing back.
         */
        fun newInstance(req: C2CPublishOrderReq, isCertifiedUser: Boolean, data: C2CPublishConfirmData): C2CPublishConfirmResultBottomDialog {
            val bundle = Bundle()
            bundle.putParcelable(PLACE_HOLDER_REQ, req)
            bundle.putBoolean(PLACE_HOLDER_IS_CERTIFIED_USER, isCertifiedUser)
            bundle.putParcelable(PLACE_HOLDER_DATA, data)
            val fg = C2CPublishConfirmResultBottomDialog()
            fg.arguments = bundle
            return fg
        }

        const val PLACE_HOLDER_REQ = "place_holder_req"

        const val PLACE_HOLDER_DATA = "place_holder_data"

        const val PLACE_HOLDER_IS_CERTIFIED_USER = "place_holder_is_certified_user"
    }

    /**
     * Read once, on first access. The same instance is later changed in place by showData and the
     * confirm click, so those changes are what publishOrder receives.
     */
    val req: C2CPublishOrderReq by lazy { arguments.getParcelable<C2CPublishOrderReq>(PLACE_HOLDER_REQ) }

    val isCertifiedUser: Boolean by lazy { arguments.getBoolean(PLACE_HOLDER_IS_CERTIFIED_USER) }

    val data: C2CPublishConfirmData by lazy { arguments.getParcelable<C2CPublishConfirmData>(PLACE_HOLDER_DATA) }

    lateinit var tvTitle: TextView

    lateinit var line: View

    //确认框
    lateinit var vsConfirm: ViewStub

    lateinit var tvTip: TextView

    lateinit var tvLimitOrder: C2CTradeConfirmItem

    lateinit var tvAmount: C2CTradeConfirmItem

    lateinit var tvSingleLimit: C2CTradeConfirmItem

    lateinit var tvTimeLimit: C2CTradeConfirmItem

    lateinit var tvOpponentLimit: C2CTradeConfirmItem

    lateinit var llTradePwd: LinearLayout

    lateinit var etTradePwd: EditText

    lateinit var tvConfirm: TextView

    //结果框
    lateinit var vsResult: ViewStub

    lateinit var tvResult: TextView

    lateinit var tvContent: TextView

    lateinit var tvResultConfirm: TextView

    private lateinit var mPresenter: C2CPublishConfirmContract.Presenter

    /**
     * Set only by showTradePwd and read by checkConfirmEnable. Until showTradePwd runs it stays
     * false, so the confirm button is enabled without a password.
     */
    private var isNeedPwd = false

    // 提示框
    private var dialog: OKexDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fg_c2c_publish_confirm_result_bottom, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPeekHeightAnim(false)
        initView(view)
        // The presenter gets the order side and is attached here. start() is called from onResume,
        // so it runs again each time the fragment resumes, for example after returning from a
        // screen opened by one of the prompts.
        mPresenter = C2CPublishConfirmPresenter(req.side)
        mPresenter.attachView(this)
        setListener()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    private fun initView(view: View) {
        tvTitle = view.findViewById(R.id.tv_title)
        line = view.findViewById(R.id.line)
        vsConfirm = view.findViewById(R.id.vs_publish_confirm)
        // Making a ViewStub visible inflates its layout in place. That is why the confirm panel's
        // views (tv_tip, limit_order and so on) can be found right after this line.
        vsConfirm.visibility = View.VISIBLE
        tvTip = view.findViewById(R.id.tv_tip)
        tvLimitOrder = view.findViewById(R.id.limit_order)
        tvAmount = view.findViewById(R.id.amount)
        tvSingleLimit = view.findViewById(R.id.single_limit)
        tvTimeLimit = view.findViewById(R.id.time_limit)
        tvOpponentLimit = view.findViewById(R.id.opponent_limit)
        llTradePwd = view.findViewById(R.id.ll_trade_pwd)
        etTradePwd = view.findViewById(R.id.et_trade_pwd)
        tvConfirm = view.findViewById(R.id.tv_confirm)
        // The result stub is left uninflated here. Its views exist only after showResult makes it
        // visible, which is why they are looked up there.
        vsResult = view.findViewById(R.id.vs_publish_result)
    }

    fun setListener() {
        etTradePwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                checkConfirmEnable()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        // throttleFirst passes only the first click in each 2-second window, so rapid taps cannot
        // send publishOrder twice. The field's text is copied into req just before sending. When
        // the password row is hidden, that text is whatever the field holds, usually empty.
        RxView.clicks(tvConfirm).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            req.tradePassword = etTradePwd.text.toString()
            mPresenter.publishOrder(req)
            //埋点
            onEvent("fiat_create_trading_order", mapOf(Pair("side", req.side)))
        }
    }

    override fun checkConfirmEnable() {
        // With a password required and an empty field, the button is disabled. Without the
        // requirement it is always enabled.
        tvConfirm.isEnabled = if (isNeedPwd) etTradePwd.text.isNotEmpty() else true
    }

    override fun showTradePwd(isShowTradePwd: Boolean) {
        // Re-evaluating the button right away keeps its state consistent when the requirement
        // changes, without waiting for the user to type.
        isNeedPwd = isShowTradePwd
        llTradePwd.visibility = if (isNeedPwd) View.VISIBLE else View.GONE
        checkConfirmEnable()
    }

    override fun showKycVerify(msg: String) {
        // The cancel button has no listener. The action button dismisses the prompt and routes to
        // "kyc". The other prompt methods follow the same pattern with different routes.
        dialog?.dismiss()
        dialog = OKexDialog(activity).showConfirmDialog(getString(R.string.otc_alert), msg, getString(R.string.cancel), null, getString(R.string.please_complete_kyc),
                View.OnClickListener {
                    dialog?.dismiss()
                    ORouter.create(activity).nav("kyc")
                })
    }

    override fun showBindPhone(msg: String) {
        dialog?.dismiss()
        dialog = OKexDialog(activity).showConfirmDialog(getString(R.string.otc_alert), msg, getString(R.string.cancel), null, getString(R.string.otc_bind),
                View.OnClickListener {
                    dialog?.dismiss()
                    // Phone binding is reached through the "security" route.
                    ORouter.create(activity).nav("security")
                })
    }

    override fun showTransfer(msg: String) {
        dialog?.dismiss()
        dialog = OKexDialog(activity).showConfirmDialog(getString(R.string.otc_alert), msg, getString(R.string.cancel), null, getString(R.string.otc_transfer),
                View.OnClickListener {
                    dialog?.dismiss()
                    // The transfer route is opened with an extra asset_transfer_type value passed
                    // along.
                    ORouter.create(activity).put("asset_transfer_type", 4).nav("assets_transfer")
                })
    }


    override fun showBindBankCard(msg: String) {
        dialog?.dismiss()
        dialog = OKexDialog(activity).showConfirmDialog(getString(R.string.otc_alert), msg, getString(R.string.cancel), null, getString(R.string.otc_bind),
                View.OnClickListener {
                    dialog?.dismiss()
                    // Bank-card binding opens AddBankCardActivity directly instead of going
                    // through ORouter.
                    KtxIntentUtils.startActivity(activity, AddBankCardActivity::class.java, emptyArray())
                })
    }

    override fun showResult(isSuccess: Boolean, msg: String) {
        // Hiding the confirm panel and inflating the result stub must happen before the lookups
        // below. Those views exist only once the stub is inflated, and `view` is the fragment's
        // root view.
        vsConfirm.visibility = View.GONE
        vsResult.visibility = View.VISIBLE

        tvResult = view.findViewById(R.id.tv_result)
        tvContent = view.findViewById(R.id.tv_content)
        tvResultConfirm = view.findViewById(R.id.tv_result_confirm)

        tvTitle.text = getString(R.string.c2c_publish_result)
        // setCompoundDrawables draws using the drawable's own bounds, so the icon is given an
        // explicit 36dp by 36dp size first.
        val pic = resources.getDrawable(if (isSuccess) R.drawable.icon_correct else R.drawable.icon_error)
        pic.setBounds(0, 0, dp2px(36f, activity), dp2px(36f, activity))
        tvResult.setCompoundDrawables(null, pic, null, null)
        tvResult.text = if (isSuccess) getString(R.string.c2c_publish_success) else getString(R.string.c2c_publish_failure)
        tvContent.text = msg
        tvResultConfirm.text = if (isSuccess) getString(R.string.watch_order) else getString(R.string.re_publish)

        // Both outcomes close the dialog. Only a success also posts the bus event, and it posts
        // before dismissing.
        tvResultConfirm.setOnClickListener {
            if (isSuccess) {
                RxBus.post("event_c2c_publish_order_success")
                dismiss()
            } else {
                dismiss()
            }
        }
    }

    override fun showData() {
        // Any side other than "buy" gets the sell title. The base currency is upper-cased into the
        // string.
        tvTitle.text = getString(if (req.side == "buy") R.string.c2c_publish_confirm_title_buy else R.string.c2c_publish_confirm_title_sell, req.baseCurrency.toUpperCase())
        setTip()
        tvLimitOrder.setKeyText(getString(if (req.type == "limit") R.string.c2c_publish_fixed else R.string.c2c_publish_floatling))
        // The price is rounded to priceDigit and written back into req. The amount line,
        // showSingleLimit and the published request therefore use the rounded value, and an
        // unparseable result becomes -1.0. setTip has already run above, so its comparison uses
        // the price as it was passed in.
        val price = DecimalFormatter.format(data.priceDigit, req.price)
        req.price = price.toDoubleOrNull() ?: -1.0
        tvLimitOrder.setValueText("$price${req.quoteCurrency.toUpperCase()}")
        // The quote total is baseAmount times the rounded price. For example, 2 base units at 6.5
        // shows ≈13 in the quote currency.
        tvAmount.setValueText("${DecimalFormatter.format(req.baseAmount, data.amountDigit)}${req.baseCurrency.toUpperCase()}" +
                "(≈${DecimalFormatter.format(req.baseAmount * req.price, data.totalMoneyDigit)}${req.quoteCurrency.toUpperCase()})")
        val currency = req.quoteCurrency.toUpperCase()
        // For non-CNY quotes the opponent filters are reset to defaults: all users, KYC level 1,
        // no registration date, -1 for unset order counts and a rate of 0. Only the single-order
        // and time-limit rows are shown, and the opponent row is left untouched.
        if (currency != "CNY") {
            req.userType = "all"
            req.minKycLevel = 1
            req.maxUserCreatedDate = 0
            req.minCompletedOrderQuantity = -1
            req.maxCompletedOrderQuantity = -1
            req.minCompletionRate = 0.0
            showSingleLimit()
            showTimeLimit()
        } else {
            // Certified users on CNY get every row, including an opponent summary built from the
            // request's own filter fields.
            if (isCertifiedUser) {
                showSingleLimit()
                showTimeLimit()
                // A negative count means no bound. For example, min 10 and max -1 picks the "left"
                // form with 10. Both negative gives an empty string, which is filtered out below.
                val completed = if (req.minCompletedOrderQuantity >= 0 && req.maxCompletedOrderQuantity >= 0) {
                    getString(R.string.c2c_publish_confirm_completed_order_double, req.minCompletedOrderQuantity.toString(), req.maxCompletedOrderQuantity.toString())
                } else if (req.minCompletedOrderQuantity >= 0 && req.maxCompletedOrderQuantity < 0) {
                    getString(R.string.c2c_publish_confirm_completed_order_left, req.minCompletedOrderQuantity.toString())
                } else if (req.minCompletedOrderQuantity < 0 && req.maxCompletedOrderQuantity >= 0) {
                    getString(R.string.c2c_publish_confirm_completed_order_right, req.maxCompletedOrderQuantity.toString())
                } else {
                    ""
                }
                // The condition amounts to a rate of at least 0. The rate is shown as a rounded
                // percent, so 0.95 shows as 95. A negative rate is reset to 0.0 in req and left
                // out of the summary.
                val rate = if (req.minCompletionRate > 0 || req.minCompletionRate == 0.0) {
                    getString(R.string.c2c_publish_confirm_completed_order_rate, Math.round(req.minCompletionRate * 100).toString())
                } else {
                    req.minCompletionRate = 0.0
                    ""
                }

                // Levels other than 2 or 3 fall back to the level-1 text.
                val kycLevel = when (req.minKycLevel) {
                    1 -> getString(R.string.kyc_limit_1)
                    2 -> getString(R.string.kyc_limit_2)
                    3 -> getString(R.string.kyc_limit_3)
                    else -> getString(R.string.kyc_limit_1)
                }

                // A maxUserCreatedDate of 0 is shown as the current time instead of a stored date.
                val registerTime = getString(R.string.c2c_publish_regist_time_hint, if (req.maxUserCreatedDate != 0L) {
                    formatDate(req.maxUserCreatedDate)
                } else {
                    formatDate(System.currentTimeMillis())
                })

                // Unrecognised user types show the generic "all" text.
                val opponentUserType = when (req.userType) {
                    "certified" -> getString(R.string.c2c_opponent_identity_certified)
                    "common" -> getString(R.string.c2c_opponent_identity_uncertified)
                    "all" -> getString(R.string.c2c_all_user)
                    else -> getString(R.string.c2c_all)
                }
                // completed and rate are the entries that can be empty at this point, and
                // filtering drops them before joining.
                val limits = arrayListOf(completed, rate, kycLevel, registerTime, opponentUserType).filter { it.isNotEmpty() }
                val sb = StringBuilder()
                // Join the non-empty neighbours with "/"
                for (i in 0..limits.size - 2) {
                    sb.append(limits[i])
                    if (limits[i].isNotEmpty() && limits[i + 1].isNotEmpty()) {
                        sb.append("/")
                    }
                }
                // The loop stops before the last entry, so it is appended here; with all five
                // entries present, the loop covers indices 0..3 and this adds index 4.
                if (limits.isNotEmpty()) {
                    sb.append(limits[limits.size - 1])
                }
                tvOpponentLimit.setValueText(sb.toString())
                tvOpponentLimit.setVisibility(View.VISIBLE)
            } else {
                // Uncertified CNY users get opponent filters reset and per-order quote limits
                // zeroed. The single-limit row is not shown, and the opponent row shows only the
                // KYC level and the registration time.
                req.userType = "all"
                req.minCompletedOrderQuantity = -1
                req.maxCompletedOrderQuantity = -1
                req.minCompletionRate = 0.0
                req.quoteMinAmountPerOrder = 0.0
                req.quoteMaxAmountPerOrder = 0.0
                showTimeLimit()

                val level = when (req.minKycLevel) {
                    1 -> getString(R.string.kyc_limit_1)
                    2 -> getString(R.string.kyc_limit_2)
                    3 -> getString(R.string.kyc_limit_3)
                    else -> getString(R.string.kyc_limit_1)
                }

                val registTime = getString(R.string.c2c_publish_regist_time_hint, if (req.maxUserCreatedDate != 0L) {
                    formatDate(req.maxUserCreatedDate)
                } else {
                    formatDate(System.currentTimeMillis())
                })
                // Always exactly two parts joined by one slash; there is no optional entry to
                // filter here.
                tvOpponentLimit.setValueText("$level/$registTime")
                tvOpponentLimit.setVisibility(View.VISIBLE)
            }
        }
    }

    private fun setTip() {
        // No head price means no tip. A buy above the head price or a sell below it shows the
        // warning. For example, a buy at 7.0 against a head price of 6.8 calls showTip(true).
        data.headPrice?.run {
            if (req.side == "buy" && req.price > this) {
                showTip(true)
            }
            if (req.side == "sell" && req.price < this) {
                showTip(false)
            }
        }
    }

    private fun showTip(isBuy: Boolean) {
        data.headPrice?.run {
            // The text is rendered as HTML, with the head price formatted to priceDigit and three
            // colour resources substituted into it. When the tip is shown, it takes the place of
            // the divider line.
            tvTip.text = Html.fromHtml(if (isBuy) {
                getString(R.string.c2c_publish_confirm_more_tip, DecimalFormatter.format(data.priceDigit, this), getString(R.string.warning_text_color), getString(R.string.primary_red_color), getString(R.string.warning_text_color))
            } else {
                getString(R.string.c2c_publish_confirm_less_tip, DecimalFormatter.format(data.priceDigit, this), getString(R.string.warning_text_color), getString(R.string.primary_red_color), getString(R.string.warning_text_color))
            })
            line.visibility = View.GONE
            tvTip.visibility = View.VISIBLE
        }
    }

    private fun showSingleLimit() {
        val leftLimit: Double
        val rightLimit: Double
        if (req.side == "buy") {
            // A missing range falls back to 0.0 for the bound that is absent.
            val range = C2CConfig.getOtcCoin().digital?.orderTotalRange?.getBuyDoubleRange()
            leftLimit = range?.min ?: 0.0
            rightLimit = range?.max ?: 0.0
        } else {
            val range = C2CConfig.getOtcCoin().digital?.orderTotalRange?.getSellDoubleRange()
            leftLimit = range?.min ?: 0.0
            rightLimit = range?.max ?: 0.0
        }
        // A requested minimum below the configured one is displayed as the configured minimum. For
        // example, a request min of 50 with a range starting at 100 shows 100.
        val min = if (req.quoteMinAmountPerOrder < leftLimit) {
            DecimalFormatter.format(leftLimit)
        } else {
            DecimalFormatter.format(req.quoteMinAmountPerOrder, data.priceDigit)
        }
        // The order's total quote amount is rounded to quoteScale, which is 2 when not configured.
        val quoteScale = C2CConfig.getOtcCoin().digital?.quoteScale ?: 2
        val quoteAmount = DecimalFormatter.format(quoteScale, req.price * req.baseAmount)
        // An unparseable total becomes Double.MAX_VALUE, so it never becomes the cap in the min
        // below.
        val quoteAmountDouble = quoteAmount.toDoubleOrNull() ?: Double.MAX_VALUE
        val realRightLimit = Math.min(rightLimit, quoteAmountDouble)
        // The upper bound is the smaller of the configured maximum and the order total, further
        // capped by the request's own maximum when that is non-zero. For example, a range up to
        // 50000 with price 7 and 1000 base units, and no request max, shows 7000.
        val maxNum = if (req.quoteMaxAmountPerOrder != 0.0) {
            DecimalFormatter.format(Math.min(req.quoteMaxAmountPerOrder, realRightLimit), quoteScale)
        } else {
            DecimalFormatter.format(realRightLimit, quoteScale)
        }
        tvSingleLimit.setValueText("$min-$maxNum")
        tvSingleLimit.setVisibility(View.VISIBLE)
    }

    private fun showTimeLimit() {
        // Only sell orders with a positive timeout show this row. Otherwise its visibility is not
        // changed here.
        if (req.side == "sell" && req.unpaidOrderTimeoutMinutes > 0) {
            tvTimeLimit.setValueText(getString(R.string.c2c_publish_confirm_opponent_pay_time, req.unpaidOrderTimeoutMinutes.toString()))
            tvTimeLimit.setVisibility(View.VISIBLE)
        }
    }

    /**
     * All three loading callbacks are empty, so this dialog shows no loading indicator of its own
     * while the presenter works.
     */
    override fun dismissLoading() {
    }

    override fun showLoading() {
    }

    override fun releaseLoading() {
    }
}
