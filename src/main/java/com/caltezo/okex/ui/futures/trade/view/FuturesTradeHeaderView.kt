/*
 * Binds the futures order form and depth panel to a layout handed in, and keeps the form's state
 * (trade type, login and account state, agreement, contract, last price, close-button flags) to
 * decide what is shown and which order buttons are enabled. Order-type inputs are
 * AbsFuturesStrategy views created on first use, cached per strategy and shown one at a time in
 * the strategy container; switching saves the outgoing one's text to FuturesTradeDataProvider and
 * restores the incoming one's. Clicks leave through HeaderActionListener, while each strategy's
 * enable state comes back through an inner OnStrategyListener and feeds refreshButtons.
 * setHeaderView must run before any other call, since the context and every lateinit view are set
 * there. Orders go from showTradeConfirm, showPriceConfirm or sendOrder to the current strategy,
 * whose server answers reach FuturesStrategyListener.
 */
package com.caltezo.okex.ui.futures.trade.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.biz.util.ExchangeRateStore
import com.caltezo.core.common.odapter.OItemView
import com.caltezo.core.common.odapter.OPopupMenu
import com.caltezo.core.common.odapter.OPopupMenuAdapter
import com.caltezo.core.ktx.limitFmtHalfUp
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.manager.find
import com.caltezo.okex.ui.futures.trade.FuturesTradeDataProvider
import com.caltezo.okex.ui.futures.trade.strategy.AbsFuturesStrategy
import com.caltezo.okex.ui.futures.trade.strategy.FOKFuturesStrategy
import com.caltezo.okex.ui.futures.trade.strategy.FuturesStrategyListener
import com.caltezo.okex.ui.futures.trade.strategy.IcebergFuturesStrategy
import com.caltezo.okex.ui.futures.trade.strategy.TrailFuturesStrategy
import com.caltezo.okex.ui.futures.trade.strategy.TriggerFuturesStrategy
import com.caltezo.okex.ui.futures.trade.strategy.TwapFuturesStrategy
import com.caltezo.okex.ui.futures.view.StrategyMenu
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem
import com.caltezo.orouter.ORouter

/**
 * The order form and the depth of the futures trade page, on the view FuturesTradeFragment hands
 * in (setHeaderView). Left: margin mode and leverage, the order type, its inputs, the available
 * amounts and the two order buttons (open long/short or close long/short). Right: the delivery
 * countdown, five asks and bids, last, mark and index price and the depth gear. The form places
 * orders through the current strategy and reports to the fragment through HeaderActionListener and
 * FuturesStrategyListener.
 */
class FuturesTradeHeaderView {

    /** What the user does on the form that the presenter handles. */
    interface HeaderActionListener {
        /** bondType "crossed" or "fixed", direction "long" or "short". */
        fun onLeverRateClick(bondType: String, direction: String)

        /** Fill the amount with what can be closed: 0 the short, 2 the long position. */
        fun onAvailableClick(dir: Int)

        /** The depth gear was tapped: the gear list is wanted. */
        fun onDepthCellClick()

        /** An order button: 1 open long, 2 open short, 3 close long, 4 close short. */
        fun onPlaceOrder(direction: Int)

        /** A gear of the gear list (its position) was picked. */
        fun onDepthLadderClick(position: Int)

        /** An order type that needs the strategy agreement was picked. */
        fun onStrategyClick(strategy: StrategyMenu.Strategy)
    }

    companion object {
        /**
         * Trade type values held in mTradeType; the order buttons turn them into order types 1/2
         * (open) or 3/4 (close).
         */
        const val OPEN_POSITION = "open_position_type"
        const val CLOSE_POSITION = "close_position_type"
        /**
         * Levels shown per side of the depth, so at most ten rows in all.
         */
        private const val DEPTH_SIZE = 5
    }

    /** The form's root view, set by setHeaderView. */
    var view: View? = null
        /**
         * Only setHeaderView assigns it.
         */
        private set

