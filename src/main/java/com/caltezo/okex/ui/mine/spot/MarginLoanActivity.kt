/*
 * Screen for borrowing (marginType 0) or repaying (marginType 1) one currency in the margin
 * account of a coin pair. The flow starts in init: initView sets labels for the mode, the rates
 * manager starts polling, and the coin pair matching productId is loaded, which then fetches the
 * maximum borrowable amount or the account balance. The confirm button first checks the cached
 * balance fields, then sends a loan or repay request, and success re-queries the numbers. Choices
 * of pair, currency and coupon come back through onActivityResult under request codes 123, 456 and
 * 789. mAvailable, mRepayAvailable, mOwed, mCurrencyId and mCurrentSelectCoupon are shared by all
 * these paths.
 */
package com.caltezo.okex.ui.mine.spot

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.caltezo.biz.bean.SpotLeverageRatesResp
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.AccountsRepayReq
import com.caltezo.biz.bean.spot.MarginAccountResp
import com.caltezo.biz.bean.spot.MarginDiscountData
import com.caltezo.biz.bean.spot.MarginLoanReq
import com.caltezo.biz.bean.spot.MaxLoanReq
import com.caltezo.biz.bean.spot.MaxLoanResp
import com.caltezo.biz.net.SpotApiService
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.biz.util.formatDiscount
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.formatCoinSymbol
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.toSafeBigDecimal
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toRoundedDouble
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.DensityUtil
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.extension.MaxLengthInputFilter
import com.caltezo.okex.extension.formatCoinPair
import com.caltezo.okex.ui.futures.select.CoinSelectActivity
import com.caltezo.okex.ui.spot.margin.discount.MarginDiscountActivity
import com.caltezo.okex.ui.spot.margin.discount.MarginDiscountManager
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import java.util.concurrent.TimeUnit

/**
 * 杠杆详情-借币/还币
 */
class MarginLoanActivity : BaseActivity(), SecurityScreen {

    override val contentView: Int = R.layout.activity_margin_loan

    /**
     * Pair whose productId equals productId, set only by initCoinPairs. It stays null until pairs
     * load or when none match, and loanBalanceShortageDialog dereferences it with !!.
     */
    var mCoinPairItem: CoinPairsBean.CoinPairsItem? = null
    /**
     * Name and id of the currency being borrowed or repaid, set from the currency picker result
     * (456). While mCurrencyId is null, getMaxLoanLimit returns at once and the coupon hint stays
     * empty; a missing extra yields id 0.
     */
    var mCurrencyName: String? = null
    var mCurrencyId: Int? = null

    // 当前使用的优惠券
    var mCurrentSelectCoupon: MarginDiscountData? = null

    /**
     * At most one big toast is kept: showBigToast dismisses a showing one before building the
     * next, and onDestroy dismisses it.
     */
    private var bigToastDialog: AlertDialog? = null

    /**
     * Used in every loan, repay and max-loan request and in the coin pair lookup; replaced by the
     * pair picker result, and becomes 0 if that result lacks the extra.
     */
    @JvmField
    var productId = 0

    /**
     * Decides labels, visible sections, which input field is used and which request the button
     * sends.
     */
    @JvmField
    var marginType = 0 //0：借币 1：还币

    /**
     * First entry of the latest successful margin account response.
     */
    var mBalance: MarginAccountResp? = null

    /**
     * The single margin dialog; showMarginDialog dismisses the previous one before creating
     * another.
     */
    private var dialog: OKexDialog? = null
    /**
     * Created in init before initListener, because initListener starts its server; stopped and
     * then released in onDestroy.
     */
    private var ratesManager: SpotLeverageRatesManager? = null
    /**
     * Rate entry whose id equals mCurrencyId; its rate text is shown in tv_margin_rate.
     */
    private var selectedRate: SpotLeverageRatesResp.SpotLeverageRatesBean? = null
    // 利率
    val tv_margin_rate: TextView by bindView(R.id.tv_margin_rate)

