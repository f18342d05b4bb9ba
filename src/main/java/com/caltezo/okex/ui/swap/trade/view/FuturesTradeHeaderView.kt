package com.caltezo.okex.ui.swap.trade.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.biz.bean.swap.SwapBaseFuturesTradeRes
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.biz.swapconfig.SwapSettings
import com.caltezo.biz.util.UsdRateProvider
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.hideSoft
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.SwapCoinsManager
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem
import com.caltezo.okex.ui.swap.manager.find
import com.caltezo.okex.ui.swap.menu.liquidation.v2.ItemSelectPopup
import com.caltezo.okex.ui.swap.trade.TradeManager
import com.caltezo.okex.ui.swap.trade.strategy.AbstractFuturesStrategy
import com.caltezo.okex.ui.swap.trade.strategy.FokFuturesStrategy
import com.caltezo.okex.ui.swap.trade.strategy.FuturesStrategyListener
import com.caltezo.okex.ui.swap.view.StrategyMenu
import com.caltezo.orouter.ORouter

/**
 * The order form and the depth of the swap trade page, on the views of the header layout it is
 * attached to. The left side takes the order: leverage, strategy, price and amount, what can be
 * opened or closed, and the buttons; the right side shows the depth with the last, mark and index
 * prices and the funding rate. It reports what the user does to its listeners.
 */
class FuturesTradeHeaderView {

    /**
     * What the user asks of the form.
     */
    interface FuturesHeaderListener {
        /**
         * type is the margin mode; crossCount -1 for the cross leverage, else the direction whose
         * fixed leverage is asked for.
         */
        fun onBondTypeClick(type: Int, crossCount: Int)

        /**
         * Fill the amount with all that can be traded in the direction.
         */
        fun onOrderGearClick(direction: Int)

        fun onStrategySelected(strategy: StrategyMenu.Strategy)

        /**
         * direction 1 opens long, 2 opens short, 3 closes long, 4 closes short.
         */
        fun onPlaceOrder(direction: Int)

        /**
         * A depth level was picked, by its position.
         */
        fun onLadderClick(direction: Int)

        fun onDepthCellClick()
    }

    /**
     * The header layout, once attached.
     */
    var view: View? = null
        private set

    private var mHeaderListener: FuturesHeaderListener? = null
    private var mStrategyListener: FuturesStrategyListener? = null
    private var mStrategyView: FokFuturesStrategy? = null
    private var mStrategy = StrategyMenu.Strategy.LIMIT
    private var mStrategyMenu: StrategyMenu? = null
    private var mPopup: ItemSelectPopup? = null
    private var mDialog: OKexDialog? = null
    private var mContract: SwapFuturesCoinListResp.SwapContractItem? = null
    private var isOpenType = true
    private var isLogin = false
    private var isAgreed = false
    private var isConfirmEnabled = false
    private var mMarginMode = 0
    private var mLongLever = 0
    private var mShortLever = 0
    private var mLongEnabled = true
    private var mShortEnabled = true
    private val mAskRows = ArrayList<View>()
    private val mBidRows = ArrayList<View>()

    private val activity: Activity?
        get() = view?.context as? Activity