    /**
     * Taken from the header view in setHeaderView; reading it earlier throws
     * UninitializedPropertyAccessException, as does touching any lateinit view below.
     */
    private lateinit var context: Context

    /**
     * Both listeners are optional; every call on them is skipped while unset.
     */
    private var mActionListener: HeaderActionListener? = null
    private var mStrategyListener: FuturesStrategyListener? = null

    private lateinit var tvBondCross: TextView
    private lateinit var tvBondLong: TextView
    private lateinit var tvBondShort: TextView
    private lateinit var strategyMenu: StrategyMenu
    private lateinit var advanceSelect: AdvanceLimitSelectView
    private lateinit var strategyContainer: LinearLayout
    private lateinit var llOpenInfo: View
    private lateinit var tvAvail: TextView
    private lateinit var tvCanOpenLong: TextView
    private lateinit var tvCanOpenShort: TextView
    private lateinit var llCloseInfo: View
    private lateinit var tvLongPosition: TextView
    private lateinit var tvLongCloseAvail: TextView
    private lateinit var tvShortPosition: TextView
    private lateinit var tvShortCloseAvail: TextView
    private lateinit var tvBtnLong: TextView
    private lateinit var tvBtnShort: TextView
    private lateinit var tvLogin: TextView
    private lateinit var tvUnOpened: TextView
    private lateinit var llDelivery: View
    private lateinit var tvDeliveryTime: TextView
    private lateinit var llDeliveryPrice: View
    private lateinit var tvDeliveryPrice: TextView
    private lateinit var tvDepthPriceTitle: TextView
    private lateinit var tvDepthAmountTitle: TextView
    private lateinit var llAsks: LinearLayout
    private lateinit var llBids: LinearLayout
    private lateinit var tvDepthLast: TextView
    private lateinit var tvDepthMark: TextView
    private lateinit var tvDepthGear: TextView
    private lateinit var tvDepthIndex: TextView

    /**
     * Each strategy type is created once by getStrategy and reused, so showContract,
     * refreshLatterMarginModel, showTicker and resetInput reach every strategy built so far, not
     * only the shown one.
     */
    private val mStrategies = HashMap<StrategyMenu.Strategy, AbsFuturesStrategy>()
    /**
     * Starts as LIMIT, but setHeaderView replaces it with the strategy saved in
     * FuturesTradeDataProvider.
     */
    private var mCurrentStrategy = StrategyMenu.Strategy.LIMIT
    private var mTradeType = OPEN_POSITION
    /**
     * False until showLogin; mIsOpened starts true and turns false only in showUnOpenFutures, and
     * showLogin sets it back.
     */
    private var mIsLogin = false
    private var mIsOpened = true
    private var isAgreeStrategy = false
    private var mBondType = "crossed"
    private var mContract: Contract? = null
    /**
     * Handed to strategies built later in getStrategy; refreshLatterMarginModel pushes changes to
     * the cached ones.
     */
    private var mLiquidationModel = ""
    /**
     * Last price in USD, handed to a strategy each time it is shown; clearState zeroes it.
     */
    private var mLastPrice = 0.0
    /**
     * Whether the strategy's fields allow an order; false until a strategy's cal reports through
     * setOrderEnabled.
     */
    private var mInputEnabled = false
    /**
     * Close-button flags start enabled and only matter in close mode, see refreshButtons.
     */
    private var mCloseLongEnabled = true
    private var mCloseShortEnabled = true
    /**
     * Kept so onInvisible can dismiss the gear drop-down when the page leaves.
     */
    private var mGearMenu: OPopupMenu<DepthGearItem>? = null

    /** Reports the strategies' state to the form. */
    private val mOrderListener = object : AbsFuturesStrategy.OnStrategyListener {
        // Any strategy holding this listener sets the shared flag; the buttons are recomputed at
        // once.
        override fun setOrderEnabled(enabled: Boolean) {
            mInputEnabled = enabled
            refreshButtons()
        }

        // The order type reaches the fragment unchanged as dir.
        override fun onOrderResponse(type: Int, resp: BaseResp<BaseFuturesTradeRes>) {
            mStrategyListener?.onTradeResult(type, resp)
        }
    }

