/*
 * Lets the user choose a new leverage for one direction of the current swap contract, checks
 * whether the account's margin can support it, and submits it. init() seeds the edit box and the
 * seek bar from mOldLeverage. requestData() then starts parallel requests for the user's maximum
 * leverage, account equity plus positions, whether positions or pending orders exist, and the mark
 * price. Their results land in shared mutable state (userMaxLeverage, mNeedCal and the
 * swapLeverageBigBean holder), which calculate() reads whenever the edit box, the seek bar or a
 * websocket mark-price update changes the leverage. The confirm button reruns calculate() and
 * calls setLeverage() only when it passes, asking for confirmation first at 20x or more.
 */
package com.caltezo.okex.ui.swap.menu

import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.SwapAccountEquityBean
import com.caltezo.biz.bean.SwapLeverageBigBean
import com.caltezo.biz.bean.SwapLeverageSettingsBody
import com.caltezo.biz.bean.SwapMarkPriceBean
import com.caltezo.biz.bean.SwapUserRiskLevelBean
import com.caltezo.biz.bean.futures.FuturesMarkPrice
import com.caltezo.biz.bean.swap.SwapPositionBean
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.net.WsService3
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.limitFmt
import com.caltezo.core.ktx.limitFmtUp
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v3.WsSwapResp
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.okex.R
import com.caltezo.okex.extension.ExceptionMessages
import com.caltezo.okex.swap.manager.getSwapWsBean
import com.caltezo.okex.ui.swap.view.leverate.OnRangeChangedListener
import com.caltezo.okex.ui.swap.view.leverate.RangeSeekBar
import com.caltezo.okex.util.MaxValueInputFilter
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import java.util.ArrayList
import kotlin.math.abs
import kotlin.math.min

/**
 * Callers set mDirection, mOldLeverage and mMarginMode before init() runs. mNeedCal starts true
 * and swapLeverageBigBean starts empty, so until the position data arrives calculate() treats the
 * screen as needing a margin check, with every amount at its default.
 */
class SwapLeverageSettingActivity : BaseActivity() {
    companion object {
    }


    val edtLeverage by bindView<EditText>(R.id.edtLeverage)
    val appBarView by bindView<AppBarView>(R.id.appBarView)
    val btnConfirm by bindView<Button>(R.id.btnConfirm)
    val rangeSeekBar by bindView<RangeSeekBar>(R.id.rangeSeekBar)
    /**
     * tvHint carries the margin result, tvHint2 appears at 20x or more, tvHint3 appears when the
     * position-or-pending-order query does not succeed, and tvHint4 appears above the user's
     * maximum.
     */
    val tvHint by bindView<TextView>(R.id.tvHint)
    val tvHint2 by bindView<TextView>(R.id.tvHint2)
    val tvHint3 by bindView<TextView>(R.id.tvHint3)
    val tvHint4 by bindView<TextView>(R.id.tvHint4)

    /**
     * Created in init() but attached only by the risk-level response, so typing before then does
     * not recalculate; the seek bar's action listener removes and re-adds this same instance.
     */
    private var textWatcher: TextWatcher? = null
    /**
     * Zero means the risk-level response has not arrived or failed, and every clamp and over-limit
     * hint skips the check in that case.
     */
    private var userMaxLeverage = 0 //用户最大杠杆倍数
    /**
     * Kept so the confirm button inside the dialog can dismiss the dialog it belongs to.
     */
    private var dialog: OKexDialog? = null


    /**
     * 传入方向, 1:多 2:空
     */
    @JvmField
    var mDirection = 1

    //传入 旧 杠杆
    @JvmField
    var mOldLeverage: Int = 1

    //当前杠杆
    private var mCurrentLeverage: Int = 1

    //逐仓或者是全仓, 未传入时为 -1
    @JvmField
    var mMarginMode: Int = -1

    //是否需要计算
    private var mNeedCal = true

    //大数据
    private var swapLeverageBigBean = SwapLeverageBigBean()

    //获取本地配置方向最大杠杆
    private val maxLeverRate: Int


    /**
     * Runs when the activity object is constructed, before init(), so the contract selected in
     * SwapContractHelper at that moment fixes the seek bar's upper bound; with no current contract
     * or no configured value the bound is 100.
     */
    init {
        ///获取本地配置的最大杠杆倍数
        val swapContractAttributeBean = SwapContractHelper.getInstance().findCurrentContract()
        maxLeverRate = swapContractAttributeBean?.maxLeverRate ?: 100
    }