    val lyt_select_product: LinearLayout by bindView(R.id.lyt_select_product)
    val tv_product: TextView by bindView(R.id.tv_product)
    val lyt_currency: LinearLayout by bindView(R.id.lyt_currency)
    val tv_loan_currency: TextView by bindView(R.id.tv_loan_currency)
    val et_count: EditText by bindView(R.id.et_count)
    val tv_count_prompt: TextView by bindView(R.id.tv_count_prompt)
    val tv_count_max: TextView by bindView(R.id.tv_count_max)
    val tv_count_all_repay: TextView by bindView(R.id.tv_count_all_repay)
    val tv_count_all_borrow: TextView by bindView(R.id.tv_count_all_borrow)
    val btn_ok: Button by bindView(R.id.btn_ok)
    val v_app_bar: AppBarView by bindView(R.id.v_app_bar)
    val ll_load: LinearLayout by bindView(R.id.ll_load)
    val ll_repay: LinearLayout by bindView(R.id.ll_repay)
    val tv_repay_must: TextView by bindView(R.id.tv_repay_must)
    val et_repay: EditText by bindView(R.id.et_repay)
    val tv_product_label: TextView by bindView(R.id.tv_product_label)
    val tv_currency_label: TextView by bindView(R.id.tv_currency_label)
    val ll_discount: LinearLayout by bindView(R.id.ll_discount)
    val tv_discount: TextView by bindView(R.id.tv_discount)

    /**
     * Maximum borrowable amount from loadMaxLoan, rounded to 8 decimals. Only a value of exactly
     * 0.0 triggers the loan shortage dialog.
     */
    var mAvailable: Double? = 0.0
    /**
     * Available balance of the chosen currency from getMarginAccount. The repayable amount is the
     * smaller of this and mOwed.
     */
    var mRepayAvailable: Double? = 0.0
    /**
     * Borrowed amount plus interest for the chosen currency. Both repay fields keep their old
     * values when a response has no matching currency entry.
     */
    var mOwed: Double? = 0.0

    /**
     * initView runs first so the labels match marginType. The rate callback is assigned before
     * initListener starts the server, so every list the server delivers goes through it.
     */
    override fun init() {

        initView()

        ratesManager = SpotLeverageRatesManager()
        // Lists are ignored until a currency is chosen, since the match is by mCurrencyId.
        ratesManager?.integralPointCallback = { list ->
            if (mCurrencyId != null && list != null) {
                selectedRate = list.firstOrNull { it.id == mCurrencyId }
                updateLabelsAndRate()
            }
        }

        // Asynchronous; the labels and balance are filled in when the pairs arrive.
        initCoinPairs()
        initListener()
    }

    private fun initListener() {
        lyt_select_product.setOnClickListener {
            //选择币对
            openCoinSelect()
        }

        lyt_currency.setOnClickListener {
            //选择借币类型
            openTypeSelect()
        }

        // This view and tv_count_all_borrow both call refreshInputText, which picks the field by
        // marginType, not by which view was tapped.
        tv_count_all_repay.setOnClickListener {
            //全部还币
            onEvent("bb_all_repay")
            refreshInputText()
        }

        tv_count_all_borrow.setOnClickListener {
            refreshInputText()
        }

        tv_count_prompt.setOnClickListener { }

        // The coupon rules depend on the amount, so each edit of the loan amount re-checks the
        // selected coupon or the usable count.
        et_count.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                updateCouponText()
            }