    /**
     * The context is taken from the header view before the lookups and click handlers; it finishes
     * by restoring the saved order type and hiding the delivery rows until the presenter shows
     * them.
     */
    fun setHeaderView(headerView: View) {
        view = headerView
        context = headerView.context
        tvBondCross = find(R.id.tv_bond_cross)
        tvBondLong = find(R.id.tv_bond_long)
        tvBondShort = find(R.id.tv_bond_short)
        strategyMenu = find(R.id.strategy_menu)
        advanceSelect = find(R.id.advance_select)
        strategyContainer = find(R.id.ll_strategy_container)
        llOpenInfo = find(R.id.ll_open_info)
        tvAvail = find(R.id.tv_avail)
        tvCanOpenLong = find(R.id.tv_can_open_long)
        tvCanOpenShort = find(R.id.tv_can_open_short)
        llCloseInfo = find(R.id.ll_close_info)
        tvLongPosition = find(R.id.tv_long_position)
        tvLongCloseAvail = find(R.id.tv_long_close_avail)
        tvShortPosition = find(R.id.tv_short_position)
        tvShortCloseAvail = find(R.id.tv_short_close_avail)
        tvBtnLong = find(R.id.tv_btn_long)
        tvBtnShort = find(R.id.tv_btn_short)
        tvLogin = find(R.id.tv_login)
        tvUnOpened = find(R.id.tv_unopened)
        llDelivery = find(R.id.ll_delivery)
        tvDeliveryTime = find(R.id.tv_delivery_time)
        llDeliveryPrice = find(R.id.ll_delivery_price)
        tvDeliveryPrice = find(R.id.tv_delivery_price)
        tvDepthPriceTitle = find(R.id.tv_depth_price_title)
        tvDepthAmountTitle = find(R.id.tv_depth_amount_title)
        llAsks = find(R.id.ll_depth_asks)
        llBids = find(R.id.ll_depth_bids)
        tvDepthLast = find(R.id.tv_depth_last)
        tvDepthMark = find(R.id.tv_depth_mark)
        tvDepthGear = find(R.id.tv_depth_gear)
        tvDepthIndex = find(R.id.tv_depth_index)

        // Cross margin has one leverage for both sides, so its click always reports direction
        // "long"; fixed margin has a view per side.
        tvBondCross.setOnClickListener { mActionListener?.onLeverRateClick("crossed", "long") }
        tvBondLong.setOnClickListener { mActionListener?.onLeverRateClick("fixed", "long") }
        tvBondShort.setOnClickListener { mActionListener?.onLeverRateClick("fixed", "short") }
        tvShortCloseAvail.setOnClickListener { mActionListener?.onAvailableClick(0) }
        tvLongCloseAvail.setOnClickListener { mActionListener?.onAvailableClick(2) }
        // The same two buttons serve both modes: in close mode the long button places 3 (close
        // long), otherwise 1 (open long); the short button gives 4 or 2.
        tvBtnLong.setOnClickListener { mActionListener?.onPlaceOrder(if (mTradeType == CLOSE_POSITION) 3 else 1) }
        tvBtnShort.setOnClickListener { mActionListener?.onPlaceOrder(if (mTradeType == CLOSE_POSITION) 4 else 2) }
        tvDepthGear.setOnClickListener { mActionListener?.onDepthCellClick() }
        // Not logged in: the login text opens the "login" route.
        tvLogin.setOnClickListener { ORouter.create(context).nav("login") }
        strategyMenu.onStrategySelectedListener = { strategy ->
            // Strategy orders need the user's agreement first; limit and advanced limit do not.
            if (needsAgreement(strategy) && !isAgreeStrategy) {
                mActionListener?.onStrategyClick(strategy)
            } else {
                showStrategy(strategy)
            }
        }
        // The saved sub-type is restored first because showStrategy copies
        // advanceSelect.currentStatus back into the provider; in the other order the saved
        // sub-type would be overwritten.
        advanceSelect.setCurrentStatusWithOperate(FuturesTradeDataProvider.advanceSubStrategy)
        // No strategy is cached yet, so showStrategy has nothing to save and builds the saved one.
        showStrategy(FuturesTradeDataProvider.strategy)
        hideDeliveryInfo()
    }