    /**
     * Binds the form to the header layout and builds its order entry.
     */
    fun attach(header: View) {
        view = header
        val context = header.context
        val strategyView = FokFuturesStrategy(context)
        strategyView.initViews()
        strategyView.setCurrentStatus { if (mStrategy == StrategyMenu.Strategy.ADVANCE) advanceSelect().currentStatus else 0 }
        strategyView.mListener = object : AbstractFuturesStrategy.OnStrategyListener {
            override fun setConfirmEnabled(enabled: Boolean) {
                isConfirmEnabled = enabled
                updateButtons()
            }

            override fun onOrderResult(type: Int, resp: BaseResp<SwapBaseFuturesTradeRes>, price: Double) {
                mStrategyListener?.onPlaceStrategy(type, resp, price)
            }
        }
        find<FrameLayout>(R.id.strategy_container).addView(strategyView)
        mStrategyView = strategyView
        strategyView.addInputListeners()

        buildDepthRows(find(R.id.ll_asks), mAskRows)
        buildDepthRows(find(R.id.ll_bids), mBidRows)

        find<View>(R.id.tv_lever_cross).setOnClickListener { mHeaderListener?.onBondTypeClick(mMarginMode, -1) }
        find<View>(R.id.tv_lever_long).setOnClickListener { mHeaderListener?.onBondTypeClick(mMarginMode, 1) }
        find<View>(R.id.tv_lever_short).setOnClickListener { mHeaderListener?.onBondTypeClick(mMarginMode, 2) }
        find<View>(R.id.tv_strategy).setOnClickListener { showStrategyMenu(it) }
        find<View>(R.id.tv_depth_gear).setOnClickListener { mHeaderListener?.onDepthCellClick() }
        find<View>(R.id.tv_avail_long).setOnClickListener { mHeaderListener?.onOrderGearClick(longDirection()) }
        find<View>(R.id.tv_avail_short).setOnClickListener { mHeaderListener?.onOrderGearClick(shortDirection()) }
        find<View>(R.id.btn_long).setOnClickListener { mHeaderListener?.onPlaceOrder(longDirection()) }
        find<View>(R.id.btn_short).setOnClickListener { mHeaderListener?.onPlaceOrder(shortDirection()) }
        find<View>(R.id.btn_login).setOnClickListener { activity?.let { ORouter.create(it).nav("login") } }
        find<View>(R.id.btn_open_swap).setOnClickListener { mHeaderListener?.onPlaceOrder(longDirection()) }
        find<CheckBox>(R.id.cb_agree_strategy).setOnCheckedChangeListener { _, isChecked ->
            mStrategyListener?.onAgreeChanged(isChecked)
        }
        showStrategy(TradeManager.getStrategy())
    }

    fun setHeaderListener(listener: FuturesHeaderListener) {
        mHeaderListener = listener
    }

    fun setStrategyListener(listener: FuturesStrategyListener) {
        mStrategyListener = listener
    }

    private fun advanceSelect(): SwapAdvanceLimitSelectView = find(R.id.advance_select)

    private fun longDirection() = if (isOpenType) 1 else 3

    private fun shortDirection() = if (isOpenType) 2 else 4

    private fun buildDepthRows(container: LinearLayout, rows: ArrayList<View>) {
        val inflater = LayoutInflater.from(container.context)
        for (i in 0 until DEPTH_SIZE) {
            val row = inflater.inflate(R.layout.item_swap_depth, container, false)
            container.addView(row)
            rows.add(row)
        }
    }

    private fun showStrategyMenu(anchor: View) {
        val menu = mStrategyMenu ?: StrategyMenu(anchor).also { mStrategyMenu = it }
        menu.show(mStrategy) { mHeaderListener?.onStrategySelected(it) }
    }

    /**
     * A plain limit order, or an advanced limit order with its sub-type choice and the strategy
     * agreement.
     */
    fun showStrategy(strategy: StrategyMenu.Strategy) {
        mStrategy = strategy
        find<TextView>(R.id.tv_strategy).setText(strategy.titleRes)
        val advance = strategy == StrategyMenu.Strategy.ADVANCE
        advanceSelect().visibility = if (advance) View.VISIBLE else View.GONE
        find<View>(R.id.cb_agree_strategy).visibility = if (advance && !isAgreed) View.VISIBLE else View.GONE
        updateButtons()
    }

    /**
     * The strategy agreement was accepted on the server.
     */
    fun setAgreeStrategy(isAgree: Boolean) {
        setAgreed(isAgree)
        if (isAgree) find<View>(R.id.cb_agree_strategy).visibility = View.GONE
    }

    /**
     * The agreement box was ticked or cleared.
     */
    fun setAgreed(isChecked: Boolean) {
        isAgreed = isChecked
        val box = find<CheckBox>(R.id.cb_agree_strategy)
        if (box.isChecked != isChecked) box.isChecked = isChecked
        updateButtons()
    }

    private fun updateButtons() {
        if (view == null) return
        val allowed = isConfirmEnabled && (mStrategy == StrategyMenu.Strategy.LIMIT || isAgreed)
        find<View>(R.id.btn_long).isEnabled = allowed && (isOpenType || mLongEnabled)
        find<View>(R.id.btn_short).isEnabled = allowed && (isOpenType || mShortEnabled)
    }