    override val contentView: Int
        get() = R.layout.swap_activity_leverate_select


    override fun init() {
        // Starting from the leverage passed in makes an untouched confirm count as no change; the
        // caret is placed after the seeded text.
        mCurrentLeverage = mOldLeverage
        edtLeverage.setText(mOldLeverage.toString())
        edtLeverage.setSelection(edtLeverage.text.length)

        tvHint2.visibility = if (mCurrentLeverage >= 20) View.VISIBLE else View.GONE


        // A mode of -1 means no margin mode was passed in, and the screen is closed.
        if (mMarginMode == -1) {
            finish()
        }



        // Directions 1 and 2 get side-specific titles; any other value falls back to the generic
        // leverage title.
        val title = if (mDirection == 1) {
            getString(R.string.swap_long_leverage)
        } else if (mDirection == 2) {
            getString(R.string.swap_short_leverage)
        } else {
            getString(R.string.futures_leverage)
        }



        appBarView.setTitle(title)
        btnConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // An unchanged leverage closes the screen without sending any request.
                if (mCurrentLeverage == mOldLeverage) {
                    finish()
                    return
                }
                // calculate() is run again against the latest equity and mark price; a false
                // result leaves the screen open with the failure hint already written.
                if (calculate(mCurrentLeverage)) {
                    // At 20x or more a warning dialog must be confirmed first; the format string
                    // receives the leverage twice, e.g. 25 and 25 for a 25x choice.
                    if (mCurrentLeverage >= 20) {
                        var hint = getString(R.string.swap_ajust_leverage_hint)
                        hint = String.format(hint, mCurrentLeverage, mCurrentLeverage)
                        dialog = OKexDialog(this@SwapLeverageSettingActivity)
                                .showConfirmDialog(getString(R.string.swap_adjust_leverage), hint, resources.getString(R.string.cancel), resources.getString(R.string.confirm), View.OnClickListener {
                                    // The request is sent before the dialog is dismissed, and an
                                    // exception from either is only printed.
                                    try {
                                        setLeverage()

                                        dialog?.dismiss()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                })
                                .setStyle(OKexDialog.STYLE_WARNING)

                    } else {
                        setLeverage()
                    }

                }
            }
        })

        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Clamps the typed value into 1..userMaxLeverage before moving the seek bar and
            // recalculating, e.g. 150 with a maximum of 100 gives 100, and 0 gives 1; the upper
            // clamp is skipped while userMaxLeverage is 0.
            override fun afterTextChanged(s: Editable?) {
                try {
                    // An empty box is ignored, so the user can clear it while typing.
                    if (s.toString().isNotEmpty()) {
                        var leverRate = BigSafeDecimal.toSafeInt(s.toString())
                        if (userMaxLeverage != 0 && leverRate > userMaxLeverage) {
                            leverRate = userMaxLeverage
                        }
                        if (leverRate < 1) {
                            leverRate = 1
                        }
                        rangeSeekBar.setProgress(leverRate)
                        calculate(leverRate)
                    }
                } catch (e: Exception) {
                    // Any exception while parsing or updating falls back to 1x.
                    rangeSeekBar.setProgress(1)
                    calculate(1)
                }

            }
        }
        // The seek bar is set up before the requests go out, so at first its range reflects only
        // the locally configured maximum; the user's own maximum is passed to it later by the
        // risk-level response.
        initRangeSeekBar()
        requestData()
    }

    /**
     * 提交设置杠杆
     */
    private fun setLeverage() {
        // Any mode other than 1 sends mDirection itself as the side.
        val side = if (mMarginMode == 1) {
            3 //全仓逐仓方向为 都可
        } else {
            mDirection
        }

        // The body carries the contract id read at submit time, not the one read when the screen
        // opened.
        RequestManager.createService<SwapApiService>(SwapApiService::class.java)
                .setLeverage(SwapLeverageSettingsBody(SwapContractHelper.getInstance().currentContractId, mCurrentLeverage, side))
                .subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        // Code 0 closes the screen; any other code shows the server message, if
                        // there is one, and keeps the screen open for another try.
                        if (resp?.code == 0) finish() else resp?.msg?.let { toast(it) }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        toast(ExceptionMessages.getExceptionMessage(e as HttpException))
                        return false
                    }
                })
    }

    /**
     * The seek bar runs from 1 to maxLeverRate and starts at mOldLeverage, even when that value is
     * above the user's own maximum.
     */
    private fun initRangeSeekBar() {
        rangeSeekBar.setRange(BigSafeDecimal.toSafeFloat(1).toFloat(), BigSafeDecimal.toSafeFloat(maxLeverRate).toFloat()) //设置min max
        rangeSeekBar.setProgress(mOldLeverage) //设置初始值
        if (maxLeverRate > 1) {
            // Tick labels split the range into quarters using integer division: maxLeverRate 100
            // gives 25 and labels 1, 25, 50, 75, 100, while 125 gives 31 and labels 1, 31, 62, 93,
            // 125.
            val rangeValue: Int = maxLeverRate / 4
            //分割线
            val cellsCount: Array<CharSequence?> = if (rangeValue > 1) {
                arrayOf<CharSequence?>(
                        "1",
                        rangeValue.toString(),
                        (rangeValue * 2).toString(),
                        (rangeValue * 3).toString(),
                        maxLeverRate.toString()
                )
            } else if (rangeValue == 1) {
                // For a maximum of 4 to 7 the quarter is 1 and the labels are fixed at 1 to 4, so
                // a maximum of 7 gets no label of its own.
                arrayOf<CharSequence?>("1", "2", "3", "4")
            } else {
                // For a maximum of 2 or 3 the quarter is 0, and only the two ends are labelled.
                arrayOf<CharSequence?>("1", maxLeverRate.toString())
            }
            rangeSeekBar.setTickMarkTextArray(cellsCount)
        } else {
            // With a maximum of 1 or less there is nothing to choose, so the seek bar is hidden
            // and only the edit box remains.
            rangeSeekBar.visibility = View.GONE
        }
        rangeSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, min: Float, max: Float, isFromUser: Boolean) {
                // Only the min value is used; it is written into the edit box and recalculated
                // here directly, because the text watcher is detached while the bar is touched.
                edtLeverage.setText(BigSafeDecimal.toSafeInt(min).toString())
                edtLeverage.setSelection(edtLeverage.text.length)
                calculate(BigSafeDecimal.toSafeInt(min))
            }

            override fun onStartTracking(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTracking(view: RangeSeekBar?, isLeft: Boolean) {
            }
        })
        rangeSeekBar.setOnActionListener(object : RangeSeekBar.OnActionListener {
            // Removing the watcher during a drag keeps the text written by onRangeChanged from
            // being parsed again and pushed back into the seek bar.
            override fun onActionStart() {
                edtLeverage.removeTextChangedListener(textWatcher)
            }

            override fun onActionEnd() {
                edtLeverage.addTextChangedListener(textWatcher)
            }
        })
    }

    /**
     * Starts four independent requests whose callbacks fill the shared state in whatever order
     * they return; calculate() reads whatever has arrived and uses 0 or the defaults for the rest.
     */
    private fun requestData() {
        val contractId = SwapContractHelper.getInstance().currentContractId
        //用户当前最大杠杆倍数
        RequestManager.createService<SwapApiService>(SwapApiService::class.java)
                .getUserRiskLevelInfo(contractId)
                .subscribe(object : HttpCallback<BaseResp<SwapUserRiskLevelBean>>(this, true) {
                    // On failure userMaxLeverage stays 0, so no upper clamp applies, and the
                    // watcher is not attached by this path.
                    override fun onFail(ex: HttpException): Boolean {
                        // 该接口返回异常，不处理
                        return false
                    }

                    override fun onResponse(response: BaseResp<SwapUserRiskLevelBean>): Boolean {
                        if (response.code == 0 && response.data != null) {
                            // Direction 1 reads the long limit; any other direction reads the
                            // short limit.
                            userMaxLeverage = if (mDirection == 1) {
                                response.data.longMaxLevelRate
                            } else {
                                response.data.shortMaxLevelRate
                            }
                            // An old leverage above the limit moves the seek bar down to the limit
                            // and shows why, e.g. old 50 with a limit of 20 puts the bar on 20.
                            if (mOldLeverage > userMaxLeverage) {
                                rangeSeekBar.setProgress(userMaxLeverage)
                                tvHint4.visibility = View.VISIBLE
                                tvHint4.text = String.format(getString(R.string.swap_leverage_oversize), userMaxLeverage)
                            }
                            rangeSeekBar.setUserMaxLeverage(userMaxLeverage)
                            // The input filter bounds typed values to 1..userMaxLeverage, and only
                            // at this point does typing start to recalculate.
                            edtLeverage.filters = arrayOf<InputFilter>(MaxValueInputFilter(1, userMaxLeverage))

                            edtLeverage.addTextChangedListener(textWatcher)
                        }

                        return false
                    }

                })

        // 发送请求
        val accountEquityObs = RequestManager.createService<SwapApiService>(SwapApiService::class.java).getContractAccountEquity(contractId)
        //持仓数据
        val positionListObs = RequestManager.createService<SwapApiService>(SwapApiService::class.java).loadSwapPosition(contractId)

        //发送请求获取相关运算数据
        Flowable.zip<BaseResp<SwapAccountEquityBean>, BaseResp<List<SwapPositionBean>>, SwapLeverageBigBean>(accountEquityObs, positionListObs,
                BiFunction<BaseResp<SwapAccountEquityBean>, BaseResp<List<SwapPositionBean>>, SwapLeverageBigBean> { swapAccountEquityBeanBaseResp, swapPositionBeanBaseResp ->
                    //获取持仓信息
                    if (swapAccountEquityBeanBaseResp.isSucceedAndDataValid && swapPositionBeanBaseResp.isSucceedAndDataValid) {
                        // Both responses are needed together; an amount that does not parse
                        // becomes 0.0 instead of failing the whole zip.
                        swapLeverageBigBean.bigBalance = swapAccountEquityBeanBaseResp.data.bigBalance.toDoubleOrNull() ?: 0.0
                        swapLeverageBigBean.openMarginHold = swapAccountEquityBeanBaseResp.data.openMarginHold.toDoubleOrNull() ?: 0.0
                        swapLeverageBigBean.smallBalance = swapAccountEquityBeanBaseResp.data.smallBalance.toDoubleOrNull() ?: 0.0
                        swapLeverageBigBean.profitReal = swapAccountEquityBeanBaseResp.data.profitReal.toDoubleOrNull() ?: 0.0
                        //获取保证金数据
                        getPositions(swapAccountEquityBeanBaseResp, swapPositionBeanBaseResp)
                    }

                    //判断是否需要计算
                    if (swapPositionBeanBaseResp.data.isNullOrEmpty()) {
                        // A null or empty position list turns the margin check off, so calculate()
                        // then accepts any leverage without reading the bean.
                        mNeedCal = false
                    } else {
                        // In mode 2 the check stays on only when a position exists on mDirection's
                        // side; in other modes a non-empty list leaves mNeedCal as it was.
                        if (mMarginMode == 2) {
                            var hasPositionOnSide: Boolean = false
                            swapPositionBeanBaseResp.data.forEach {
                                if (it.side == mDirection) { //检查是否有仓位
                                    hasPositionOnSide = true
                                }
                            }

                            mNeedCal = hasPositionOnSide
                        }
                    }

                    // The success consumer ignores the returned bean, because the bean was filled
                    // in place.
                    swapLeverageBigBean
                }).subscribe({ }, { e ->
                    e.printStackTrace()
                    // Without the account and position data, no margin check is made.
                    mNeedCal = false
                })


        // Mode 1 queries side 3; otherwise direction 1 maps to 1 and every other value to 2,
        // whereas setLeverage sends mDirection as it is.
        val side = if (mMarginMode == 1) {
            3
        } else {
            if (mDirection == 1) 1 else 2
        }
        //获取仓位或者挂单
        RequestManager.createService<SwapApiService>(SwapApiService::class.java)
                .getPositionOrPendingOrder(contractId, side)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        // A successful answer enables editing; any other answer locks both inputs
                        // and shows the open-order hint. A transport failure leaves the inputs as
                        // they were.
                        if (resp?.isSucceed == true) {
                            rangeSeekBar.setEnable(true)
                            edtLeverage.isEnabled = true
                        } else {
                            rangeSeekBar.setEnable(false)
                            edtLeverage.isEnabled = false
                            tvHint3.visibility = View.VISIBLE
                            tvHint3.text = getString(R.string.swap_open_order)
                        }
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }
                })

        // The HTTP mark price only seeds the bean and does not run calculate(), so the hint
        // changes at the next input or websocket update.
        httpMarkPrice(contractId)
    }

    /**
     * 计算当前选取杠杆所需的值与充值,加仓情况
     *
     * @param leverage
     */
    private fun calculate(leverage: Int): Boolean {
        // mCurrentLeverage is updated first, even when the check then fails, so the confirm button
        // always validates the value last shown.
        mCurrentLeverage = leverage
        //设定杠杆提示
        tvHint2.visibility = if (mCurrentLeverage >= 20) View.VISIBLE else View.GONE

        //超出用户最大杠杆倍数提示
        tvHint4.visibility = if (userMaxLeverage != 0 && leverage > userMaxLeverage) View.VISIBLE else View.GONE

        //判断是否需要计算
        if (!mNeedCal) {
            // Without a margin check the method returns true without touching the confirm button
            // or tvHint.
            return true
        }

        val bigBean = swapLeverageBigBean
        // A mark price of 0.0 means no price has arrived yet, and confirming stays blocked until
        // one does.
        if (bigBean.markPrice == 0.0) {
            tvHint.text = ""
            btnConfirm.isEnabled = false
            return false
        }

        var result = true
        if (mMarginMode == 1) {
            if (leverage < mOldLeverage) {//减仓

                // Margin is posQtyAll * unitAmount / (markPrice * leverage). With posQtyAll 10,
                // unitAmount 100, markPrice 50 and leverage going from 10 to 5, the current margin
                // is 1000 / 500 = 2 and the needed margin is 1000 / 250 = 4.
                val leftUsedBond: Double = bigBean.posQtyAll * bigBean.unitAmount / (bigBean.markPrice * mOldLeverage) //当前杠杆使用的保证金
                val needUsedBond: Double = bigBean.posQtyAll * bigBean.unitAmount / (bigBean.markPrice * leverage) //希望使用的保证金
                val leftBond = bigBean.bigBalance + bigBean.profitReal - bigBean.openMarginHold //剩余大账户保证金
                // The lower leverage needs more margin, so the check passes only when bigBalance +
                // profitReal - openMarginHold covers needUsedBond, 4 in the example.
                if(leftBond < needUsedBond) {
                    tvHint.text = getString(R.string.swap_leverage_hint0) //再需要保证金
                    result = false
                }else {
                    //需要增加的保证金
                    val moveBond = needUsedBond - leftUsedBond
                    //需要转移的部分大账户转移到小账户
                    if (moveBond <= 0) {
                        // With the example numbers moveBond is 4 - 2 = 2, rounded up to the
                        // contract's size precision; a result of 0 or less is shown as 0.
                        tvHint.text = Html.fromHtml(getString(R.string.swap_leverage_hint1, getString(R.string.primary_orange_color), "0", SwapContractHelper.getInstance().currentCoinSymbol))
                    } else {
                        tvHint.text = Html.fromHtml(getString(R.string.swap_leverage_hint1, getString(R.string.primary_orange_color), limitFmtUp(SwapContractHelper.getInstance().currentSizePrecision, moveBond), SwapContractHelper.getInstance().currentCoinSymbol))
                    }
                    result = true
                }

            } else if (leverage > mOldLeverage) {//加仓
                // Going from 5 to 10 with the same numbers, the current margin is 4, the needed
                // margin is 2, and allBond is 2, the margin that no longer has to be held.
                val leftUsedBond: Double = bigBean.posQtyAll * bigBean.unitAmount / (bigBean.markPrice * mOldLeverage) //当前使用的保证金
                val needUsedBond: Double = bigBean.posQtyAll * bigBean.unitAmount / (bigBean.markPrice * leverage) //希望使用的保证金
                val allBond: Double = leftUsedBond - needUsedBond //两者保证金差值

                val changeBond = limitFmt(SwapContractHelper.getInstance().currentSizePrecision, abs(allBond)) //格式化后的差值
                // Unlike the reduce branch, the balance here adds profitUnreal and must cover
                // needUsedBond plus openMarginHold.
                val userBalance = bigBean.bigBalance + bigBean.profitReal + bigBean.profitUnreal //当前大账户可用保证金

                if (userBalance >= (needUsedBond + bigBean.openMarginHold)) {
                    // A difference of 0 or less is shown as 0; otherwise the absolute difference
                    // is formatted by limitFmt to the size precision.
                    if (allBond <= 0) {
                        tvHint.text = Html.fromHtml(getString(R.string.swap_leverage_hint2, getString(R.string.primary_orange_color), "0", SwapContractHelper.getInstance().currentCoinSymbol))

                    } else {
                        tvHint.text = Html.fromHtml(getString(R.string.swap_leverage_hint2, getString(R.string.primary_orange_color), changeBond, SwapContractHelper.getInstance().currentCoinSymbol))

                    }
                    result = true
                } else { //保证金不足
                    tvHint.text = getString(R.string.swap_leverage_hint3)
                    result = false
                }

            } else {
                // Equal leverage needs no margin change, so the hint is cleared and the check
                // passes.
                tvHint.text = ""
                result = true
            }
        } else {
            // Uses the position on mDirection's side and openPriceAvg instead of the mark price.
            // Needed margin is unitAmount * posQty / (openPriceAvg * leverage) - bond - min(0,
            // profitUnreal), so only a loss adds to it. With unitAmount 100, posQty 10,
            // openPriceAvg 50, leverage 5, bond 2 and profitUnreal -1 this is 4 - 2 + 1 = 3, which
            // must not exceed bigBalance + smallBalance + profitReal - bondAll - openMarginHold.
            if (leverage < mOldLeverage) {//减仓
                //需要保证金 + 浮亏 > 可用保证金 - 已用保证金
                if ((bigBean.unitAmount * bigBean.posQty / (bigBean.openPriceAvg * leverage) - bigBean.bond
                                - min(0.0, bigBean.profitUnreal)) > (bigBean.bigBalance
                                + bigBean.smallBalance + bigBean.profitReal - bigBean.bondAll - bigBean.openMarginHold)) {

                    tvHint.text = getString(R.string.swap_leverage_hint4)
                    result = false
                } else {
                    // The same amount is recomputed for display; 0 or less is shown as 0,
                    // otherwise it is rounded up with limitFmtUp.
                    var needMoveBond: Double = (bigBean.unitAmount * bigBean.posQty / (bigBean.openPriceAvg * leverage) - bigBean.bond
                                    - min(0.0, bigBean.profitUnreal)) //需要的可用保证金，负数则是可以转移
                    if (needMoveBond <= 0) {
                        tvHint.text = Html.fromHtml(getString(R.string.swap_leverage_hint5, getString(R.string.primary_orange_color), "0", SwapContractHelper.getInstance().currentCoinSymbol))
                    } else {
                        val moveBondText = limitFmtUp(SwapContractHelper.getInstance().currentSizePrecision, abs(needMoveBond))
                        tvHint.text = Html.fromHtml(getString(R.string.swap_leverage_hint5, getString(R.string.primary_orange_color), moveBondText, SwapContractHelper.getInstance().currentCoinSymbol))
                    }
                    result = true
                }
            } else if (leverage > mOldLeverage) {//加仓
                // The feasibility test uses the mark price, while the released amount below uses
                // openPriceAvg. With bond 4, profitUnreal 0, posQty 10, unitAmount 100, leverage
                // 10 and both prices at 50, the needed margin is 1000 / 500 = 2, the test 4 >= 2
                // passes, and increaseBond is 4 - 2 + 0 = 2.
                if ((bigBean.bond + bigBean.profitUnreal) >= (bigBean.unitAmount * bigBean.posQty / (bigBean.markPrice * leverage))) {

                    var increaseBond: Double = (bigBean.bond - bigBean.unitAmount * bigBean.posQty / (bigBean.openPriceAvg * leverage) + min(0.0, bigBean.profitUnreal))
                    val increaseBondResult = limitFmt(SwapContractHelper.getInstance().currentSizePrecision, abs(increaseBond))
                    if (increaseBond <= 0) {
                        tvHint.text = Html.fromHtml(getString(R.string.swap_leverage_hint6, getString(R.string.primary_orange_color), "0", SwapContractHelper.getInstance().currentCoinSymbol))
                    } else {
                        tvHint.text = Html.fromHtml(getString(R.string.swap_leverage_hint6, getString(R.string.primary_orange_color), increaseBondResult, SwapContractHelper.getInstance().currentCoinSymbol))
                    }
                    result = true
                } else {
                    tvHint.text = getString(R.string.swap_leverage_hint7)
                    result = false
                }
            } else {
                tvHint.text = ""
                result = true
            }
        }

        // Only the paths that actually check margin change the button's enabled state.
        btnConfirm.isEnabled = result

        return result
    }

    /**
     * 筛选仓位计算
     *
     * @param equityResp
     * @param positionsResp
     */
    private fun getPositions(equityResp: BaseResp<SwapAccountEquityBean>, positionsResp: BaseResp<List<SwapPositionBean>>) {
        // Mode 1 sums posQty over every position, whatever its side, and takes unitAmount from the
        // first position; profitUnreal comes from the account equity.
        if (mMarginMode == 1) {
            swapLeverageBigBean.profitUnreal = equityResp.data.profitUnreal.toDoubleOrNull() ?: 0.0 //所有的浮亏
            swapLeverageBigBean.unitAmount = positionsResp//合约面值
                    .data[0].unitAmount
            var num = 0.0
            for (item in positionsResp.data) {
                num += item.posQty.toDouble()
            }
            swapLeverageBigBean.posQtyAll = num
        } else {
            // Other modes keep only the positions on mDirection's side. With several matches each
            // one overwrites the bean, so the last one wins; with none the bean keeps its earlier
            // values.
            val touchPositions = positionsResp.data.filter {
                it.side == mDirection
            }

            touchPositions.forEach {
                swapLeverageBigBean.openPriceAvg = it.openPriceAvg //开仓均价
                swapLeverageBigBean.unitAmount = it.unitAmount //合约面值
                swapLeverageBigBean.posQty = BigSafeDecimal.toSafeDouble(it.posQty)  //持仓数量
                swapLeverageBigBean.bond = it.posMargin //使用的保证金
                swapLeverageBigBean.profitUnreal = it.profitUnReal //浮亏

                // bondAll sums posMargin over all positions of both sides and gives the same total
                // on each pass.
                var num = 0.0
                positionsResp.data.forEach { item -> num += item.posMargin }
                swapLeverageBigBean.bondAll = num //左右使用的保证金
            }
        }
    }

    /**
     * 订阅标记价格
     */
    private fun subMarkPrice(contractId: String) {
        // Subscribes to the websocket mark-price channel for the contract; a subscription failure
        // falls back to one HTTP request.
        ServiceFactory
                .createService(WsService3::class.java)
                .subSwapFutureMarkPrice(
                        getSwapWsBean("mark_price", contractId)
                )
                .subscribe(object : WsCallBack<WsSwapResp<ArrayList<FuturesMarkPrice>>>(this, "futures_markprice") {
                    override fun onFail(ex: WsException?) {
                        //直接getMarkPrice
                        httpMarkPrice(contractId)
                    }

                    override fun onResp(resp: WsSwapResp<ArrayList<FuturesMarkPrice>>?) {
                        // Only the entry for this contract is used; each update stores the price
                        // and reruns calculate() at the current leverage, so the hint follows the
                        // live price.
                        resp?.data?.firstOrNull {
                            it.contract == contractId
                        }?.let {

                            swapLeverageBigBean.markPrice = it.markPrice

                            calculate(mCurrentLeverage)
                        }
                    }
                })
    }

    private fun httpMarkPrice(contractId: String) {
        RequestManager.createService<SwapApiService>(SwapApiService::class.java)
                .getMarkPrice(contractId)
                .subscribe(object : HttpCallback<BaseResp<SwapMarkPriceBean>>(this) {
                    override fun onResponse(resp: BaseResp<SwapMarkPriceBean>?): Boolean {
                        // A missing price is stored as 0.0, which makes calculate() disable the
                        // confirm button.
                        swapLeverageBigBean.markPrice = resp?.data?.markPrice ?: 0.0
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }
                })
    }

    /**
     * SubHelper.unsubscribe is called with this activity when it stops, and onResume subscribes to
     * the mark price again.
     */
    override fun onStop() {
        super.onStop()
        //取消所有标记
        SubHelper.unsubscribe(this)
    }

    override fun onResume() {
        super.onResume()
        // mNeedCal starts true, so the stream starts unless the position data has already turned
        // the check off.
        if (mNeedCal) {
            subMarkPrice(SwapContractHelper.getInstance().currentContractId)
        }
    }

}