    fun setActionListener(listener: HeaderActionListener) {
        mActionListener = listener
    }

    fun setStrategyListener(listener: FuturesStrategyListener) {
        mStrategyListener = listener
    }

    /**
     * Only LIMIT and ADVANCE go without the strategy agreement; every other type needs it.
     */
    private fun needsAgreement(strategy: StrategyMenu.Strategy): Boolean =
            strategy != StrategyMenu.Strategy.LIMIT && strategy != StrategyMenu.Strategy.ADVANCE

    /**
     * Returns the cached view or builds one: init inflates its layout before anything else, then
     * the order listener and margin model are set. The contract is not applied here; showStrategy
     * does that right after.
     */
    private fun getStrategy(strategy: StrategyMenu.Strategy): AbsFuturesStrategy {
        mStrategies[strategy]?.let { return it }
        val created = when (strategy) {
            // A limit order is an advanced limit order of sub-type 0.
            StrategyMenu.Strategy.LIMIT -> FOKFuturesStrategy(context)
            // The lambda reads advanceSelect's status whenever it runs, not once here, so a later
            // sub-type pick reaches the same cached strategy.
            StrategyMenu.Strategy.ADVANCE -> FOKFuturesStrategy(context).apply {
                setCurrentStatus { advanceSelect.currentStatus }
            }
            StrategyMenu.Strategy.TRIGGER -> TriggerFuturesStrategy(context)
            StrategyMenu.Strategy.TRAIL -> TrailFuturesStrategy(context)
            StrategyMenu.Strategy.ICEBERG -> IcebergFuturesStrategy(context)
            StrategyMenu.Strategy.TWAP -> TwapFuturesStrategy(context)
        }
        created.init()
        created.mListener = mOrderListener
        created.model = mLiquidationModel
        mStrategies[strategy] = created
        return created
    }

    private fun currentStrategy(): AbsFuturesStrategy = getStrategy(mCurrentStrategy)

    /** Shows the inputs of strategy in place of the current ones, keeping what was entered. */
    fun showStrategy(strategy: StrategyMenu.Strategy) {
        // The outgoing strategy, if built, saves its text and drops its change listeners before it
        // leaves the container.
        mStrategies[mCurrentStrategy]?.let {
            it.saveDatas()
            it.removeOnChangeListener()
        }
        // A limit order saves as an advanced one of sub-type 0; the picked sub-type is kept.
        FuturesTradeDataProvider.advanceSubStrategy = advanceSelect.currentStatus
        mCurrentStrategy = strategy
        FuturesTradeDataProvider.strategy = strategy
        strategyMenu.setStrategy(strategy)
        advanceSelect.visibility = if (strategy == StrategyMenu.Strategy.ADVANCE) View.VISIBLE else View.GONE
        val target = getStrategy(strategy)
        // removeAllViews runs before addView because a view can have only one parent; when the
        // same strategy is shown again it is first removed, then added back.
        strategyContainer.removeAllViews()
        strategyContainer.addView(target)
        // Contract, unit and currency are applied before synchronizeDatas so the restored text is
        // read in the current unit, and cal runs last so the buttons match the restored fields.
        applyContract(target)
        target.setLastPrice(mLastPrice)
        target.synchronizeDatas(false)
        target.addOnChangeListener()
        target.cal()
    }

    /** The contract, its coin, the unit and the currency of the current contract, on strategy. */
    private fun applyContract(strategy: AbsFuturesStrategy) {
        // Without a contract the strategy keeps what it had; showContract applies one later.
        val contract = mContract ?: return
        strategy.mContract = contract
        strategy.mCoinItem = FuturesCoinsManager.queryFuturesCoinItem(contract.symbol)
        // The amount unit is read from the settings on each call, so a unit change takes effect
        // the next time a contract or strategy is applied.
        strategy.mUnit = FuturesSettings.getContractUnitType(context)
        strategy.setNativeCurrency(FuturesSettings.getValuationCurrencySymbol(),
                FuturesContractHelper.getInstance().getMaxPriceDigitBySymbol(contract.symbol))
        strategy.setAmountUnit(strategy.mUnit)
    }

