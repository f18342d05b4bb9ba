/*
 * Lets the user choose a new leverage for one futures instrument and direction, and previews what
 * the change costs before submitting it. init seeds the edit box and seek bar from the passed-in
 * leverage. requestData then fires four independent requests: leverage limits, the position-size
 * ladder, account balance zipped with holdings, and a check of whether leverage may change now.
 * Each response stores its own piece into fields and reruns calculate, so the hints settle once
 * every answer has arrived, in any order. The edit box and seek bar feed each other, both end in
 * calculate, and the confirm button submits through setLeverage.
 */
package com.caltezo.okex.ui.futures.menu

import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.biz.bean.futures.FuturesGetLeverRateReq
import com.caltezo.biz.bean.futures.FuturesGetLeverRateRes
import com.caltezo.biz.bean.futures.FuturesPositionLevel
import com.caltezo.biz.bean.futures.FuturesPositionLevelBean
import com.caltezo.biz.bean.futures.LeverageCheckReq
import com.caltezo.biz.bean.futures.LeverageCheckRes
import com.caltezo.biz.bean.futures.NewFuturesHoldingResp
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.futures.manager.FuturesTradeManager
import com.caltezo.biz.futures.manager.getCoinByContract
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.app.AppContextHolder
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.limitFmt
import com.caltezo.core.ktx.limitFmtUp
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.view.leverate.OnRangeChangedListener
import com.caltezo.okex.ui.swap.view.leverate.RangeSeekBar
import com.caltezo.okex.util.MaxValueInputFilter
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

/**
 * 杠杆倍数设置页面
 */
class FuturesLeverageSettingActivity : BaseActivity() {

    //主view
    val edtLeverage: EditText by bindView(R.id.edtLeverage)
    val appBarView: AppBarView by bindView(R.id.appBarView)
    val btnConfirm: Button by bindView(R.id.btnConfirm)
    val rangeSeekBar: RangeSeekBar by bindView(R.id.rangeSeekBar)
    val tvHint: TextView by bindView(R.id.tvHint)
    val tvHint2: TextView by bindView(R.id.tvHint2)
    val tvHint3: TextView by bindView(R.id.tvHint3)
    val tvMaxOpen: TextView by bindView(R.id.tvMaxOpen)
    val llMarginNeed: LinearLayout by bindView(R.id.llMarginNeed)
    val tvNeedMargin: TextView by bindView(R.id.tvNeedMargin)

    //代码传递过来的
    @JvmField
    var mDirection = "long"
    /**
     * Passed-in leverage as a string; init parses it into mOldLeverage and calls finish when the
     * parsed value is zero or less.
     */
    @JvmField
    var leverage = "1"
    /**
     * calculate, calculateMaxOpen and fillDatas split on "crossed" versus every other value.
     * "fixed" only affects mNeedCal, and the default "-1" makes init call finish.
     */
    @JvmField
    var mMarginMode = "-1"
    /**
     * When left empty, init fills it from the helper's current product id.
     */
    @JvmField
    var mInstrumentId = ""

    /**
     * Leverage being previewed; calculate overwrites it with every value it evaluates, and confirm
     * submits it.
     */
    private var mCurrentLeverage = 1
    /**
     * Leverage at page open; calculate compares against it to pick the lowering, raising or
     * unchanged branch.
     */
    private var mOldLeverage = 1
    /**
     * When false, calculate skips the margin preview and returns true. The zipped account request
     * sets it false when there are no holdings and, in "fixed" mode, when no holding has a leg in
     * mDirection.
     */
    private var mNeedCal = true

    //文本Watcher
    private var textWatcher: TextWatcher? = null

    //用户信息等的两个接口的数据
    private var leverageBigBean = LeverageBigBean()

    //一些dialog
    private var dialog: OKexDialog? = null

    //限持仓的数据
    private var positionLevelConfigList: ArrayList<FuturesPositionLevel>? = null

    //接口返回的数据
    private var maxLeverRate: Int = 100            //最大可设杠杆
    /**
     * 0 means not loaded or absent, and the text watcher only clamps to it when nonzero.
     */
    private var userMaxLeverage: Int = 0           //当前方向用户最大可设杠杆
    /**
     * Both maps are keyed by instrument id and filled from the leverage check response.
     * lastPriceMap gates the margin preview and prices crossed holdings; markPriceMap prices the
     * max-open estimate.
     */
    private var lastPriceMap: HashMap<String, String>? = null
    private var markPriceMap: HashMap<String, String>? = null
    /**
     * Kept so that a repeated requestData or onDestroy can dispose the earlier zip subscription.
     */
    private var zipDisposable: Disposable? = null

