/*
 * Binds one open futures position to a list row and carries out the row's trade actions. show()
 * fills the holder from the item's holding and then hands the bottom area to setBottomLayout.
 * Sizes are shown in contracts or in coins depending on the unit setting, and prices are converted
 * with the USD/CNY rate when a non-zero currency id is set. setBottomLayout wires the close,
 * leverage and margin actions and hides them behind a login prompt when the row's account does not
 * match the current one. Close-all goes to the fragment's callback, while adding margin and
 * limit-closing send requests through ApiService, and the share button renders an off-screen
 * layout into a bitmap. The fragment also supplies the DecimalFormat instances, whose rounding
 * mode show() changes before each use.
 */
package com.caltezo.okex.ui.futures.position.v2

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.caltezo.biz.bean.futures.FutureDealAllRequest
import com.caltezo.biz.bean.futures.FutureManualCoverCostBondRequest
import com.caltezo.biz.bean.futures.FuturesTradeRequest
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.biz.util.ExchangeRateStore
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.divD
import com.caltezo.core.ktx.limitFmt
import com.caltezo.core.ktx.limitFmtFloor
import com.caltezo.core.ktx.limitFmtHalfUp
import com.caltezo.core.ktx.limitFmtNoZero
import com.caltezo.core.ktx.mulD
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.ImageUtil
import com.caltezo.core.util.UsernameUtil
import com.caltezo.core.widget.dialog.BaseDialog
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.extension.ExceptionMessages
import com.caltezo.okex.ui.MainActivity
import com.caltezo.okex.ui.mine.login.fragment.isValidEmail
import com.caltezo.okex.ui.mine.login.fragment.isValidPhone
import com.caltezo.okex.ui.showShareFragment
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager
import io.reactivex.android.schedulers.AndroidSchedulers

import java.math.RoundingMode
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * Holds no per-row state: every row is bound through show() with its own holder and item, and the
 * row action objects receive this model to reach the activity and list.
 */