    /**
     * Strategies not yet built get the contract when showStrategy builds and applies them.
     */
    fun showContract(contract: Contract) {
        mContract = contract
        mStrategies.values.forEach { applyContract(it) }
    }

    /**
     * Reports to the listener only on a change, so repeated calls with the same value stay silent.
     */
    fun setAgreeStrategy(isAgree: Boolean) {
        if (isAgree != isAgreeStrategy) {
            isAgreeStrategy = isAgree
            mStrategyListener?.onAgreeChanged(isAgree)
        }
    }

    /** Without the agreement a strategy order type gives way to a limit order. */
    fun updateAgreeStrategy(agree: Boolean) {
        // Unlike setAgreeStrategy this never notifies the listener; losing the agreement while a
        // strategy order type is shown falls back to LIMIT, which saves the old inputs first.
        isAgreeStrategy = agree
        if (!agree && needsAgreement(mCurrentStrategy)) {
            showStrategy(StrategyMenu.Strategy.LIMIT)
        }
    }

    fun refreshLatterMarginModel(liquidationModel: String?) {
        mLiquidationModel = liquidationModel ?: ""
        mStrategies.values.forEach { it.model = mLiquidationModel }
    }

    /**
     * currentStrategy() may build the strategy here; its kept text is shown again without
     * clearing.
     */
    fun onVisible() {
        currentStrategy().let {
            it.synchronizeDatas(false)
            it.addOnChangeListener()
        }
    }

    fun onInvisible() {
        // Skipped when the current strategy was never built, so nothing is saved then.
        mStrategies[mCurrentStrategy]?.let {
            it.saveDatas()
            FuturesTradeDataProvider.strategy = mCurrentStrategy
            FuturesTradeDataProvider.advanceSubStrategy = advanceSelect.currentStatus
            it.removeOnChangeListener()
        }
        mGearMenu?.dismiss()
    }

    /** Drops what the streams showed: depth, prices and the delivery countdown. */
    fun clearState() {
        // Only the form's copy of the last price is zeroed; cached strategies keep theirs until
        // the next showTicker.
        llAsks.removeAllViews()
        llBids.removeAllViews()
        tvDepthLast.text = ""
        tvDepthMark.text = ""
        tvDepthIndex.text = ""
        mLastPrice = 0.0
        hideDeliveryInfo()
    }

    /**
     * Blanks the balance and position texts as well; the entered inputs stay, resetInput clears
     * those.
     */
    fun resetView() {
        clearState()
        tvAvail.text = ""
        tvCanOpenLong.text = ""
        tvCanOpenShort.text = ""
        tvLongPosition.text = ""
        tvLongCloseAvail.text = ""
        tvShortPosition.text = ""
        tvShortCloseAvail.text = ""
    }

    /**
     * Resets every cached strategy, shown or not.
     */
    fun resetInput() {
        mStrategies.values.forEach { it.reset() }
    }

    /** Neither open nor close is shown until the trade type is known. */
    fun resetHeaderType() {
        llOpenInfo.visibility = View.GONE
        llCloseInfo.visibility = View.GONE
    }

    fun showOpenPosition() {
        mTradeType = OPEN_POSITION
        llOpenInfo.visibility = View.VISIBLE
        llCloseInfo.visibility = View.GONE
        tvBtnLong.setText(R.string.futures_open_long)
        tvBtnShort.setText(R.string.futures_open_short)
        // A trade-type change can flip the close-button flags' effect, so the buttons are
        // recomputed.
        refreshButtons()
    }