    /**
     * Shows the form for a contract: price decimals and currency, amount unit.
     */
    fun showContract(contract: SwapFuturesCoinListResp.SwapContractItem) {
        mContract = contract
        val strategyView = mStrategyView ?: return
        strategyView.mNativeCurrencyMark = SwapSettings.getSettlementSymbol()
        strategyView.bindContract(contract, SwapSettings.getSwapAmount(strategyView.context))
        strategyView.setNativeCurrency(SwapSettings.getSettlementCurrency(), SwapCoinsManager.queryMaxPriceDigits(contract))
    }

    fun showPriceTitle(title: String) {
        find<TextView>(R.id.tv_price_title).text = title
    }

    fun showAmountTitle(title: String) {
        find<TextView>(R.id.tv_amount_title).text = title
    }

    /**
     * Asks at the top, the lowest next to the last price; bids below, the highest first. A tap on a
     * level puts its price into the order.
     */
    fun showDepth(depth: BuySellDepthBean.Depth) {
        val asks = depth.mAsks
        for (i in 0 until DEPTH_SIZE) {
            // The lowest ask is shown last, right above the last price.
            val askIndex = asks.size - DEPTH_SIZE + i
            bindDepthRow(mAskRows[i], if (askIndex >= 0 && askIndex < asks.size) asks[askIndex] else null, true)
            bindDepthRow(mBidRows[i], depth.mBids.getOrNull(i), false)
        }
    }

    private fun bindDepthRow(row: View, item: BuySellDepthBean.Depth.DepthItem?, isAsk: Boolean) {
        val price = row.findViewById<TextView>(R.id.tv_price)
        val amount = row.findViewById<TextView>(R.id.tv_amount)
        price.setTextColor(row.resources.getColor(if (isAsk) R.color.primary_red_color else R.color.primary_green_color))
        if (item == null) {
            price.text = "--"
            amount.text = "--"
            row.setOnClickListener(null)
            return
        }
        price.text = item.mStrPrice ?: DecimalFormatter.format(priceDigits(), item.mPrice)
        amount.text = item.mStrAmount ?: item.mAmount.toString()
        row.setOnClickListener { mStrategyView?.setPrice(item.mPrice) }
    }

    private fun priceDigits(): Int = mContract?.let { SwapCoinsManager.queryMaxPriceDigits(it) } ?: 2

    fun showDepthGear(gearDesc: String) {
        find<TextView>(R.id.tv_depth_gear).text = gearDesc
    }

    /**
     * Offers the depth levels; the pick is reported by its position.
     */
    fun showDepthGearList(data: ArrayList<DepthGearItem>) {
        val anchor = view?.findViewById<View>(R.id.tv_depth_gear) ?: return
        val items = data.map { OrderHistoryComponentBean(it.gearText, it.gearText, it.isSelected) }
        mPopup?.dismiss()
        mPopup = ItemSelectPopup(anchor.context).apply {
            show(anchor, ArrayList(items)) { mHeaderListener?.onLadderClick(it) }
        }
    }

    /**
     * The last price in USD, shown in the valuation currency.
     */
    fun showTicker(last: Double) {
        mStrategyView?.setLastPrice(last)
        find<TextView>(R.id.tv_last_price).text = DecimalFormatter.format(priceDigits(), last * UsdRateProvider.getUsdRate())
    }

    fun showMarkPrice(mark: String) {
        find<TextView>(R.id.tv_mark_price).text = mark
    }

    fun showFuturesIndex(index: String) {
        find<TextView>(R.id.tv_index_price).text = index
    }

    fun showFundsRate(rate: String) {
        find<TextView>(R.id.tv_funds_rate).text = rate
    }

    fun showFeeSettlement(time: String) {
        find<TextView>(R.id.tv_fee_settlement).text = time
    }