    override val contentView: Int = R.layout.activity_leverate_select

    /**
     * The text watcher is built here but attached only once the leverage limits load, so the
     * setText below does not run calculate against default limits.
     */
    override fun init() {
        mOldLeverage = BigSafeDecimal.toSafeInt(leverage)
        if (mInstrumentId.isEmpty()) {
            mInstrumentId = FuturesContractHelper.getInstance().currentProductId
        }
        if (mOldLeverage <= 0) finish()
        mCurrentLeverage = mOldLeverage
        edtLeverage.setText("$mOldLeverage")
        edtLeverage.setSelection(edtLeverage.length())
        // A leverage of 20 or more shows the extra hint; calculate applies the same rule on every
        // change.
        tvHint2.visibility = if (mCurrentLeverage >= 20) View.VISIBLE else View.GONE
        if (mMarginMode == "-1") {
            finish()
        }
        val title = when (mDirection) {
            "long" -> getString(R.string.swap_long_leverage)
            "short" -> getString(R.string.swap_short_leverage)
            else -> getString(R.string.futures_leverage)
        }
        appBarView.setTitle(title)
        btnConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // An unchanged leverage just closes the page without a request.
                if (mCurrentLeverage == mOldLeverage) {
                    finish()
                } else {
                    // calculate refreshes the hints and returns whether the move is allowed; a
                    // false result leaves the page open with the warning shown.
                    if (calculate(mCurrentLeverage)) {
                        // From 20 up, a warning dialog with the leverage filled in twice must be
                        // confirmed before setLeverage runs; below 20 the request goes out
                        // directly.
                        if (mCurrentLeverage >= 20) {
                            val hint = getString(R.string.swap_ajust_leverage_hint)
                            dialog = OKexDialog(this@FuturesLeverageSettingActivity).showConfirmDialog(getString(R.string.swap_adjust_leverage), String.format(hint, mCurrentLeverage, mCurrentLeverage), resources.getString(R.string.cancel), resources.getString(R.string.confirm), object : View.OnClickListener {
                                override fun onClick(view: View?) {
                                    try {
                                        // setLeverage runs before dismiss. An exception from
                                        // either is only printed.
                                        setLeverage()
                                        if (null != dialog) {
                                            dialog!!.dismiss()
                                        }
                                    } catch (exception: Exception) {
                                        exception.printStackTrace()
                                    }
                                }
                            }).setStyle(OKexDialog.STYLE_WARNING)
                        } else {
                            setLeverage()
                        }
                    }
                }
            }

        })
        // Created here, attached in the leverage-limits callback, and detached for the length of
        // each seek bar gesture.
        textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                try {
                    // Empty text, such as while the user clears the box, is ignored, so the seek
                    // bar keeps its last value.
                    if (s.toString().isNotEmpty()) {
                        var value = BigSafeDecimal.toSafeInt(s.toString())
                        // Example: with userMaxLeverage 50, typing 80 gives 50 and typing 0 gives
                        // 1. Only the seek bar and calculate receive the clamped value.
                        if (userMaxLeverage != 0 && value > userMaxLeverage) {
                            value = userMaxLeverage
                        }
                        if (value < 1) {
                            value = 1
                        }
                        rangeSeekBar.setProgress(value)
                        calculate(value)
                    }
                } catch (ex: Exception) {
                    // If parsing or the seek bar throws, the page falls back to leverage 1.
                    rangeSeekBar.setProgress(1)
                    calculate(1)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }
        // initRangeSeekBar runs before requestData, so the bar first uses the default range of 1
        // to 100 until real limits arrive.
        initRangeSeekBar()
        requestData()
    }

    /**
     * Submits mCurrentLeverage for the current margin mode and direction. Success shows a toast
     * and closes the page. A business error locks input with the server message and reruns every
     * request, which repeats the verify check. A load error is ignored.
     */
    private fun setLeverage() {
        FuturesTradeManager.changeLeverRateNew("1", mMarginMode, mDirection, mCurrentLeverage, object : FuturesTradeManager.OnChangeLeverListener {
            override fun onLoadDataError(e: Throwable?) {

            }

            override fun onSuccess() {
                toast(getString(R.string.futures_leverage_change_success))
                finish()
            }

            override fun onCodeError(resp: BaseResp<Void>) {
                verifyFailed(resp.msg)
                requestData()
            }

        })
    }

    /**
     * Called from init with the default maxLeverRate and again when the limits load, so it
     * rebuilds range, ticks and listeners each time it runs.
     */
    private fun initRangeSeekBar() {
        rangeSeekBar.setRange(BigSafeDecimal.toSafeFloat(1), BigSafeDecimal.toSafeFloat(maxLeverRate))
        rangeSeekBar.setProgress(mCurrentLeverage)
        if (maxLeverRate > 1) {
            // Ticks split the range into quarters with integer division. Example: max 100 gives
            // step 25 and ticks 1, 25, 50, 75, 100; max 5 gives step 1 and ticks 1 to 4; max 3
            // gives step 0 and ticks 1 and 3.
            val step = maxLeverRate / 4
            val array = if (step > 1) {
                arrayOf<CharSequence>("1", "$step", "${step * 2}", "${step * 3}", "$maxLeverRate")
            } else if (step == 1) {
                arrayOf<CharSequence>("1", "2", "3", "4")
            } else {
                arrayOf<CharSequence>("1", "$maxLeverRate")
            }
            rangeSeekBar.tickMarkTextArray = array
        } else {
            // A maximum of 1 or less leaves nothing to choose, so the bar is hidden.
            rangeSeekBar.visibility = View.GONE
        }
        rangeSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                // Writes the dragged integer into the edit box and recalculates. Between
                // onActionStart and onActionEnd the watcher is detached, so this setText does not
                // re-enter it.
                edtLeverage.setText(BigSafeDecimal.toSafeInt(leftValue).toString())
                edtLeverage.setSelection(edtLeverage.length())
                calculate(BigSafeDecimal.toSafeInt(leftValue))
            }

            override fun onStartTracking(view: RangeSeekBar?, isLeft: Boolean) {

            }

            override fun onStopTracking(view: RangeSeekBar?, isLeft: Boolean) {

            }

        })
        rangeSeekBar.setOnActionListener(object : RangeSeekBar.OnActionListener {
            override fun onActionStart() {
                // Detaching the watcher for the length of a gesture keeps the edit box and bar
                // from driving each other in a loop.
                edtLeverage.removeTextChangedListener(textWatcher)
            }

            override fun onActionEnd() {
                edtLeverage.addTextChangedListener(textWatcher)
            }
        })
    }

    /**
     * Fires four requests with no order between them. Each callback stores only its own data and
     * calls calculate, so calculate must cope with any subset still missing.
     */
    private fun requestData() {
        val req = FuturesGetLeverRateReq()
        req.setInstrumentId(mInstrumentId)
        req.setCurrency(FuturesContractHelper.getInstance().symbolDesc)
        ServiceFactory.createService(ApiService::class.java).getLeverRate(req).subscribe(object : HttpCallback<BaseResp<FuturesGetLeverRateRes>>(this) {
            override fun onResponse(resp: BaseResp<FuturesGetLeverRateRes>?): Boolean {
                if (null != resp && resp.isSucceedAndDataValid()) {
                    // The currency-wide maximum sets the bar's range. The direction-specific user
                    // maximum below caps typed input and the bar.
                    maxLeverRate = BigSafeDecimal.toSafeInt(resp.data.getCurrencyMax())
                    initRangeSeekBar()
                    // Only "long" reads the long limits, and every other direction reads the short
                    // ones. A missing value yields 0.
                    userMaxLeverage = if (mDirection == "long") {
                        resp.data?.getLongLeverage()?.getMax()?.let { BigSafeDecimal.toSafeInt(it) } ?: 0
                    } else {
                        resp.data?.getShortLeverage()?.getMax()?.let { BigSafeDecimal.toSafeInt(it) } ?: 0
                    }
                    rangeSeekBar.setUserMaxLeverage(userMaxLeverage)
                    // Input is filtered to the range 1 to userMaxLeverage. Only now is the watcher
                    // attached, so typing before the limits arrive does not run calculate.
                    edtLeverage.filters = arrayOf<InputFilter>(MaxValueInputFilter(1, userMaxLeverage))
                    edtLeverage.addTextChangedListener(textWatcher)
                    calculate(mCurrentLeverage)
                }
                return false
            }

            override fun onFail(ex: HttpException?): Boolean {
                return false
            }

        })
        RequestManager.createService(ApiService::class.java).getPositionLevelConfig(FuturesContractHelper.getInstance().symbolDesc).subscribe(object : HttpCallback<BaseResp<FuturesPositionLevelBean>>(this) {
            override fun onFail(ex: HttpException?): Boolean {
                return false
            }

            override fun onResponse(resp: BaseResp<FuturesPositionLevelBean>?): Boolean {
                // Any nonzero code or missing ladder resets the list to null, which leaves
                // levelMaxSize at 0 in calculateMaxOpen.
                positionLevelConfigList = if (null != resp && resp.code == 0 && null != resp.data && null != resp.data.getLadderDetail()) {
                    resp.data.getLadderDetail()
                } else {
                    null
                }
                calculate(mCurrentLeverage)
                return false
            }

        })
        /**
         * 查询用户账户信息和持仓信息
         */
        zipDisposable?.dispose()
        // The user-info and holdings requests are zipped so that fillDatas sees both answers
        // together. Any earlier zip is disposed first, so two refreshes cannot both write into the
        // shared leverageBigBean. The combiner returns that bean, and the subscriber only uses the
        // result to trigger calculate.
        zipDisposable = Flowable.zip<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>, BaseResp<List<NewFuturesHoldingResp>>, LeverageBigBean>(
                RequestManager.createService(ApiService::class.java).loadFutureUserInfo(FuturesContractHelper.getInstance().currentSymbol),
                RequestManager.createService(ApiService::class.java).loadNewFuturesHolding(FuturesContractHelper.getInstance().symbolDesc),
                BiFunction<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>, BaseResp<List<NewFuturesHoldingResp>>, LeverageBigBean> { userInfoResp, holdingResp ->
                    if (userInfoResp.isSucceedAndDataValid() && holdingResp.isSucceedAndDataValid()) {
                        // Balance entry for the helper's current symbol; when it is null,
                        // fillDatas falls back to zeros.
                        val userFutureBalance = userInfoResp.data.userFuturesBalance.find {
                            it.symbol == FuturesContractHelper.getInstance().currentSymbol
                        }
                        var newFuturesHoldingResp: NewFuturesHoldingResp? = null
                        if (holdingResp.data?.isNotEmpty() == true) {
                            // 取当前账户的持仓（多个时取最后一个），没有则取第一条
                            holdingResp.data?.forEach {
                                if (isCurrentAccount(it.accountName, it.isMasterAccount)) {
                                    newFuturesHoldingResp = it
                                }
                            }
                            fillDatas(userFutureBalance, newFuturesHoldingResp ?: holdingResp.data[0])
                        }
                    }
                    // Runs whether or not the responses succeeded; fillDatas above runs only when
                    // both succeeded and holdings are non-empty.
                    if (holdingResp.data.isNullOrEmpty()) {
                        mNeedCal = false
                    } else {
                        // In "fixed" mode the preview is needed only when some holding has a leg
                        // in mDirection. In crossed mode with holdings, mNeedCal keeps its
                        // previous value.
                        if (mMarginMode == "fixed") {
                            mNeedCal = holdingResp.data.find {
                                it.holding?.find {
                                    it.direction == mDirection
                                } != null
                            } != null
                        }
                    }
                    return@BiFunction leverageBigBean
                }).subscribe(Consumer {
            calculate(mCurrentLeverage)
        }, Consumer<Throwable> {
            // Errors from either request or from fillDatas are only printed, and the preview keeps
            // the data it already had.
            it.printStackTrace()
        })
        /**
         * 校验当前是否可调整杠杆
         */
        val leverageCheckReq = LeverageCheckReq()
        leverageCheckReq.currency = FuturesContractHelper.getInstance().symbolDesc
        leverageCheckReq.instrumentId = mInstrumentId
        leverageCheckReq.model = "1"
        leverageCheckReq.direction = mDirection
        RequestManager.createService(ApiService::class.java).leverageVerify(leverageCheckReq).subscribe(object : HttpCallback<BaseResp<LeverageCheckRes>>(this) {
            override fun onFail(ex: HttpException?): Boolean {
                return false
            }

            override fun onResponse(resp: BaseResp<LeverageCheckRes>?): Boolean {
                // Input is enabled only when the check succeeds. Otherwise verifyFailed locks both
                // controls and shows the server message.
                if (resp != null && resp.isSucceed()) {
                    rangeSeekBar.setEnable(true)
                    edtLeverage.isEnabled = true
                } else {
                    verifyFailed(resp?.msg)
                }
                // Price maps are read even from a failed response. Without data they become null,
                // and calculate then clears the hint and returns false.
                lastPriceMap = resp?.data?.last
                markPriceMap = resp?.data?.markPrice
                calculate(mCurrentLeverage)
                return true
            }

        })
    }

    /**
     * Locks both inputs and shows msg in tvHint3. Only a later successful leverage check
     * re-enables them.
     */
    private fun verifyFailed(msg: String?) {
        rangeSeekBar.setEnable(false)
        edtLeverage.isEnabled = false
        tvHint3.visibility = View.VISIBLE
        tvHint3.text = msg
    }

    /**
     * Central recompute, run after every input change and every response. It stores newValue,
     * refreshes the max-open and needed-margin lines, and then, when mNeedCal is set and last
     * prices exist, previews moving from mOldLeverage to newValue. It returns whether that move is
     * allowed, and it writes the button state only in the priced branch.
     */
    private fun calculate(newValue: Int): Boolean {
        var canConfirm = true
        mCurrentLeverage = newValue
        tvHint2.visibility = if (newValue >= 20) View.VISIBLE else View.GONE

        calculateMaxOpen(newValue)

        if (mNeedCal == false) {

        } else {
            val bigBean = leverageBigBean
            // The margin preview needs last prices from the leverage check; until they arrive, the
            // else branch clears the hint and returns false.
            if (lastPriceMap != null && lastPriceMap?.size != 0) {
                if (mMarginMode == "crossed") {
                    // Crossed equity = balance + realized profit + unrealized profit − margin held
                    // for unfilled orders. Example: 10 + 1 + (−2) − 0.5 = 8.5.
                    val equity = BigSafeDecimal.subD(BigSafeDecimal.addD(BigSafeDecimal.addD(bigBean.balance, bigBean.profitReal), bigBean.profitUnreal), bigBean.marginForUnfilled)
                    var newTotalMargin = 0.0
                    var oldTotalMargin = 0.0
                    leverageBigBean.holdings?.forEach {
                        // Each crossed holding needs unitAmount × qty ÷ (leverage × last price),
                        // summed at both the new and the old leverage. Example: 100 × 10 ÷ (10 ×
                        // 5000) = 0.02.
                        newTotalMargin = BigSafeDecimal.addD(newTotalMargin, BigSafeDecimal.divD(BigSafeDecimal.mulD(bigBean.unitAmount, it.qty), BigSafeDecimal.mulD(newValue, lastPriceMap?.get(it.instrumentId))))
                        oldTotalMargin = BigSafeDecimal.addD(oldTotalMargin, BigSafeDecimal.divD(BigSafeDecimal.mulD(bigBean.unitAmount, it.qty), BigSafeDecimal.mulD(mOldLeverage, lastPriceMap?.get(it.instrumentId))))
                    }
                    // Lowering leverage raises the required margin. It is refused when equity
                    // cannot cover the new total; otherwise the increase is shown, or 0 when it is
                    // not positive.
                    if (newValue < mOldLeverage) {
                        if (equity < newTotalMargin) {
                            canConfirm = false
                            tvHint.text = getString(R.string.futures_leverage_hint0)

                        } else {
                            val addAmount = BigSafeDecimal.subD(newTotalMargin, oldTotalMargin)
                            if (addAmount <= 0) {
                                tvHint.text = Html.fromHtml(getString(R.string.futures_leverage_hint1, getString(R.string.primary_orange_color), "0", FuturesContractHelper.getInstance().symbolDesc))
                            } else {
                                tvHint.text = Html.fromHtml(getString(R.string.futures_leverage_hint1, getString(R.string.primary_orange_color), limitFmtUp(FuturesContractHelper.getInstance().maxSizeDigit, addAmount), FuturesContractHelper.getInstance().symbolDesc))
                            }
                            canConfirm = true
                        }
                    } else if (newValue > mOldLeverage) {
                        // Raising leverage frees old total minus new total, shown as an absolute
                        // value, or 0 when it is not positive.
                        val newAmount = BigSafeDecimal.subD(oldTotalMargin, newTotalMargin)
                        val newAmountStr = limitFmt(FuturesContractHelper.getInstance().maxSizeDigit, Math.abs(newAmount))
                        // Even when raising, confirm is refused if equity is below the new total.
                        if (equity < newTotalMargin) {
                            canConfirm = false
                            tvHint.text = getString(R.string.futures_leverage_hint3)
                        } else {
                            canConfirm = true
                            if (newAmount <= 0) {
                                tvHint.text = Html.fromHtml(getString(R.string.futures_leverage_hint2, getString(R.string.primary_orange_color), "0", FuturesContractHelper.getInstance().symbolDesc))
                            } else {
                                tvHint.text = Html.fromHtml(getString(R.string.futures_leverage_hint2, getString(R.string.primary_orange_color), newAmountStr, FuturesContractHelper.getInstance().symbolDesc))
                            }
                        }
                    } else {
                        // Equal leverage shows nothing and blocks nothing.
                        tvHint.text = ""
                        canConfirm = true
                    }
                } else {
                    // This non-crossed branch works from the single holding that fillDatas stored.
                    // usedMargin counts only losses: margin 2 with profit −0.5 gives 1.5, while
                    // profit +0.5 keeps 2. New requirement example: 100 × 10 ÷ 5000 ÷ 5 = 0.04.
                    if (newValue < mOldLeverage) {
                        // 当前占用保证金（浮亏计入）
                        val usedMargin = BigSafeDecimal.addD(bigBean.margin, Math.min(0.0, bigBean.profitUnreal))
                        // 新杠杆所需保证金 = 合约面值 * 持仓张数 / 开仓均价 / 杠杆
                        val newTotalMargin = BigSafeDecimal.divD(BigSafeDecimal.divD(BigSafeDecimal.mulD(bigBean.unitAmount, bigBean.qty), bigBean.avgCost), newValue)
                        // 需追加的保证金
                        val addAmount = BigSafeDecimal.subD(newTotalMargin, usedMargin)

                        // 可用于追加的保证金，其他合约的亏损需扣除
                        val balance = leverageBigBean.userFutureBalance
                        // Contract entry for this instrument, matched through the helper's
                        // product-to-contract id mapping.
                        val userContractInfo = balance?.contracts?.find {
                            it.contractId == FuturesContractHelper.getInstance().getContractIdByProductId(mInstrumentId)
                        }
                        // Free funds of this contract = balance + realized profit − bond − freeze;
                        // totalMargin adds the account balance to that.
                        val symbolMargin = BigSafeDecimal.subD(if (userContractInfo != null) BigSafeDecimal.subD(BigSafeDecimal.addD(userContractInfo.balance, userContractInfo.profitReal), userContractInfo.bond) else null, userContractInfo?.freeze)
                        var totalMargin = BigSafeDecimal.addD(bigBean.balance, symbolMargin)
                        // Other contracts can only shrink the pool, since each adds min(0, its
                        // free funds). A contract at −3 lowers totalMargin by 3, and one at +3
                        // adds nothing.
                        leverageBigBean.userFutureBalance?.contracts?.filter {
                            it.contractId != FuturesContractHelper.getInstance().getContractIdByProductId(mInstrumentId)
                        }?.forEach {
                            totalMargin = BigSafeDecimal.addD(totalMargin, Math.min(0.0, BigSafeDecimal.subD(if (it != null) BigSafeDecimal.subD(BigSafeDecimal.addD(it.balance, it.profitReal), it.bond) else null, it?.freeze)))
                        }

                        // Three outcomes. If the held margin already covers the new requirement,
                        // that requirement is shown. If the top-up exceeds totalMargin, confirm is
                        // blocked. Otherwise the top-up is shown, or 0 when it is not positive.
                        if (usedMargin >= newTotalMargin) {
                            tvHint.text = Html.fromHtml(getString(R.string.futures_leverage_hint4, getString(R.string.primary_orange_color), limitFmtUp(FuturesContractHelper.getInstance().maxSizeDigit, newTotalMargin), FuturesContractHelper.getInstance().symbolDesc))
                            canConfirm = true
                        } else if (addAmount > totalMargin) {
                            tvHint.text = getString(R.string.futures_leverage_hint5)
                            canConfirm = false
                        } else {
                            if (addAmount <= 0) {
                                tvHint.text = Html.fromHtml(getString(R.string.futures_leverage_hint6, getString(R.string.primary_orange_color), "0", FuturesContractHelper.getInstance().symbolDesc))
                            } else {
                                tvHint.text = Html.fromHtml(getString(R.string.futures_leverage_hint6, getString(R.string.primary_orange_color), limitFmtUp(FuturesContractHelper.getInstance().maxSizeDigit, Math.abs(addAmount)), FuturesContractHelper.getInstance().symbolDesc))
                            }
                            canConfirm = true
                        }

                    } else if (newValue > mOldLeverage) {
                        // Raising leverage is refused when margin plus unrealized profit, gains
                        // included here, is below unitAmount × qty ÷ (avgCost × leverage).
                        if (BigSafeDecimal.addD(bigBean.margin, bigBean.profitUnreal) < BigSafeDecimal.divD(BigSafeDecimal.mulD(bigBean.unitAmount, bigBean.qty), BigSafeDecimal.mulD(bigBean.avgCost, newValue))) {
                            tvHint.text = getString(R.string.futures_leverage_hint8)
                            canConfirm = false
                        } else {
                            // Freed amount = margin − new requirement + min(0, profit). Example: 2
                            // − 1 + (−0.3) = 0.7.
                            val newAmount = BigSafeDecimal.addD(BigSafeDecimal.subD(bigBean.margin, BigSafeDecimal.divD(BigSafeDecimal.mulD(bigBean.unitAmount, bigBean.qty), BigSafeDecimal.mulD(bigBean.avgCost, newValue))), Math.min(0.0, bigBean.profitUnreal))
                            val newAmountStr = limitFmt(FuturesContractHelper.getInstance().maxSizeDigit, Math.abs(newAmount))

                            canConfirm = true
                            if (newAmount <= 0) {
                                tvHint.text = Html.fromHtml(getString(R.string.futures_leverage_hint7, getString(R.string.primary_orange_color), "0", FuturesContractHelper.getInstance().symbolDesc))
                            } else {
                                tvHint.text = Html.fromHtml(getString(R.string.futures_leverage_hint7, getString(R.string.primary_orange_color), newAmountStr, FuturesContractHelper.getInstance().symbolDesc))
                            }
                        }
                    } else {
                        tvHint.text = ""
                        canConfirm = true
                    }
                }
                // The button state is written only here; the no-price branch and the mNeedCal
                // false case leave it unchanged.
                btnConfirm.isEnabled = canConfirm
            } else {
                tvHint.text = ""
                canConfirm = false
            }
        }
        return canConfirm
    }

    /**
     * Sub-users are matched by login name; for a main account, only entries flagged 1 count. The
     * default argument reads the current account on each call.
     */
    private fun isCurrentAccount(accountName: String?, isMainAccount: Int, account: AccountManager.Account = AccountManager.getInstance().currentAccount): Boolean {
        return if (account.isSubUser) {
            accountName == account.loginName
        } else {
            isMainAccount == 1
        }
    }

    /**
     * 填充计算所需的账户余额、盈亏及持仓数据
     */
    private fun fillDatas(userFutureBalance: FutureUserInfoRequest.UserFutureBalance?, futuresHoldingResp: NewFuturesHoldingResp?) {
        val bigBean = leverageBigBean
        // A missing balance falls back to 0, so the later arithmetic still runs.
        bigBean.balance = if (userFutureBalance != null) BigSafeDecimal.toSafeDouble(userFutureBalance.balance) else 0.0
        bigBean.userFutureBalance = userFutureBalance

        // The holdings list is kept for the per-holding crossed sums in calculate and
        // calculateMaxOpen.
        bigBean.holdings = futuresHoldingResp?.holding
        bigBean.unitAmount = FuturesContractHelper.getInstance().unitAmount
        if (mMarginMode == "crossed") {
            // Crossed mode takes profit and unfilled-order margin from the account level.
            bigBean.profitReal = if (userFutureBalance != null) userFutureBalance.profitReal else 0.0
            bigBean.profitUnreal = if (userFutureBalance != null) userFutureBalance.profitUnreal else 0.0
            bigBean.marginForUnfilled = if (userFutureBalance != null && userFutureBalance.marginForUnfilled != null) BigSafeDecimal.toSafeDouble(userFutureBalance.marginForUnfilled) else 0.0
        } else {
            // Non-crossed mode reads profit, quantity, cost and margin from holdings matching both
            // mInstrumentId and mDirection. If several match, the last one wins; if none match,
            // the bean keeps its earlier values.
            futuresHoldingResp?.holding?.filter {
                it.instrumentId == mInstrumentId && it.direction == mDirection
            }?.forEach {
                bigBean.profitUnreal = BigSafeDecimal.toSafeDouble(it.unrealizedPnl)
                // Realized profit comes from this instrument's contract entry, and is 0 when the
                // entry is absent.
                bigBean.profitReal = if (userFutureBalance != null) userFutureBalance.contracts?.find { it.contractId == FuturesContractHelper.getInstance().getContractIdByProductId(mInstrumentId) }?.profitReal
                        ?: 0.0 else 0.0
                bigBean.qty = BigSafeDecimal.toSafeDouble(it.qty)
                bigBean.avgCost = BigSafeDecimal.toSafeDouble(it.avgCost)
                bigBean.margin = BigSafeDecimal.toSafeDouble(it.margin)
            }
        }
    }

    /**
     * 计算最大可开数量及所需保证金，最大可开取计算值与限持仓档位上限中的较小值
     */
    private fun calculateMaxOpen(value: Int) {
        // A missing mark price yields 0, which drives the max-open estimate to 0.
        val price = if (markPriceMap?.get(mInstrumentId) != null) BigSafeDecimal.toSafeDouble(markPriceMap?.get(mInstrumentId)) else 0.0
        val currency = FuturesContractHelper.getInstance().symbolDesc
        var levelMaxSize = 0
        // The ladder is walked from the last level down, and the first level whose max leverage is
        // at least value gives the size cap. A null ladder breaks at once and an empty one runs no
        // iteration, so levelMaxSize stays 0 and the shown maximum is 0 until the ladder loads.
        for (index in ((positionLevelConfigList?.size ?: 1) - 1) downTo 0) {
            val level = positionLevelConfigList?.get(index) ?: break
            // Example: for a ladder whose levels allow max leverage 100, 50 and 20 in list order,
            // a value of 30 first fails at 20, then matches 50 and takes that level's max size.
            if (value <= BigSafeDecimal.toSafeInt(level.getMaxLeverage())) {
                levelMaxSize = BigSafeDecimal.toSafeInt(level.getMaxSize())
                break
            }
        }
        if (mMarginMode == "crossed") {
            val balance = leverageBigBean.userFutureBalance
            // maxVolume = accountRights × mark price × leverage ÷ unitAmount, truncated by toInt.
            // Example: 2 × 5000 × 10 ÷ 100 = 1000.
            val balancePrice = BigSafeDecimal.mulD(balance?.accountRights ?: 0.0, price)
            val totalPrice = BigSafeDecimal.mulD(balancePrice, value)
            val maxVolume = BigSafeDecimal.divD(totalPrice, leverageBigBean.unitAmount).toInt()
            // Unit type 1 shows a contract count. Otherwise the capped count is converted to coin
            // with getCoinByContract at the mark price.
            if (FuturesSettings.getContractUnitType(AppContextHolder.getContext()) == 1) {
                tvMaxOpen.text = String.format(getString(R.string.futures_connect), Math.min(maxVolume, levelMaxSize).toString(), getString(R.string.futures_available_cont))
            } else {
                tvMaxOpen.text = String.format(getString(R.string.futures_connect), limitFmt(FuturesContractHelper.getInstance().maxSizeDigit, getCoinByContract(BigSafeDecimal.toSafeDouble(Math.min(maxVolume, levelMaxSize)), leverageBigBean.unitAmount, price)), currency)
            }
            var needMargin = 0.0
            // Needed margin applies calculate's crossed formula at the chosen leverage, priced per
            // holding from lastPriceMap.
            leverageBigBean.holdings?.forEach {
                val symbolPrice = lastPriceMap?.get(it.instrumentId)
                needMargin = BigSafeDecimal.addD(needMargin, BigSafeDecimal.divD(BigSafeDecimal.mulD(leverageBigBean.unitAmount, it.qty), BigSafeDecimal.mulD(value, symbolPrice)))
            }
            tvNeedMargin.text = String.format(getString(R.string.futures_connect), limitFmtUp(FuturesContractHelper.getInstance().maxSizeDigit, needMargin), currency)
        } else {
            val balance = leverageBigBean.userFutureBalance
            val item = balance?.contracts?.find {
                it.contractId == FuturesContractHelper.getInstance().getContractIdByProductId(mInstrumentId)
            }
            // Non-crossed funds = account balance + contract balance + contract realized profit,
            // priced at mark and scaled by leverage. Example: (1 + 0.5 + 0.5) × 5000 × 10 ÷ 100 =
            // 1000.
            val totalPrice = BigSafeDecimal.mulD(BigSafeDecimal.addD(BigSafeDecimal.addD(leverageBigBean.balance, item?.balance ?: 0.0), item?.profitReal ?: 0.0), price)
            val maxVolume = BigSafeDecimal.divD(BigSafeDecimal.mulD(totalPrice, value), leverageBigBean.unitAmount).toInt()
            if (FuturesSettings.getContractUnitType(AppContextHolder.getContext()) == 1) {
                tvMaxOpen.text = String.format(getString(R.string.futures_connect), Math.min(maxVolume, levelMaxSize).toString(), getString(R.string.futures_available_cont))
            } else {
                tvMaxOpen.text = String.format(getString(R.string.futures_connect), limitFmt(FuturesContractHelper.getInstance().maxSizeDigit, getCoinByContract(BigSafeDecimal.toSafeDouble(Math.min(maxVolume, levelMaxSize)), leverageBigBean.unitAmount, price)), currency)
            }
            // 所需保证金 = 合约面值 * 持仓张数 / 开仓均价 / 杠杆
            val needMargin = BigSafeDecimal.divD(BigSafeDecimal.divD(BigSafeDecimal.mulD(leverageBigBean.unitAmount, leverageBigBean.qty), leverageBigBean.avgCost), value)
            tvNeedMargin.text = String.format(getString(R.string.futures_connect), limitFmtUp(FuturesContractHelper.getInstance().maxSizeDigit, needMargin), currency)
        }
    }

    /**
     * The zip subscription is held outside SubHelper and disposed here as well, so its combiner
     * and calculate stop running once the page is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        SubHelper.unsubscribe(this)
        zipDisposable?.dispose()
    }

}