    fun showClosePosition() {
        mTradeType = CLOSE_POSITION
        llOpenInfo.visibility = View.GONE
        llCloseInfo.visibility = View.VISIBLE
        tvBtnLong.setText(R.string.futures_close_long)
        tvBtnShort.setText(R.string.futures_close_short)
        refreshButtons()
    }

    /**
     * Also clears an earlier not-opened state; a later showUnOpenFutures sets it again.
     */
    fun showLogin(tradeType: String) {
        mIsLogin = true
        mIsOpened = true
        tvLogin.visibility = View.GONE
        tvUnOpened.visibility = View.GONE
        if (tradeType == CLOSE_POSITION) showClosePosition() else showOpenPosition()
    }

    /**
     * Clears the shown data; mIsOpened is left as it was.
     */
    fun showUnLogin() {
        mIsLogin = false
        tvLogin.visibility = View.VISIBLE
        tvUnOpened.visibility = View.GONE
        resetView()
        refreshButtons()
    }

    fun showUnOpenFutures() {
        mIsOpened = false
        tvUnOpened.visibility = View.VISIBLE
        refreshButtons()
    }

    private fun refreshButtons() {
        // Example: logged in, opened and valid input in close mode with mCloseLongEnabled false
        // disables the long button while the short one follows mCloseShortEnabled; in open mode
        // the close flags are ignored.
        val canTrade = mIsLogin && mIsOpened && mInputEnabled
        val closing = mTradeType == CLOSE_POSITION
        tvBtnLong.isEnabled = canTrade && (!closing || mCloseLongEnabled)
        tvBtnShort.isEnabled = canTrade && (!closing || mCloseShortEnabled)
    }

    /**
     * Parameters come short first, then long.
     */
    fun showClosePositionBtnEnable(shortEnable: Boolean, longEnable: Boolean) {
        mCloseShortEnabled = shortEnable
        mCloseLongEnabled = longEnable
        refreshButtons()
    }

    fun showCrossBondType(lever: String) {
        mBondType = "crossed"
        tvBondCross.visibility = View.VISIBLE
        tvBondLong.visibility = View.GONE
        tvBondShort.visibility = View.GONE
        tvBondCross.text = context.getString(R.string.futures_bond_cross_format, lever)
    }

    fun showFixedBondType(longLever: String, shortLever: String) {
        mBondType = "fixed"
        tvBondCross.visibility = View.GONE
        tvBondLong.visibility = View.VISIBLE
        tvBondShort.visibility = View.VISIBLE
        tvBondLong.text = context.getString(R.string.futures_bond_long_format, longLever)
        tvBondShort.text = context.getString(R.string.futures_bond_short_format, shortLever)
    }

    fun showOpenCanUse(avail: String, availLong: String, availShort: String) {
        tvAvail.text = context.getString(R.string.futures_trade_available_format, avail)
        tvCanOpenLong.text = context.getString(R.string.futures_trade_can_open_long_format, availLong)
        tvCanOpenShort.text = context.getString(R.string.futures_trade_can_open_short_format, availShort)
    }

    fun showCloseCanUse(closeLong: String, closeShort: String, closeLongAvail: String, closeShortAvail: String) {
        tvLongPosition.text = context.getString(R.string.futures_trade_long_position_format, closeLong)
        tvShortPosition.text = context.getString(R.string.futures_trade_short_position_format, closeShort)
        tvLongCloseAvail.text = context.getString(R.string.futures_trade_close_avail_format, closeLongAvail)
        tvShortCloseAvail.text = context.getString(R.string.futures_trade_close_avail_format, closeShortAvail)
    }

    /** amount is in contracts. */
    fun showAmount(amount: Double) {
        // The strategy shows the contracts in its own unit, as coin or whole contracts.
        currentStrategy().setAmount(amount)
    }