    fun showCrossBondType(lever: Int) {
        mMarginMode = 1
        mLongLever = lever
        mShortLever = lever
        val cross = find<TextView>(R.id.tv_lever_cross)
        cross.visibility = View.VISIBLE
        cross.text = cross.context.getString(R.string.swap_lever_cross, lever)
        find<View>(R.id.tv_lever_long).visibility = View.GONE
        find<View>(R.id.tv_lever_short).visibility = View.GONE
    }

    fun showFixedBondType(longLever: Int, shortLever: Int) {
        mMarginMode = 2
        mLongLever = longLever
        mShortLever = shortLever
        find<View>(R.id.tv_lever_cross).visibility = View.GONE
        val long = find<TextView>(R.id.tv_lever_long)
        val short = find<TextView>(R.id.tv_lever_short)
        long.visibility = View.VISIBLE
        short.visibility = View.VISIBLE
        long.text = long.context.getString(R.string.swap_lever_long, longLever)
        short.text = short.context.getString(R.string.swap_lever_short, shortLever)
    }

    fun showOpenCanUse(avail: String, availLong: String, availShort: String) {
        if (!isOpenType) return
        val context = find<TextView>(R.id.tv_avail).context
        find<TextView>(R.id.tv_avail).text = context.getString(R.string.swap_trade_available, avail)
        find<TextView>(R.id.tv_avail_long).text = context.getString(R.string.swap_trade_can_open_long, availLong)
        find<TextView>(R.id.tv_avail_short).text = context.getString(R.string.swap_trade_can_open_short, availShort)
    }

    fun showCloseCanUse(closeLong: String, closeShort: String, closeLongAvail: String, closeShortAvail: String) {
        if (isOpenType) return
        val context = find<TextView>(R.id.tv_avail).context
        find<TextView>(R.id.tv_avail).text = context.getString(R.string.swap_trade_holding, closeLong, closeShort)
        find<TextView>(R.id.tv_avail_long).text = context.getString(R.string.swap_trade_can_close_long, closeLongAvail)
        find<TextView>(R.id.tv_avail_short).text = context.getString(R.string.swap_trade_can_close_short, closeShortAvail)
    }

    /**
     * On the close page: a side can be closed only while something of it can be.
     */
    fun showClosePositionBtnEnable(shortEnable: Boolean, longEnable: Boolean) {
        mShortEnabled = shortEnable
        mLongEnabled = longEnable
        updateButtons()
    }

    fun showAmount(amount: Double) {
        mStrategyView?.setAmount(amount)
    }

    /**
     * Asks before sending an order whose price lies past the price limit; confirming sends it
     * marked as confirmed.
     */
    fun showPriceConfirm(type: Int, priceFlag: Double) {
        val context = activity ?: return
        val price = SwapSettings.getSettlementSymbol() + DecimalFormatter.format(priceDigits(), priceFlag)
        mDialog?.dismiss()
        mDialog = OKexDialog(context).showConfirmDialog("", context.getString(R.string.swap_price_confirm, price),
                context.getString(R.string.cancel), View.OnClickListener {
            mDialog?.dismiss()
            mStrategyListener?.onCancel()
        }, context.getString(R.string.confirm), View.OnClickListener {
            mDialog?.dismiss()
            mStrategyView?.sendOrder(type, -1.0, 1)
        })
        mDialog?.setOnDismissListener { mStrategyListener?.onDismiss() }
    }

    /**
     * Shows the order's fields for a last look; confirming keeps the inputs and sends the order.
     */
    fun showTradeConfirm(type: Int) {
        val context = activity ?: return
        val strategyView = mStrategyView ?: return
        val labels = strategyView.getLabels()
        val values = strategyView.getValues()
        val message = StringBuilder(context.getString(directionTitle(type)))
        labels.forEachIndexed { index, label -> message.append('\n').append(label).append(' ').append(values.getOrElse(index) { "" }) }
        mDialog?.dismiss()
        mDialog = OKexDialog(context).showConfirmDialog(context.getString(R.string.swap_trade_confirm_title), message.toString(),
                context.getString(R.string.cancel), View.OnClickListener {
            mDialog?.dismiss()
            mStrategyListener?.onCancel()
        }, context.getString(R.string.confirm), View.OnClickListener {
            mDialog?.dismiss()
            sendOrder(type)
        })
        mDialog?.setOnDismissListener { mStrategyListener?.onDismiss() }
    }