class PositionsListShowLogicNewModel(private val mContext: Activity,
                                     private val fragment: IPositionFragment) {

    /**
     * Replaced on each getRankTips call, so it only ever holds the last loaded tip array.
     */
    private var rankArrays: Array<String>? = null
    /**
     * The recycler view and both callbacks are read from the fragment once, at construction, so
     * the fragment must already be able to supply them then.
     */
    private val mRecyclerView = fragment.recyclerView()
    /**
     * Public; invoked here only after a margin adjustment succeeds, to refresh the positions.
     */
    val loadHolding = fragment.loadHoldingCallback()
    private val requestToCloseAll: (FutureDealAllRequest.FutureDealAllReq) -> Unit = fragment.closeAllCallback()

    /**
     * Unit strings are resolved eagerly when the model is built. The drawables and colours below
     * are lazy and loaded on first use.
     */
    private val mContractUnitStr = mContext.getString(R.string.futures_available_cont)
    private val mUSDUnitStr = mContext.getString(R.string.symbol_usd)
    /**
     * One Drawable instance per lazy field is reused as the background of every row that picks it.
     */
    private val mGreenBackground by lazy { ContextCompat.getDrawable(mContext, R.drawable.bg_alpha_green_radius_2) }
    private val mRedBackground by lazy { ContextCompat.getDrawable(mContext, R.drawable.bg_alpha_red_radius_2) }
    private val mGreyBackground by lazy { ContextCompat.getDrawable(mContext, R.drawable.bg_alpha_gray_radius_2) }
    private val mBlueBackground by lazy { ContextCompat.getDrawable(mContext, R.drawable.bg_alpha_blue_radius_2) }
    private val mIncomeUp by lazy { ContextCompat.getDrawable(mContext, R.drawable.share_up) }
    private val mIncomeDown by lazy { ContextCompat.getDrawable(mContext, R.drawable.share_down) }
    private val mIncomeUpBackground by lazy { ContextCompat.getDrawable(mContext, R.drawable.futures_share_income_up) }
    private val mIncomeDownBackground by lazy { ContextCompat.getDrawable(mContext, R.drawable.futures_share_income_down) }
    private val mCrying by lazy { ContextCompat.getDrawable(mContext, R.drawable.crying) }
    private val mFighting by lazy { ContextCompat.getDrawable(mContext, R.drawable.fighting) }
    private val mShowOut by lazy { ContextCompat.getDrawable(mContext, R.drawable.show_out) }
    private val mMainStr by lazy { mContext.getString(R.string.main_account) }
    private val mSubStr by lazy { mContext.getString(R.string.child_account) }
    private val mGray by lazy { ContextCompat.getColor(mContext, R.color.text_color) }
    private val mBlue by lazy { ContextCompat.getColor(mContext, R.color.blue_text_color) }

    /** The activity the rows live in; the row actions open their dialogs and screens on it. */
    fun activity(): Activity = mContext

    /** The list of positions, for the row actions to scroll. */
    fun recyclerView(): MaoRecyclerView = mRecyclerView


    /**
     * Does nothing when the item has no holding, so the holder's views keep whatever they showed
     * before; every branch below relies on holding being non-null.
     */
    fun show(holder: PositionsAdapter.PositionsNewModelViewHolder, data: OpenPositionsItem, position: Int) {
        if (data.holding != null) {
            val contractId = FuturesContractHelper.getInstance()
                    .getContractIdByProductId(data.holding!!.instrumentId)
            val leverageText = "${data.holding!!.leverage}X"
            // Quantities arrive as strings and are read as whole contract counts.
            val holdCount = toSafeInt(data.holding!!.qty)
            val availCount = toSafeInt(data.holding!!.availQty)
            // The coin label comes from the currently selected symbol, not from the holding's own
            // instrument.
            val coin = FuturesCoinsManager.querySymbolDesc(FuturesContractHelper.getInstance().currentSymbol)
            val holdText: String
            val availText: String
            // Unit type 1 shows raw contract counts. Otherwise counts are turned into coins: with
            // unitAmount 100 and last 50000, one contract is 0.002 coin, so 30 contracts show as
            // 0.06 coin at amountDigit places.
            if (FuturesSettings.getContractUnitType(mContext) == 1) {
                holdText = "$holdCount $mContractUnitStr"
                availText = "$availCount $mContractUnitStr"
            } else {
                // coin amount of one contract at the last price
                val coinPerCont = toSafeDouble(divD(FuturesContractHelper.getInstance().unitAmount,
                        data.holding!!.last))
                val amountDigit = FuturesContractHelper.getInstance()
                        .getSizeDigit(FuturesContractHelper.getInstance().currentSymbol)
                holdText = "${limitFmt(amountDigit, mulD(holdCount, coinPerCont))} $coin"
                availText = "${limitFmt(amountDigit, mulD(availCount, coinPerCont))} $coin"
            }
            // Same size digit as amountDigit above, used for the PnL text.
            val digit = FuturesContractHelper.getInstance()
                    .getSizeDigit(FuturesContractHelper.getInstance().currentSymbol)
            val unrealizedPnl = toSafeDouble(data.holding!!.unrealizedPnl)
            // Positive PnL is rounded half-up, while zero and negative values go through
            // limitFmt.
            val unrealizedPnlText = if (unrealizedPnl > 0) limitFmtHalfUp(digit, unrealizedPnl) + " " + coin
            else limitFmt(digit, unrealizedPnl) + " " + coin
            holder.unrealizedPnlView.text = unrealizedPnlText
            holder.holdAmountView.text = holdText
            holder.availAmountView.text = availText
            // Ratios are fractions scaled to percent with two half-up places, e.g. 0.12345 shows
            // as 12.35%.
            holder.marginRatioView.text = "${limitFmtHalfUp(2, mulD(data.holding!!.marginRatio, 100))}%"
            holder.maintenanceRatioView.text =
                    "${limitFmtHalfUp(2, mulD(data.holding!!.maintainenceRatio, 100))}%"
            holder.contractNameView.text = FuturesContractHelper.getContractDisplayName(contractId,
                    FuturesContractHelper.getInstance().getContractType(contractId))
            // Mode "0" hides PnL, margin-ratio and maintenance-ratio rows. Other modes show
            // them.
            if (data.marginRatioMode == "0") {
                holder.unrealizedPnlView.visibility = View.GONE
                holder.unrealizedPnlTitle.visibility = View.GONE
                holder.marginRatioView.visibility = View.GONE
                holder.marginRatioTitle.visibility = View.GONE
                holder.maintenanceRatioView.visibility = View.GONE
                holder.maintenanceRatioTitle.visibility = View.GONE
            } else {
                holder.unrealizedPnlView.visibility = View.VISIBLE
                holder.unrealizedPnlTitle.visibility = View.VISIBLE
                holder.marginRatioView.visibility = View.VISIBLE
                holder.marginRatioTitle.visibility = View.VISIBLE
                holder.maintenanceRatioView.visibility = View.VISIBLE
                holder.maintenanceRatioTitle.visibility = View.VISIBLE
            }
            // A new click subscription is made on every bind and captures this bind's item. Taps
            // within one second of the first are dropped.
            RxView.clicks(holder.shareView)
                    .throttleFirst(1L, TimeUnit.SECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe { initFuturesShareView(data) }
            // The account and buttons area is set before the side, price, margin and PnL texts
            // below.
            setBottomLayout(holder, data, position)
            // Both branches fill the same side, average cost, margin, PnL and liquidation views;
            // they differ in how the liquidation price is read and rounded. Here a missing price
            // becomes 0.0, and USD prices are always rounded up whatever the side.
            if (data.liquidationMode == 1) {
                var liquidationPrice = data.holding?.liquidationPrice?.let { toSafeDouble(it) } ?: 0.0
                // A negative liquidation price is clamped to zero before formatting.
                if (liquidationPrice < 0) {
                    liquidationPrice = 0.0
                }
                holder.liquidationPriceView.text = if (FuturesSettings.getCurrentCurrencyId() != 0) {
                    // The formatter is shared through the fragment, so its rounding mode stays set
                    // for later callers; each path sets it right before formatting.
                    fragment.liquidationFormat().roundingMode = RoundingMode.HALF_UP
                    val valuedPrice = mulD(liquidationPrice, ExchangeRateStore.getUsdCnyRate())
                    FuturesContractHelper.getInstance().symbolMark + fragment.liquidationFormat().format(valuedPrice)
                } else {
                    fragment.liquidationFormat().roundingMode = RoundingMode.UP
                    mUSDUnitStr + fragment.liquidationFormat().format(liquidationPrice)
                }
                // Side 1 is treated as long (green); any other value is shown as short (red).
                val sideText = if (data.side == 1)
                    mContext.getString(R.string.futures_open_position_side_long_2) + " " + leverageText
                else mContext.getString(R.string.futures_open_position_side_short_2) + " " + leverageText
                holder.sideView.text = sideText
                holder.sideView.setTextColor(if (data.side == 1) mContext.resources.getColor(R.color.primary_green_color)
                else mContext.resources.getColor(R.color.primary_red_color))
                holder.sideView.background = if (data.side == 1) mGreenBackground else mRedBackground
                // Average cost goes through the same currency rule as the liquidation price:
                // rate-converted with the currency mark, or prefixed with the USD symbol.
                val avgCost = toSafeDouble(data.holding!!.avgCost)
                if (FuturesSettings.getCurrentCurrencyId() != 0) {
                    val valuedCost = mulD(avgCost, ExchangeRateStore.getUsdCnyRate())
                    val avgText = FuturesContractHelper.getInstance().symbolMark + fragment.costFormat().format(valuedCost)
                    holder.avgPriceView.text = avgText
                } else {
                    val avgText = mUSDUnitStr + fragment.costFormat().format(avgCost)
                    holder.avgPriceView.text = avgText
                }
                val marginDigit = FuturesContractHelper.getInstance()
                        .getSizeDigit(FuturesContractHelper.getInstance().currentSymbol)
                val margin = data.holding!!.margin
                // The margin string must be present: the !! throws when it is null. Zero is
                // formatted as a number.
                val marginText = "${limitFmt(marginDigit, margin?.let { toSafeDouble(it) }!!)} $coin"
                holder.marginView.text = marginText
                // limitFmtNoZero is used for PnL, unlike the limitFmt used for margin.
                val pnlText = "${limitFmtNoZero(marginDigit, toSafeDouble(data.holding!!.pnl))} $coin"
                holder.pnlView.text = pnlText
                // pnlRatio is a fraction. For example, 0.0567 becomes 5.67% with exactly two
                // digits.
                val pnlRatioText = "${DecimalFormats.formatFixedDigits(mulD(data.holding!!.pnlRatio, 100), 2)}%"
                holder.pnlRatioView.text = pnlRatioText
            } else {
                val sideText = if (data.side == 1)
                    mContext.getString(R.string.futures_open_position_side_long_2) + " " + leverageText
                else mContext.getString(R.string.futures_open_position_side_short_2) + " " + leverageText
                holder.sideView.text = sideText
                holder.sideView.setTextColor(if (data.side == 1) mContext.resources.getColor(R.color.primary_green_color)
                else mContext.resources.getColor(R.color.primary_red_color))
                holder.sideView.background = if (data.side == 1) mGreenBackground else mRedBackground
                val avgCost = toSafeDouble(data.holding!!.avgCost)
                if (FuturesSettings.getCurrentCurrencyId() != 0) {
                    val valuedCost = mulD(avgCost, ExchangeRateStore.getUsdCnyRate())
                    val avgText = FuturesContractHelper.getInstance().symbolMark + fragment.costFormat().format(valuedCost)
                    holder.avgPriceView.text = avgText
                } else {
                    val avgText = mUSDUnitStr + fragment.costFormat().format(avgCost)
                    holder.avgPriceView.text = avgText
                }
                val marginDigit = FuturesContractHelper.getInstance()
                        .getSizeDigit(FuturesContractHelper.getInstance().currentSymbol)
                val margin = data.holding!!.margin
                val marginText = "${limitFmt(marginDigit, margin?.let { toSafeDouble(it) }!!)} $coin"
                holder.marginView.text = marginText
                val pnlText = "${limitFmtNoZero(marginDigit, toSafeDouble(data.holding!!.pnl))} $coin"
                holder.pnlView.text = pnlText
                val pnlRatioText = "${DecimalFormats.formatFixedDigits(mulD(data.holding!!.pnlRatio, 100), 2)}%"
                holder.pnlRatioView.text = pnlRatioText
                // In this branch the liquidation price is read directly with toSafeDouble and then
                // clamped to zero if negative.
                var liquidationPrice = toSafeDouble(data.holding!!.liquidationPrice)
                if (liquidationPrice < 0) {
                    liquidationPrice = 0.0
                }
                if (FuturesSettings.getCurrentCurrencyId() != 0) {
                    fragment.liquidationFormat().roundingMode = RoundingMode.HALF_UP
                    val valuedPrice = liquidationPrice * ExchangeRateStore.getUsdCnyRate()
                    val liquidationText = FuturesContractHelper.getInstance().symbolMark +
                            fragment.liquidationFormat().format(valuedPrice)
                    holder.liquidationPriceView.text = liquidationText
                } else {
                    // In USD the rounding follows the side: up for longs, down for shorts. With a
                    // two-place formatter, 9123.451 shows as 9123.46 for a long and 9123.45 for a
                    // short.
                    fragment.liquidationFormat().roundingMode = if (data.side == 1) RoundingMode.UP else RoundingMode.DOWN
                    val liquidationText = mUSDUnitStr + fragment.liquidationFormat().format(liquidationPrice)
                    holder.liquidationPriceView.text = liquidationText
                }
            }
        }
    }


    /**
     * Builds a close-all request and only passes it to the fragment's close-all callback; nothing
     * is sent from here.
     */
    fun doMarketCloseAll(data: OpenPositionsItem) {
        val req = FutureDealAllRequest.FutureDealAllReq()
        req.contractId = FuturesContractHelper.getInstance()
                .getContractIdByProductId(data.holding?.instrumentId)
        req.symbol = FuturesContractHelper.getInstance().currentSymbol
        // The holding must be non-null here, even though the contract lookup above tolerates a
        // null one.
        req.leverRate = toSafeInt(data.holding!!.leverage)
        // Closing maps side 1 to request type 3 and any other side to type 4; the same mapping is
        // used by doLimitClose.
        if (data.side == 1) {
            req.type = 3
        } else {
            req.type = 4
        }
        requestToCloseAll(req)
    }


    //追加保证金
    fun doAddMargin(bondCont: Double, manual: Int, data: OpenPositionsItem) {
        // bondCont and manual are passed through unchanged. Unlike the close requests, type
        // carries the raw side value.
        val req = FutureManualCoverCostBondRequest.FutureManualCoverCostBondReq()
        req.manual = manual
        req.bondCont = bondCont
        req.contractId = FuturesContractHelper.getInstance()
                .getContractIdByProductId(data.holding?.instrumentId)
        req.type = data.side
        req.leverRate = toSafeInt(data.holding!!.leverage)
        req.symbol = FuturesContractHelper.getInstance().currentSymbol

        RequestManager
                .createService(ApiService::class.java)
                .manualCoverCostBond(req)
                .subscribe(object : HttpCallback<BaseResp<FutureManualCoverCostBondRequest.FutureManualCoverCostBondRes>>(mContext) {
                    // A transport failure only shows a message; the list is not reloaded.
                    override fun onFail(ex: HttpException): Boolean {
                        toast(ExceptionMessages.getExceptionMessage(ex))
                        return false
                    }

                    override fun onResponse(futureAddFixedBondRes: BaseResp<FutureManualCoverCostBondRequest.FutureManualCoverCostBondRes>): Boolean {
                        // Code 0 reloads the holdings before showing the success toast. Any other
                        // code shows the server's message and leaves the list as it was.
                        if (futureAddFixedBondRes.code == 0) {
                            loadHolding()
                            toastResource(R.string.futures_positons_msg_adjust_margin_success)
                        } else {
                            toast(futureAddFixedBondRes.msg)
                        }
                        return false
                    }
                })
    }

    /**
     * Sends a limit close for amount contracts at price; matchPrice 0 marks it as not matched at
     * market.
     */
    fun doLimitClose(price: Double, amount: Int, data: OpenPositionsItem) {
        val req = FuturesTradeRequest.FutureTradeReq()
        req.contractId = FuturesContractHelper.getInstance()
                .getContractIdByProductId(data.holding!!.instrumentId)
        req.symbol = FuturesContractHelper.getInstance().currentSymbol
        req.leverRate = toSafeInt(data.holding!!.leverage)
        req.matchPrice = 0
        if (data.side == 1) {
            req.type = 3
        } else {
            req.type = 4
        }
        // The valuation currency symbol is sent in lower case.
        req.nativeCurrency = FuturesSettings.getValuationCurrencySymbol().toLowerCase()
        req.price = price
        req.amount = amount

        // DoLimitCloseCallback gets this model, the amount and the item, so it can act on the row
        // once the response arrives.
        RequestManager
                .createService(ApiService::class.java)
                .sendFuturesLimitTradeV2(req)
                .subscribe(DoLimitCloseCallback(this, amount, data, mContext))
    }

    /**
     * The price is prefixed with "$", or with the contract symbol mark when a non-zero currency id
     * is set. It is floor-formatted to the current symbol's maximum price digits.
     */
    private fun showConfirmPriceDialog(price: Double, amount: Int, data: OpenPositionsItem) {
        var currencyMark = "$"
        if (FuturesSettings.getCurrentCurrencyId() != 0) {
            currencyMark = FuturesContractHelper.getInstance().symbolMark
        }
        val priceText = currencyMark + limitFmtFloor(FuturesContractHelper.getInstance()
                .getMaxPriceDigitBySymbol(FuturesContractHelper.getInstance()
                        .currentSymbol), price)
        val dialog = BaseDialog(mContext)
        dialog.setTitle(R.string.app_name)
        // The dialog message and the toast shown with it both depend on the side: side 1 uses the
        // close-long texts, others the close-short ones.
        if (data.side == 1) {
            dialog.setMessage(mContext.getString(R.string.invalid_price_dialog_close_long, priceText))
            toastResource(R.string.invalid_price_toast_close_long)
        } else {
            dialog.setMessage(mContext.getString(R.string.invalid_price_dialog_close_short, priceText))
            toastResource(R.string.invalid_price_toast_close_short)
        }
        dialog.setPositiveButtonText(R.string.ok)
        dialog.setNegativeButtonText(R.string.cancel)
        dialog.setButtonClickListener(object : BaseDialog.ButtonClickListener {
            // Confirming resubmits the same price and amount through doLimitClose. Cancelling
            // sends nothing.
            override fun onPositiveClick(alert: BaseDialog): Boolean {
                doLimitClose(price, amount, data)
                return false
            }

            override fun onNegativeClick(alert: BaseDialog): Boolean {
                return false
            }
        })
        dialog.show()

    }

    /**
     * A sub-user current account matches only a row whose name equals its loginName exactly. A
     * main current account matches any row flagged main (isMainAccount 1), whatever its name. For
     * example, a main account against a row with accountType 2 gives false.
     */
    private fun checkAccount(accountName: String, isMainAccount: Int, account: AccountManager.Account = AccountManager.getInstance().currentAccount): Boolean {
        if (account.isSubUser) {
            return accountName == account.loginName
        } else if (isMainAccount != 1) {
            return false
        }
        return true
    }

    private fun setBottomLayout(holder: PositionsAdapter.PositionsNewModelViewHolder, data: OpenPositionsItem, position: Int) {

        // 设置账户View内容
        fun setAccountViewText() {
            // Type 1 rows get the main prefix, with phone numbers and emails passed through their
            // formatters; every other type gets the sub prefix and the raw name.
            holder.accountView.text =
                    if (data.accountType == 1) {
                        val pre = mMainStr
                        when {
                            data.accountName.isValidPhone() -> pre + ": " + UsernameUtil.formatPhone(data.accountName)
                            data.accountName.isValidEmail() -> pre + ": " + UsernameUtil.formatEmail(data.accountName)
                            else -> pre + ": " + data.accountName
                        }
                    } else {
                        val pre = mSubStr
                        pre + ": " + data.accountName
                    }
        }

        // Click handlers are rebuilt on every bind; buttonsAction receives closeAction and
        // leverageAction.
        val closeAction = InitFixedCloseButtonAction(this, data, position)

        val leverageAction = ToLeverageSettingsAction(this, data)

        val buttonsAction = SetCrossMarginOrFixedMarginAction(this, holder, data, closeAction, leverageAction, position)
        // Trims the item's own name in place, so the account check, the login lookup and the label
        // all use the trimmed name.
        data.accountName = data.accountName.trim()
        // With accountMode 1 the row shows an account label. Operation buttons (buttonsAction)
        // appear only when the current account matches; otherwise a login prompt replaces them.
        // Without account mode the buttons always show.
        if (data.accountMode == 1) {
            // The row's accountType is passed as the main-account flag, so only type 1 counts as a
            // main-account row.
            if (checkAccount(data.accountName, data.accountType)) {
                holder.accountView.setTextColor(mBlue)
                holder.accountView.background = mBlueBackground

                buttonsAction()
            } else {
                holder.accountView.setTextColor(mGray)
                holder.accountView.background = mGreyBackground
                // On a mismatch the operation row and its divider are hidden and the login prompt
                // is shown instead.
                holder.operateLayout.visibility = View.GONE
                holder.operateLine.visibility = View.GONE
                holder.loginLayout.visibility = View.VISIBLE
                // Each stored account is checked against the row. The first match opens account
                // management and leaves the listener; if none matches, the login screen opens with
                // the row's name passed as "name".
                holder.loginButton.setOnClickListener {
                    // 点击登录按钮
                    val am = AccountManager.getInstance()

                    // 判断是否已添加
                    am.accountList.forEach {
                        if (checkAccount(data.accountName, data.accountType, it)) {
                            ORouter.create(mContext).nav("account_mgr")
                            return@setOnClickListener
                        }
                    }
                    ORouter.create(mContext).put("name", data.accountName).nav("login")
                }
            }
            // Runs after the trim above, so the label shows the trimmed name.
            setAccountViewText()
            holder.accountView.visibility = View.VISIBLE
        } else {
            holder.accountView.visibility = View.GONE
            buttonsAction()
        }

    }

    /**
     * Reloads the string array on every call and returns one entry chosen uniformly at random. The
     * array must be non-empty, because nextInt(0) throws.
     */
    private fun getRankTips(arrayId: Int): String? {
        rankArrays = mContext.resources.getStringArray(arrayId)
        val random = Random()
        return rankArrays!![random.nextInt(rankArrays!!.size)]
    }

    @SuppressLint("SetTextI18n")
    private fun initFuturesShareView(data: OpenPositionsItem) {
        // Nothing is shared for an item without a holding.
        val holding = data.holding ?: return
        val futuresShareView = View.inflate(mContext, R.layout.futures_share_dialog, null)
        val dm = DisplayMetrics()
        // The context must be a MainActivity here (and a BaseActivity when sharing below); the
        // casts throw otherwise.
        val windowManager = (mContext as MainActivity).windowManager
        windowManager.defaultDisplay.getMetrics(dm)

        // The share layout is given the full screen width and height before its child views are
        // filled.
        ImageUtil.layoutView(futuresShareView, dm.widthPixels, dm.heightPixels)

        val background: ImageView = futuresShareView.findViewById(R.id.futures_share_img)
        val title: TextView = futuresShareView.findViewById(R.id.futures_share_title)
        val incomeLabel: TextView = futuresShareView.findViewById(R.id.futures_share_income_img)
        val incomeRate: TextView = futuresShareView.findViewById(R.id.futures_share_income)
        val name: TextView = futuresShareView.findViewById(R.id.futures_share_name)
        val id: TextView = futuresShareView.findViewById(R.id.futures_share_id)
        val newPrice: TextView = futuresShareView.findViewById(R.id.futures_share_new_price)
        val avgPrice: TextView = futuresShareView.findViewById(R.id.futures_share_average_price)

        val lastPrice = toSafeDouble(data.holding!!.last)
        // pnlRatio is a fraction scaled to percent, e.g. 0.2 gives 20.
        val pnlPercent = mulD(holding.pnlRatio, "100")

        //股神系数 > 15 || >100 晒单
        //          < -15 || < -100 🐶
        //          【enemy】<-15 ～ >15
        // 生成不同的系数文案
        val image = if (pnlPercent > 15) mShowOut!! else if (pnlPercent < -15) mCrying!! else mFighting!!
        // Rank bands on the percent value: above 100 uses rank1, over 15 up to 100 uses rank2,
        // -15..15 inclusive uses rank3, and below -100 uses rank5. Exactly -15 already matches
        // rank3, so rank4 gets (-100, -15). For example, pnlRatio 0.2 gives pnlPercent 20, which
        // picks rank2 and the show-out image.
        val array = if (pnlPercent > 100) {
            R.array.futures_rank1
        } else if (pnlPercent > 15 && pnlPercent <= 100) {
            R.array.futures_rank2
        } else if (pnlPercent in -15.0..15.0) {
            R.array.futures_rank3
        } else if (pnlPercent in -100.0..-15.0) {
            R.array.futures_rank4
        } else {
            R.array.futures_rank5
        }

        // Only a direction equal to "long", ignoring case, counts as long. Any other value,
        // including null, gets the red colour, down icon, down background and short income text.
        val color = if (
                "long".equals(holding.direction, true)) R.color.primary_green_color else R.color.primary_red_color
        incomeLabel.setTextColor(ContextCompat.getColor(mContext, color))
        val drawable = if (
                "long".equals(holding.direction, true)) mIncomeUp!! else mIncomeDown!!
        val drawableBackground = if (
                "long".equals(holding.direction, true)) mIncomeUpBackground!! else mIncomeDownBackground!!
        val profitLossRate = DecimalFormats.formatFixedDigits(pnlPercent, 2) + "%"
        val avg = toSafeDouble(holding.avgCost)
        val incomeStr = if ("long".equals(holding.direction, true)) mContext.getString(R.string.futures_income_long) else mContext.getString(R.string.futures_income_short)

        background.background = image
        title.text = getRankTips(array)
        incomeLabel.background = drawableBackground
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first; otherwise the icon would have no size.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        incomeLabel.setCompoundDrawables(null, null, drawable, null)
        incomeLabel.text = incomeStr
        incomeRate.text = profitLossRate
        // The rate's colour follows its sign, not the direction: zero and gains are green, losses
        // red.
        incomeRate.setTextColor(ContextCompat.getColor(mContext, if (pnlPercent >= 0) R.color.primary_green_color else R.color.primary_red_color))
        val contractId = FuturesContractHelper.getInstance()
                .getContractIdByProductId(data.holding!!.instrumentId)
        val futuresId = FuturesContractHelper.getContractDisplayName(contractId,
                FuturesContractHelper.getInstance().getContractType(contractId))
        // The display name is split on "•". For example, "A•B" puts A in the name view and B in
        // the id view; with no separator the id view keeps its layout text.
        val nameAndId = futuresId.split("•".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (nameAndId.isNotEmpty()) {
            name.text = nameAndId[0]
        }
        if (nameAndId.size > 1) {
            id.text = nameAndId[1]
        }

        // With a non-zero currency id, both prices are rate-converted and prefixed with the
        // valuation currency symbol, not with the symbol mark used in the row.
        if (FuturesSettings.getCurrentCurrencyId() != 0) {
            val valuedLast = mulD(lastPrice, ExchangeRateStore.getUsdCnyRate())
            val valuedAvg = mulD(avg, ExchangeRateStore.getUsdCnyRate())
            newPrice.text = FuturesSettings.getValuationCurrencySymbol() + fragment.costFormat().format(valuedLast)
            avgPrice.text = FuturesSettings.getValuationCurrencySymbol() + fragment.costFormat().format(valuedAvg)
        } else {
            avgPrice.text = mUSDUnitStr + fragment.costFormat().format(avg)
            newPrice.text = mUSDUnitStr + fragment.costFormat().format(lastPrice)
        }

        futuresShareView.requestLayout()
        futuresShareView.invalidate()
        // Width comes from the root and height from its first child's measured height, so the
        // bitmap is cropped to the content rather than the full screen height.
        val width = futuresShareView.measuredWidth
        val height = (futuresShareView as ViewGroup).getChildAt(0).measuredHeight
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The canvas is filled white first, so transparent parts of the layout come out white in
        // the shared image.
        canvas.drawColor(Color.WHITE)
        futuresShareView.layout(0, 0, width, height)
        futuresShareView.draw(canvas)
        if (bitmap != null) {
            // A tracking event with the rate text and contract name is logged before the share
            // screen opens with the bitmap.
            onEvent("other_futures_share",
                    mapOf("rate" to profitLossRate, "contractName" to futuresId))
            showShareFragment(mContext as BaseActivity, bitmap)
        }
    }


}