    /** last is in USD. */
    fun showTicker(last: Double) {
        // The price is stored and passed on before the contract check, so strategies get it even
        // without a contract.
        mLastPrice = last
        mStrategies.values.forEach { it.setLastPrice(last) }
        val contract = mContract ?: return
        // Converted from USD to the valuation currency with the USD/CNY rate and rounded half-up
        // to the symbol's price digits: last 100.0 at rate 7.0 shows 700.0.
        tvDepthLast.text = FuturesContractHelper.getInstance().getNativeCurrencyMark() +
                limitFmtHalfUp(FuturesContractHelper.getInstance().getMaxPriceDigitBySymbol(contract.symbol), last * ExchangeRateStore.getUsdCnyRate())
    }

    fun showMarkPrice(mark: String) {
        tvDepthMark.text = context.getString(R.string.futures_trade_mark_price_format, mark)
    }

    fun showFuturesIndex(index: String) {
        tvDepthIndex.text = context.getString(R.string.futures_trade_index_format, index)
    }

    fun setDepthTitle(title: String) {
        tvDepthPriceTitle.text = title
    }

    fun setDepthAmountTitle(title: String) {
        tvDepthAmountTitle.text = title
    }

    fun showDepthGear(gearDesc: String) {
        tvDepthGear.text = gearDesc
    }

    /** Five asks above the last price, lowest at the bottom, and five bids below it. */
    fun showDepth(depth: BuySellDepthBean.Depth) {
        // Example: asks 101 to 110 sort to 101..105 and reverse to 105..101 from top down; bids
        // sort descending, so the highest five show first from the top.
        val asks = depth.mAsks.sortedBy { it.mPrice }.take(DEPTH_SIZE).reversed()
        val bids = depth.mBids.sortedByDescending { it.mPrice }.take(DEPTH_SIZE)
        fillDepth(llAsks, asks, R.color.primary_red_color)
        fillDepth(llBids, bids, R.color.primary_green_color)
    }

    /**
     * Rows are rebuilt on every call; an empty list leaves the side blank.
     */
    private fun fillDepth(container: LinearLayout, items: List<BuySellDepthBean.Depth.DepthItem>, priceColor: Int) {
        container.removeAllViews()
        items.forEach { item ->
            val row = View.inflate(context, R.layout.item_futures_depth, null)
            val tvPrice = row.findViewById<TextView>(R.id.tv_depth_price)
            val tvAmount = row.findViewById<TextView>(R.id.tv_depth_amount)
            tvPrice.text = item.mStrPrice
            tvPrice.setTextColor(ContextCompat.getColor(context, priceColor))
            tvAmount.text = item.mStrAmount
            // A tapped level's price (already in the valuation currency) becomes the order price.
            row.setOnClickListener { currentStrategy().setPrice(item.mPrice) }
            container.addView(row)
        }
    }

    /** The merge gears in a drop-down under the gear; a pick is reported by position. */
    fun showDepthGearList(data: ArrayList<DepthGearItem>) {
        // A new drop-down is built on each call and replaces the one kept for onInvisible.
        val adapter = GearAdapter { position -> mActionListener?.onDepthLadderClick(position) }
        adapter.setData(data)
        mGearMenu = OPopupMenu<DepthGearItem>(tvDepthGear).apply {
            setAdapter(adapter)
            setBackgroundResource(R.drawable.popup_margin_shade)
            show()
        }
    }

    fun showDeliveryTime(time: String) {
        tvDeliveryTime.text = context.getString(R.string.futures_trade_delivery_countdown_format, time)
    }

    fun showDeliveryTimeLayout() {
        llDelivery.visibility = View.VISIBLE
    }

    fun showDeliveryPrice(deliveryPrice: String) {
        tvDeliveryPrice.text = deliveryPrice
    }

    fun showDeliveryPriceLayout() {
        llDeliveryPrice.visibility = View.VISIBLE
    }

    /**
     * Both delivery rows stay hidden until showDeliveryTimeLayout or showDeliveryPriceLayout makes
     * them visible.
     */
    fun hideDeliveryInfo() {
        llDelivery.visibility = View.GONE
        llDeliveryPrice.visibility = View.GONE
    }