            override fun beforeTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {

            }
        })

        // Opens the coupon picker only once a currency is chosen. It passes the current amount
        // (-1.0 when the field is empty), and the chosen couponId comes back under 789.
        tv_discount.setOnClickListener {
            mCurrencyId?.let {
                val intent = Intent(this, MarginDiscountActivity::class.java)
                intent.putExtra("type", 1)
                intent.putExtra("currencyId", it)
                intent.putExtra("amount", getBorrowAmount())
                startActivityForResult(intent, 789)
            }
        }

        // throttleFirst passes the first tap and drops further taps for 2 seconds, which limits
        // duplicate loan or repay requests.
        RxView.clicks(btn_ok).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    if (marginType == 0) {
                        //借币
                        judgeLoanBalance { doLoanRequest() }
                    } else {
                        //还币
                        judgeRepayBalance { doRepayRequest() }
                    }
                }

        // The history action is visible only in loan mode (see initView).
        v_app_bar.setSubDoListener {
            //历史记录
            ORouter.create(this).nav("spot_leverage_history")
        }

        ratesManager?.startIntegralPointServer()
    }

    /**
     * Returns -1.0 for an empty field and otherwise the parsed text: "" gives -1.0 and "12.5"
     * gives 12.5. Coupon checks and the picker receive this value.
     */
    fun getBorrowAmount(): Double {
        val amount = et_count.text.toString()
        return when (amount.isEmpty()) {
            true -> {
                -1.0
            }
            false -> {
                amount.toSafeDouble()
            }
        }
    }

    /**
     * 刷新优惠券提示
     */
    private fun updateCouponText() {
        // Three outcomes in loan mode with a currency. With no coupon, it shows the usable count
        // or blank. If the selected coupon still fits the amount, it shows its discount. Otherwise
        // clearCoupon nulls the coupon and calls back in, which lands in the first branch, so the
        // recursion stops after one step. In repay mode or with no currency, the hint is blank.
        if (marginType == 0 && mCurrencyId != null) {
            if (mCurrentSelectCoupon == null) {
                val count = MarginDiscountManager.getCanUseCount(mCurrencyId!!, getBorrowAmount())
                tv_discount.text = if (count > 0) {
                    getString(R.string.can_use_discount_count, count)
                } else {
                    ""
                }
            } else {
                if (MarginDiscountManager.checkDiscountCanUse(mCurrentSelectCoupon!!, mCurrencyId!!, getBorrowAmount())) {
                    tv_discount.text = getString(R.string.margin_discount_current_coupon,
                            mCurrentSelectCoupon!!.discount.formatDiscount())
                } else {
                    clearCoupon()
                }
            }
        } else {
            tv_discount.text = ""
        }
    }

    /**
     * Both steps are needed together: the coupon is dropped and the hint is redrawn for the same
     * amount.
     */
    private fun clearCoupon() {
        mCurrentSelectCoupon = null
        updateCouponText()
    }

    /**
     * Loan mode fills in mAvailable. Repay mode fills in the smaller of available and owed, e.g.
     * available 3 and owed 7.2 gives 3. In each case the cursor moves to the end.
     */
    private fun refreshInputText() {
        if (marginType == 0) {
            et_count.setText(mAvailable?.formatDecimal(8))
            et_count.setSelection(et_count.text.length)
        } else {
            et_repay.setText(if (mRepayAvailable!! > mOwed!!) {
                mOwed?.formatDecimal(8)
            } else {
                mRepayAvailable?.formatDecimal(8)
            })

            et_repay.setSelection(et_repay.text.length)
        }
    }

    /**
     * Reads marginType once, so a later change of mode does not relabel the screen; onResume only
     * toggles the sections.
     */
    private fun initView() {
        if (marginType == 0) {
            v_app_bar.title = getString(R.string.spot_margin_loan)
            tv_product_label.text = getString(R.string.spot_loan_account)
            tv_currency_label.text = getString(R.string.margin_currency)
            tv_count_prompt.text = getString(R.string.margin_loan_max)
            v_app_bar.setSubDoVisible(View.VISIBLE)

            ll_discount.visibility = View.VISIBLE
        } else {
            v_app_bar.title = getString(R.string.spot_margin_repay)
            tv_product_label.text = getString(R.string.margin_account_repay)
            tv_currency_label.text = getString(R.string.margin_currency_repay)
            tv_count_prompt.text = getString(R.string.margin_repay_max)
            v_app_bar.setSubDoVisible(View.GONE)

            ll_discount.visibility = View.GONE
        }

        //输入框长度控制
        et_count.filters = arrayOf(MaxLengthInputFilter(8))
        et_repay.filters = arrayOf(MaxLengthInputFilter(8))
    }

    /**
     * 判断账户余额是否充足
     */
    private fun judgeLoanBalance(callback: () -> Unit = {}) {
        // The default empty callback lets updateBalance run this check only to show the dialog.
        // The !! relies on mAvailable being non-null.
        if (mAvailable!! == 0.0) {
            loanBalanceShortageDialog()
        } else {
            callback()
        }
    }

    /**
     * Computes the repayable amount the same way as refreshInputText and getMarginAccount.
     */
    private fun judgeRepayBalance(callback: () -> Unit = {}) {
        val repay = if (mRepayAvailable!! > mOwed!!) {
            mOwed?.formatDecimal(8)
        } else {
            mRepayAvailable?.formatDecimal(8)
        }
        // The dialog is shown only when nothing can be repaid yet something is owed. With no debt
        // (mOwed 0) the callback still runs, and the empty-input check in doRepayRequest handles
        // it.
        if ((repay?.toSafeDouble() ?: 0.0) == 0.0) {
            if (mOwed!! > 0.0) { //有欠款 但是无可用余额
                repayBalanceShortageDialog()
                return
            }
        }
        callback()
    }
    /**
     * 借币账户不足
     */
    private fun loanBalanceShortageDialog() {
        // The string resources contain HTML, rendered through Html.fromHtml. The button opens the
        // asset transfer route with this productId.
        val positiveStr = OKexApp.getApplication().getString(R.string.spot_balance_shortage)
        val message = Html.fromHtml(OKexApp.getApplication().getString(R.string.account_lack_balance_prompt_borrow, mCoinPairItem!!.symbol.formatCoinSymbol())
        )
        val negativeStr = OKexApp.getApplication().getString(R.string.into_asset
        )
        showMarginDialog(positiveStr, message, negativeStr) {
            ORouter.create(this@MarginLoanActivity)
                    .put("asset_transfer_type", 5)
                    .put("asset_product_id", productId)
                    .nav("assets_transfer")
        }
    }

    /**
     * 还币余额不足
     */
    private fun repayBalanceShortageDialog() {
        val u_symbolName = mCurrencyName?.toUpperCase()
        // The other side of the pair symbol, split on "_" and matched without case: symbol
        // "btc_usdt" with currency "usdt" gives "BTC". It is null when no part differs or the pair
        // is unknown.
        val leverageName = mCoinPairItem?.symbol?.split("_")?.firstOrNull { !it.equals(mCurrencyName, true) }?.toUpperCase()

        val message = Html.fromHtml(OKexApp.getApplication().getString(R.string.margin_repay_lack_of_balance, u_symbolName, leverageName, u_symbolName))
        val toLeverageStr = OKexApp.getApplication().getString(R.string.margin_loan_to_trade)
        showMarginDialog("", message, toLeverageStr) {
            //跳转到杠杆交易
            ORouter.create(this@MarginLoanActivity)
                    .put("path", "main/spot/leverage")
                    .nav("main")
        }
    }

    /**
     * Shown after a successful loan; its button navigates to the leverage trading page.
     */
    private fun showLoanSuccessPrompt() {
        val message = Html.fromHtml(OKexApp.getApplication().getString(R.string.margin_loan_success_to_trade))
        val toLeverageStr = OKexApp.getApplication().getString(R.string.margin_loan_to_trade)
        showMarginDialog("", message, toLeverageStr) {
            //跳转到杠杆交易
            ORouter.create(this@MarginLoanActivity)
                    .put("path", "main/spot/leverage")
                    .nav("main")
        }
    }

    /**
     * 弹窗
     */
    fun showMarginDialog(title: String, content: Spanned?, btnStr: String, callBack: () -> Unit) {
        // Dismissing first keeps only one margin dialog on screen. The content view is inflated
        // without a parent, and the button dismisses the dialog before running callBack.
        dialog?.dismiss()
        val view = LayoutInflater.from(this).inflate(R.layout.view_buy_sell_margin_dialog, null)
        (view.find(R.id.tv_content) as TextView).text = content

        dialog = OKexDialog(this)
                .create(
                        true, true,
                        title,
                        view,
                        "",
                        null,
                        btnStr,
                        View.OnClickListener {
                            dialog?.dismiss()
                            callBack()
                        }
                )
    }


    /**
     * The keyboard is hidden before validation so the toast is not covered. The amount is sent as
     * the raw text, unlike the loan request, which parses it to a double.
     */
    private fun doRepayRequest() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(btn_ok.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

        if (et_repay.text.toString().isEmpty()) {
            toastResource(R.string.margin_repay_cannot_be_0)
            return
        }

        val amount = et_repay.text.toString()

        AccountsRepayReq()
                .apply {
                    this.productId = this@MarginLoanActivity.productId
                    this.currencyId = this@MarginLoanActivity.mCurrencyId
                    this.amount = amount
                }
                .let { param ->
                    RequestManager.createService(SpotApiService::class.java)
                            .marginAccountsRepay(param)
                            .subscribe(object : HttpCallback<BaseResp<Void>>(this@MarginLoanActivity, true) {
                                override fun onResponse(resp: BaseResp<Void>?): Boolean {
                                    if (resp != null && resp.code == 0) {
                                        toast(getString(R.string.margin_repay_success))
                                        et_repay.setText("")
                                        // Re-queries the account so that the maximum, the owed
                                        // amount and the cached fields reflect the repayment.
                                        getMarginAccount()
                                    } else {
                                        resp?.msg?.let { toast(it) }
                                    }
                                    return true
                                }

                                override fun onFail(e: HttpException?): Boolean {
                                    return false
                                }
                            })
                }
    }

    /**
     * An empty field is rejected before the request is built. A non-empty field is parsed and sent
     * with couponId 0L when no coupon is selected.
     */
    private fun doLoanRequest() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(btn_ok.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

        if (et_count.text.toString().isEmpty()) {
            R.string.margin_loan_cannot_be_0.let(::toastResource)
            return
        }

        MarginLoanReq()
                .apply {
                    productId = this@MarginLoanActivity.productId
                    currencyId = this@MarginLoanActivity.mCurrencyId!!
                    amount = et_count.text.toString().toSafeDouble()
                    couponId = mCurrentSelectCoupon?.couponId ?: 0L
                }
                .let { param ->
                    RequestManager.createService(SpotApiService::class.java)!!
                            .marginAccountsLoan(param)
                            .subscribe(object : HttpCallback<BaseResp<Void>>(this@MarginLoanActivity, true) {
                                override fun onResponse(resp: BaseResp<Void>?): Boolean {
                                    resp?.let {
                                        // Code 0 shows the success prompt, clears the amount and
                                        // coupon, and refreshes the maximum. The three listed
                                        // codes clear the coupon and show the matching string
                                        // resource in the big toast. Any other code toasts the
                                        // server message.
                                        when (it.code) {
                                            0 -> {
                                                showLoanSuccessPrompt()
                                                et_count.setText("")
                                                clearCoupon()
                                                getMaxLoanLimit()
                                            }
                                            1504 -> {
                                                clearCoupon()
                                                showBigToast(R.string.margin_err_msg_1504)
                                            }
                                            1505 -> {
                                                clearCoupon()
                                                showBigToast(R.string.margin_err_msg_1505)
                                            }
                                            1506 -> {
                                                clearCoupon()
                                                showBigToast(R.string.margin_err_msg_1506)
                                            }
                                            else -> it.msg?.let(::toast)
                                        }
                                    }
                                    // Runs after every response, including a null one, so the
                                    // coupon list matches the server after each loan attempt.
                                    refreshCoupon()
                                    return true
                                }

                                override fun onFail(e: HttpException?): Boolean {
                                    return false
                                }
                            })
                }
    }

    /**
     * Skipped once the activity is destroyed. The dialog cannot be cancelled, has a transparent
     * background and no dimming, is centred and 200dp wide, and closes itself after 1000 ms if it
     * is still showing and the activity is alive.
     */
    private fun showBigToast(msgResId: Int) {
        if (this.isDestroyed) {
            return
        }
        bigToastDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        val root = LayoutInflater.from(this).inflate(R.layout.big_toast_dialog, null)
        val tvTips = root.findViewById<TextView>(R.id.tv_text)
        tvTips.text = getString(msgResId)
        bigToastDialog = AlertDialog
                .Builder(this)
                .setView(root)
                .setCancelable(false)
                .show()

        val window = bigToastDialog?.window
        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.attributes.dimAmount = 0f
        }
        // The attributes are edited on a copy and assigned back at the end so that gravity and
        // size take effect.
        val params = window!!.attributes
        params.gravity = Gravity.CENTER
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = DensityUtil.dp2px(this, 200f)

        window.attributes = params
        root.postDelayed({
            bigToastDialog?.let {
                if (it.isShowing && !this.isDestroyed && !this.isFinishing) {
                    it.dismiss()
                }
            }
        }, 1000)
    }

    /**
     * Picks the pair by productId, refreshes the labels, then fetches the numbers with useCallback
     * false, so no shortage dialog appears on load.
     */
    private fun initCoinPairs() {
        CoinPairManager.loadSpotCoinPair { coinPairs: List<CoinPairsBean.CoinPairsItem>? ->
            mCoinPairItem = coinPairs?.firstOrNull { it.productId == productId }
            updateLabelsAndRate()
            updateBalance(false)
        }
    }

    /**
     * With useCallback true, a successful fetch runs the matching check with its empty default
     * callback, so the only possible effect is a shortage dialog. Only the currency picker result
     * passes true; init and onResume pass false.
     */
    private fun updateBalance(useCallback: Boolean = true) {
        if (marginType == 0) {
            getMaxLoanLimit {
                if (useCallback) {
                    judgeLoanBalance()
                }
            }
        } else {
            getMarginAccount {
                if (useCallback) {
                    judgeRepayBalance()
                }
            }
        }
    }

    /**
     * The product label is updated only when the pair is known. The currency name and the rate
     * come from the current fields.
     */
    private fun updateLabelsAndRate() {
        // 杠杆账户/左|右
        mCoinPairItem?.let {
            tv_product.text = StringBuilder().apply {
                append(getString(R.string.spot_margin_account))
                append(formatCoinPair(it))
            }.toString()
        }

        // 杠杆币别
        tv_loan_currency.text = mCurrencyName
        // 杠杆利率
        selectedRate?.let {
            tv_margin_rate.text = it.rate
        }
    }

    //查询杠杆账户
    private fun getMarginAccount(callback: () -> Unit = {}) {
        // The max label is reset to zero before the data is checked, so a failed or empty response
        // leaves the zero shown. callback runs only on a successful, non-empty response.
        RequestManager.createService(SpotApiService::class.java).getMarginAccount(mCoinPairItem?.symbol)
                .subscribe(object : HttpCallback<BaseResp<ArrayList<MarginAccountResp>>>(this@MarginLoanActivity, true) {
                    override fun onResponse(resp: BaseResp<ArrayList<MarginAccountResp>>?): Boolean {
                        this@MarginLoanActivity.tv_count_max.text = 0.0.formatDecimal(8)
                        if (resp != null && resp.code == 0 && resp.data != null && resp.data.isNotEmpty()) {
                            mBalance = resp.data[0]

                            // If several balance entries match the currency, the last one wins. If
                            // none match, mRepayAvailable and mOwed keep their earlier values and
                            // the max label stays at the zero set above.
                            resp.data[0].balanceList?.filter { it.currencyId == mCurrencyId }?.forEach {
                                this@MarginLoanActivity.mRepayAvailable = it.available?.toRoundedDouble(8)
                                // The addition is done in BigDecimal, so summing the two strings
                                // adds no binary rounding before the final conversion.
                                this@MarginLoanActivity.mOwed = it.borrow!!.toSafeBigDecimal().add(it.interest!!.toSafeBigDecimal()).toSafeDouble()

                                // mOwed is borrow plus interest. Only the smaller of it and the
                                // available balance can be repaid, e.g. available 5 and owed 2.5
                                // gives 2.5.
                                val repayable = if (mRepayAvailable!! > mOwed!!) {
                                    mOwed?.formatDecimal(8)
                                } else {
                                    mRepayAvailable?.formatDecimal(8)
                                }

                                // The amount and currency name are joined with no space.
                                this@MarginLoanActivity.tv_count_max.text = repayable + mCurrencyName
                                // Shows the full owed amount, not the capped repayable one.
                                this@MarginLoanActivity.tv_repay_must.text = this@MarginLoanActivity.mOwed?.formatDecimal(8)
                            }

                            callback()
                            return true
                        }
                        resp?.msg?.let { toast(it) }
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }
                })
    }

    //查询最大可借金额
    private fun getMaxLoanLimit(callback: () -> Unit = {}) {
        // Without a currency it returns without calling callback, so no shortage check runs.
        if (mCurrencyId == null) {
            return
        }
        MaxLoanReq()
                .apply {
                    currencyId = this@MarginLoanActivity.mCurrencyId!!
                    productId = this@MarginLoanActivity.productId
                }
                .let { param ->
                    RequestManager.createService(SpotApiService::class.java)!!.loadMaxLoan(param)
                            .subscribe(object : HttpCallback<BaseResp<MaxLoanResp>>(this@MarginLoanActivity, true) {
                                override fun onResponse(resp: BaseResp<MaxLoanResp>?): Boolean {
                                    if (resp != null && resp.code == 0) {
                                        // On success the maximum is rounded to 8 decimals and
                                        // shown with the currency name. On failure the label is
                                        // cleared, the server message is toasted, and mAvailable
                                        // keeps its old value.
                                        this@MarginLoanActivity.mAvailable = resp.data.max.toRoundedDouble(8)
                                        // 最大可借
                                        tv_count_max.text = "${mAvailable!!.formatDecimal(8)}$mCurrencyName"
                                        callback()
                                    } else {
                                        this@MarginLoanActivity.tv_count_max.text = ""
                                        resp?.msg?.let { toast(it) }
                                    }
                                    return true
                                }

                                override fun onFail(e: HttpException?): Boolean = false
                            })
                }
    }

    /**
     * 币对选择
     */
    private fun openCoinSelect() {
        // Picker type 6 with the current productId; the chosen product_id returns under request
        // 123.
        val intent = Intent(this, CoinSelectActivity::class.java)
        intent.putExtra("type", 6)
        intent.putExtra("product_id", productId)
        startActivityForResult(intent, 123)
    }


    /**
     * 借币类型选择
     */
    private fun openTypeSelect() {
        // Picker type 7 with the current product and currency; symbol_name and symbol_id return
        // under request 456.
        val intent = Intent(this, CoinSelectActivity::class.java)
        intent.putExtra("type", 7)
        intent.putExtra("product_id", productId)
        intent.putExtra("symbol_id", mCurrencyId)
        startActivityForResult(intent, 456)
    }

    /**
     * Three independent checks by request code, each needing RESULT_OK and non-null data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 123 && data != null) {
            productId = data.getIntExtra("product_id", 0)
            // Reloading the pair also refetches the balance for the new product; the chosen
            // currency is kept.
            initCoinPairs()
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 456 && data != null) {
            mCurrencyName = data.getStringExtra("symbol_name")
            mCurrencyId = data.getIntExtra("symbol_id", 0)
            // The coupon is cleared because coupons are checked against a currency. updateBalance
            // then runs with the shortage check, and the rates are fetched once to pick the entry
            // for the new id.
            clearCoupon()
            updateBalance()
            ratesManager?.getLeverageRatesList(false) { list ->
                if (mCurrencyId != null && list != null) {
                    selectedRate = list.firstOrNull { it.id == mCurrencyId }
                    updateLabelsAndRate()
                }
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 789 && data != null) {
            // couponId becomes 0 when the extra is missing.
            val couponId = data.getLongExtra("couponId", 0)
            setCoupon(couponId)
        }
    }

    /**
     * 设置当前选择的优惠券
     */
    private fun setCoupon(couponId: Long) {
        // If the lookup gives null, updateCouponText treats it as no coupon and shows the usable
        // count.
        mCurrentSelectCoupon = MarginDiscountManager.getCouponWithId(couponId)
        updateCouponText()
    }

    /**
     * Sections are toggled by mode on each resume. The numbers are refetched without the shortage
     * dialog, so values change after returning from the transfer or trading screens.
     */
    override fun onResume() {
        super.onResume()

        if (marginType == 0) {
            ll_load.visibility = View.VISIBLE
            ll_repay.visibility = View.GONE
        } else {
            ll_load.visibility = View.GONE
            ll_repay.visibility = View.VISIBLE
        }

        // 更新当前可借/可还
        val useCallback = false
        updateBalance(useCallback)
    }

    /**
     * Coupons matter only for borrowing, so they are refreshed on start only in loan mode; the
     * callback redraws the hint.
     */
    override fun onStart() {
        super.onStart()
        if (marginType == 0) {
            refreshCoupon()
        }
    }

    private fun refreshCoupon() {
        // 更新优惠券
        MarginDiscountManager.refresh {
            updateCouponText()
        }
    }

    /**
     * Both dialogs are dismissed and the rates server is stopped before release, all ahead of
     * super.onDestroy.
     */
    override fun onDestroy() {
        bigToastDialog?.dismiss()
        dialog?.dismiss()
        SubHelper.unsubscribe(this)
        ratesManager?.stopIntegralPointServer()
        ratesManager?.release()
        super.onDestroy()
    }

    companion object
}