    private fun directionTitle(type: Int): Int = when (type) {
        1 -> R.string.swap_long_01
        2 -> R.string.swap_short_01
        3 -> R.string.swap_short_02
        else -> R.string.swap_long_02
    }

    fun sendOrder(type: Int) {
        val strategyView = mStrategyView ?: return
        strategyView.goToConfirm()
        strategyView.sendOrder(type, -1.0, 0)
    }

    fun resetInput() {
        mStrategyView?.clearInputs()
    }

    /**
     * The page changes between opening and closing: the inputs start empty.
     */
    fun switchTradeType() {
        resetInput()
    }

    fun showOpenPosition() {
        isOpenType = true
        find<TextView>(R.id.btn_long).setText(R.string.swap_long_01)
        find<TextView>(R.id.btn_short).setText(R.string.swap_short_01)
        updateButtons()
    }

    fun showClosePosition() {
        isOpenType = false
        find<TextView>(R.id.btn_long).setText(R.string.swap_short_02)
        find<TextView>(R.id.btn_short).setText(R.string.swap_long_02)
        updateButtons()
    }

    /**
     * Logged out: the buttons give way to the login button and what the account can trade is
     * hidden.
     */
    fun showUnLogin() {
        isLogin = false
        find<View>(R.id.ll_buttons).visibility = View.GONE
        find<View>(R.id.btn_open_swap).visibility = View.GONE
        find<View>(R.id.btn_login).visibility = View.VISIBLE
        find<View>(R.id.ll_available).visibility = View.INVISIBLE
    }

    /**
     * Logged in with swap trading opened, on the open or the close page.
     */
    fun onTradeTabChange(tradeType: String) {
        isLogin = true
        if (tradeType == "close_position_type") showClosePosition() else showOpenPosition()
        find<View>(R.id.ll_buttons).visibility = View.VISIBLE
        find<View>(R.id.btn_open_swap).visibility = View.GONE
        find<View>(R.id.btn_login).visibility = View.GONE
        find<View>(R.id.ll_available).visibility = View.VISIBLE
    }

    /**
     * Logged in, but swap trading is not opened: one button leads to opening it.
     */
    fun showUnOpenFutures() {
        find<View>(R.id.ll_buttons).visibility = View.GONE
        find<View>(R.id.btn_login).visibility = View.GONE
        find<View>(R.id.btn_open_swap).visibility = View.VISIBLE
        find<View>(R.id.ll_available).visibility = View.INVISIBLE
    }

    /**
     * The page is shown: the inputs report their changes again and show what was typed before.
     */
    fun update() {
        val strategyView = mStrategyView ?: return
        strategyView.addInputListeners()
        strategyView.restoreSavedDatas(false)
        mContract?.let { showContract(it) }
    }

    /**
     * The page is hidden: menus and dialogs close and the keyboard goes away.
     */
    fun hideAll() {
        mPopup?.dismiss()
        mStrategyMenu?.dismiss()
        mDialog?.dismiss()
        activity?.let { hideSoft(it, view) }
    }

    /**
     * After the page is hidden: the inputs are kept for when it comes back, and stop reporting.
     */
    fun release() {
        val strategyView = mStrategyView ?: return
        strategyView.goToConfirm()
        strategyView.reset()
    }

    /**
     * The account changed: the prices, the depth and what could be traded are cleared.
     */
    fun reset() {
        if (view == null) return
        for (i in 0 until DEPTH_SIZE) {
            bindDepthRow(mAskRows[i], null, true)
            bindDepthRow(mBidRows[i], null, false)
        }
        listOf(R.id.tv_last_price, R.id.tv_mark_price, R.id.tv_index_price, R.id.tv_funds_rate, R.id.tv_fee_settlement,
                R.id.tv_avail, R.id.tv_avail_long, R.id.tv_avail_short).forEach { find<TextView>(it).text = "--" }
        setAgreed(false)
        showStrategy(StrategyMenu.Strategy.LIMIT)
    }

    companion object {
        private const val DEPTH_SIZE = 5
    }
}