    /** Order type 1-4 asks first when the user wants a confirm (futures settings), else is sent. */
    fun showTradeConfirm(type: Int) {
        // Only the setting value 1 shows the dialog; any other value sends at once with the
        // entered price.
        if (FuturesSettings.getPlaceOrderConfirm(context) != 1) {
            sendOrder(type)
            return
        }
        val strategy = currentStrategy()
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        val labels = strategy.getLabels()
        val values = strategy.getValues()
        // One row per label; a missing value shows empty and extra values are ignored.
        labels.forEachIndexed { index, label ->
            val row = View.inflate(context, R.layout.item_futures_trade_confirm, null)
            row.findViewById<TextView>(R.id.tv_confirm_label).text = label
            row.findViewById<TextView>(R.id.tv_confirm_value).text = values.getOrNull(index) ?: ""
            content.addView(row)
        }
        val dialog = OKexDialog(context)
        dialog.setOnDismissListener { mStrategyListener?.onDismiss() }
        dialog.showCustomView(context.getString(getOrderTitle(type)), content, context.getString(R.string.cancel), View.OnClickListener {
            mStrategyListener?.onCancel()
            dialog.dismiss()
        }, context.getString(R.string.confirm), View.OnClickListener {
            // The dialog closes before the order is sent.
            dialog.dismiss()
            sendOrder(type)
        })
    }

    /** The server offers priceFlag instead of the entered price (code 20018). */
    fun showPriceConfirm(type: Int, priceFlag: Double) {
        // Without a contract no dialog is shown and nothing is sent; priceFlag is formatted as
        // given, without the USD rate showTicker applies.
        val contract = mContract ?: return
        val price = FuturesContractHelper.getInstance().getNativeCurrencyMark() +
                limitFmtHalfUp(FuturesContractHelper.getInstance().getMaxPriceDigitBySymbol(contract.symbol), priceFlag)
        val dialog = OKexDialog(context)
        dialog.showConfirmDialog("", context.getString(R.string.futures_trade_price_flag_confirm, price),
                context.getString(R.string.cancel), View.OnClickListener {
            mStrategyListener?.onCancel()
            dialog.dismiss()
        }, context.getString(R.string.confirm), View.OnClickListener {
            dialog.dismiss()
            // Sends with the offered price instead of -1.0, skipping the entered price and the
            // confirm setting.
            currentStrategy().sendOrder(type, priceFlag)
        })
    }

    /** Sends order type 1-4 with the entered price. */
    fun sendOrder(type: Int) {
        // -1.0 tells the strategy to use the price in its own field.
        currentStrategy().sendOrder(type, -1.0)
    }

    /**
     * Any type other than 1-3, 4 included, gets the close short title.
     */
    private fun getOrderTitle(type: Int): Int = when (type) {
        1 -> R.string.futures_open_long
        2 -> R.string.futures_open_short
        3 -> R.string.futures_close_long
        else -> R.string.futures_close_short
    }

    /**
     * Builds one item view per gear, each holding the pick callback.
     */
    class GearAdapter(private val onPicked: (Int) -> Unit) : OPopupMenuAdapter<DepthGearItem>() {
        override fun getItemView(): OItemView<DepthGearItem> = GearItemView(context, onPicked)
    }

    class GearItemView(context: Context, private val onPicked: (Int) -> Unit) : OItemView<DepthGearItem>(context) {

        private lateinit var mTextView: TextView

        /**
         * A click closes the drop-down before reporting the row's position to the callback.
         */
        override fun onCreate() {
            setContentView(R.layout.menu_item_trade_strategy_type)
            mTextView = findViewById(R.id.txt_title)
            mTextView.gravity = Gravity.CENTER_VERTICAL
            setOnClickListener {
                adapter.popupMenu.dismiss()
                onPicked(position)
            }
        }

        /**
         * Runs on each bind: the gear text, and a blue check only on the selected gear.
         */
        override fun onResume() {
            mTextView.text = data.gearText
            mTextView.setCompoundDrawablesWithIntrinsicBounds(
                    if (data.isSelected) R.drawable.check_blue else R.drawable.check_transparent, 0, 0, 0)
        }
    }
}
