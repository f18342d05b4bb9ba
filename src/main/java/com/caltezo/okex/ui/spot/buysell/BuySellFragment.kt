/*
 * initView chooses the presenter by systemType. It builds every order form into fl_strategy and
 * wires the taps, the book and the bus events. The presenter answers through the View methods.
 * Most of them hand pair, balance, ticker and book data to every form, not only the one shown.
 * onVisible and onInvisible attach and detach the presenter. onDestroy disposes the countdown, the
 * bus subscriptions, the forms and the presenter, in that order. fillBestPrice is set again on
 * every pair or side change, so the next book with a positive best price fills the order price
 * once.
 */
package com.caltezo.okex.ui.spot.buysell

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.bean.spot.MarginDiscountData
import com.caltezo.biz.bean.spot.order.OrderHistoryBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.formatCountdown
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.hideSoft
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toast
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.okex.R
import com.caltezo.okex.config.AppConfig2
import com.caltezo.okex.config.isEnableStrategyEntrust
import com.caltezo.okex.extension.formatCoinPair
import com.caltezo.okex.ui.spot.buysell.event.CoinPairChangedEvent
import com.caltezo.okex.ui.spot.buysell.event.CoinTradeTypeEvent
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem
import com.caltezo.okex.ui.spot.buysell.manager.StrategyManager
import com.caltezo.okex.ui.spot.buysell.strategy.AdvancedLimitStrategyView
import com.caltezo.okex.ui.spot.buysell.strategy.BaseStrategy
import com.caltezo.okex.ui.spot.buysell.strategy.IcebergStrategyView
import com.caltezo.okex.ui.spot.buysell.strategy.LimitStrategyView
import com.caltezo.okex.ui.spot.buysell.strategy.MarketStrategyView
import com.caltezo.okex.ui.spot.buysell.strategy.OnStrategyStatusListener
import com.caltezo.okex.ui.spot.buysell.strategy.StrategyBean
import com.caltezo.okex.ui.spot.buysell.strategy.TrailStrategyView
import com.caltezo.okex.ui.spot.buysell.strategy.TriggerStrategyView
import com.caltezo.okex.ui.spot.buysell.strategy.TwapStrategyView
import com.caltezo.okex.ui.spot.buysell.view.AutoLoanDialog
import com.caltezo.okex.ui.spot.buysell.view.CoinListPopup
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryActivity
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryFragment
import com.caltezo.okex.ui.spot.view.DepthView
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 币币/杠杆下单页: the pair, the order form of the chosen order type, the book with its merge
 * gears, the ticker and the user's open orders of the pair. [systemType] "1" trades on the spot
 * account, "2" on the margin account.
 */
class BuySellFragment : LazyFragment(), BuySellContract.View {

    /**
     * What an order form clears when it is reset.
     */
    class ResetConfig(val isResetPrice: Boolean = true, val isResetAmount: Boolean = true)

    /**
     * What the page's lists and pickers report.
     */
    interface Callbacks {
        /** 撤单 */
        fun onOrderItemClick(order: OrderHistoryBean.OrderItem)

        /** 查看全部委托 */
        fun onCheckedChange(showAllCoinPair: Boolean)

        fun onCoinPairSelected(item: CoinPairsBean.CoinPairsItem)

        fun onDepthGearSelected(position: Int)
    }

    companion object {
        const val SYSTEM_TYPE = "systemType"

        /**
         * The argument is read back in initView; without it the page trades spot.
         */
        fun newInstance(systemType: String): BuySellFragment {
            val fragment = BuySellFragment()
            val bundle = Bundle()
            bundle.putString(SYSTEM_TYPE, systemType)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Switches [fragment] to the pair the event names, when the loaded list holds it.
         */
        fun showCoinPairs(fragment: BuySellFragment, list: ArrayList<CoinPairsBean.CoinPairsItem>?, data: CoinPairChangedEvent) {
            // No list or no matching symbol leaves the pair as it is. A match goes through the
            // same callback as a tap, so it resets the price fill and the auction bar.
            list?.firstOrNull { it.symbol == data.coinPair }?.let {
                fragment.callbacks().onCoinPairSelected(it)
            }
        }
    }

    override val layoutId = R.layout.fg_buy_sell

    /**
     * Stays "1" until initView reads the argument.
     */
    var systemType = "1"
        private set

    /**
     * Every RxBus subscription here is made with this tag, so the single
     * SubHelper.unsubscribe(bindObj) in onDestroy ends them all.
     */
    private val bindObj = Any()

    /**
     * Set in initView; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: BuySellPresenter

    private val scroll_view: ScrollView by bindView(R.id.scroll_view)
    private val tv_coin_pair: TextView by bindView(R.id.tv_coin_pair)
    private val tv_change: TextView by bindView(R.id.tv_change)
    private val ll_auction: LinearLayout by bindView(R.id.ll_auction)
    private val tv_auction_title: TextView by bindView(R.id.tv_auction_title)
    private val tv_auction_desc: TextView by bindView(R.id.tv_auction_desc)
    private val tv_auction_countdown: TextView by bindView(R.id.tv_auction_countdown)
    private val tv_buy: TextView by bindView(R.id.tv_buy)
    private val tv_sell: TextView by bindView(R.id.tv_sell)
    private val tv_strategy: TextView by bindView(R.id.tv_strategy)
    private val fl_strategy: FrameLayout by bindView(R.id.fl_strategy)
    private val btn_buy_sell: TextView by bindView(R.id.btn_buy_sell)
    private val tv_last_price: TextView by bindView(R.id.tv_last_price)
    private val tv_last_value: TextView by bindView(R.id.tv_last_value)
    private val tv_depth_gear: TextView by bindView(R.id.tv_depth_gear)
    private val depth_view: DepthView by bindView(R.id.depth_view)
    private val rv_orders: RecyclerView by bindView(R.id.rv_orders)
    private val tv_all_orders: TextView by bindView(R.id.tv_all_orders)

    private val adapter: BuySellAdapter by lazy(BuySellAdapterProvider(this))
    private val gearAdapter: DepthGearAdapter by lazy(DepthGearAdapterProvider(this))
    private val coinPairQueryHandler by lazy { CoinPairQueryHandler(this) }

    /**
     * Every form, in the order added; the picker works on entrustList instead.
     */
    private val strategies = arrayListOf<BaseStrategy>()
    /**
     * Rebuilt by StrategyManager on each side change. Picker and selectStrategy indexes are
     * positions in this list, not in strategies.
     */
    private var entrustList = arrayListOf<StrategyBean>()
    /**
     * Null until selectStrategy finds a valid index; the trade button calls its handle().
     */
    private var currentStrategy: BaseStrategy? = null
    /**
     * 1 buy, 2 sell.
     */
    private var tradeType = 1
    private var gearPopup: PopupWindow? = null
    private var coinListPopup: CoinListPopup? = null
    /**
     * The auction countdown. Whether it is disposed decides if setAuctionVisible(false) may hide
     * the bar.
     */
    private var countdown: Disposable? = null

    /** The first book of a newly chosen pair fills the order price with the best price. */
    private var fillBestPrice = true

    private val callbacks = object : Callbacks {
        override fun onOrderItemClick(order: OrderHistoryBean.OrderItem) {
            val dialog = OKexDialog(activity)
            dialog.showConfirmDialog(getString(R.string.spot_cancel_order), getString(R.string.confirm_cancel_order_entrust),
                    getString(R.string.cancel), getString(R.string.confirm), View.OnClickListener {
                dialog.dismiss()
                // The cancel is sent only after the confirm button.
                presenter.cancelOrder(order)
            })
            dialog.show()
        }

        override fun onCheckedChange(showAllCoinPair: Boolean) {
            if (AccountManager.getInstance().isLoggedIn) {
                // Opens the open-order history of this account; a logged-out user is sent to login
                // instead.
                OrderHistoryActivity.start(activity, OrderHistoryFragment.openOrderType, systemType, showAllCoinPair)
            } else {
                showLogin()
            }
        }

        override fun onCoinPairSelected(item: CoinPairsBean.CoinPairsItem) {
            fillBestPrice = true
            // An auction countdown belongs to the pair it was shown for.
            countdown?.dispose()
            ll_auction.visibility = View.GONE
            presenter.changeCoin(item)
        }

        override fun onDepthGearSelected(position: Int) {
            presenter.selectGear(position)
        }
    }

    fun callbacks(): Callbacks = callbacks

    fun scrollView(): ScrollView = scroll_view

    /** Closes the gear picker. */
    fun resetDepthGear() {
        gearPopup?.dismiss()
        gearPopup = null
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        systemType = arguments?.getString(SYSTEM_TYPE) ?: "1"
        // "1" gets SpotBuySellPresenter and any other type gets BuySellPresenter; it must exist
        // before setTradeType below, which calls it.
        presenter = if (systemType == "1") SpotBuySellPresenter() else BuySellPresenter()
        presenter.init(this)

        rv_orders.layoutManager = LinearLayoutManager(activity)
        // The list scrolls with scroll_view instead of on its own.
        rv_orders.isNestedScrollingEnabled = false
        rv_orders.adapter = adapter
        // Opens the history with showAllCoinPair false.
        tv_all_orders.setOnClickListener { callbacks.onCheckedChange(false) }

        initStrategies()
        tv_buy.setOnClickListener { setTradeType(1) }
        tv_sell.setOnClickListener { setTradeType(2) }
        tv_strategy.setOnClickListener { showStrategyPicker() }
        tv_coin_pair.setOnClickListener { showCoinList() }
        tv_depth_gear.setOnClickListener { showGearPicker() }
        btn_buy_sell.setOnClickListener {
            // A logged-out tap leads to login rather than to the form.
            if (AccountManager.getInstance().isLoggedIn) currentStrategy?.handle() else showLogin()
        }
        depth_view.setOnPriceSelectedListener(object : DepthView.OnPriceSelectedListener {
            override fun onPriceSelected(isSell: Boolean, selectedIndex: Int, price: Double, volume: Double) {
                // Only positive prices from a tapped book row reach the form.
                if (price > 0) currentStrategy?.setSelectedPrice(price)
            }
        })
        // Needs the forms from initStrategies. Since entrustList is still empty, the index falls
        // back to 0, so the page starts on buy with the first order type.
        setTradeType(1)

        RxBus.observe(CoinPairChangedEvent::class.java).subscribe(CoinPairChangedCallback(this, bindObj))
        RxBus.observe(CoinTradeTypeEvent::class.java).subscribe(object : RxBus.EventCallback<CoinTradeTypeEvent>(bindObj) {
            override fun onEvent(event: CoinTradeTypeEvent) {
                // Trade-type events for the other account are ignored.
                if (event.type == systemType) setTradeType(event.tradeType)
            }
        })
        // The focus event clears focus; a login or logout redraws the login state.
        RxBus.observe("event_spot_clear_focus", "ev_account_login", "ev_account_logout").subscribe(object : RxBus.EventCallback<String>(bindObj) {
            override fun onEvent(event: String) {
                if (event == "event_spot_clear_focus") {
                    activity?.currentFocus?.clearFocus()
                } else {
                    showLoginState()
                }
            }
        })
        showLoginState()
    }

    /**
     * One form per order type, in StrategyManager's order; without strategy orders only limit and
     * market are offered.
     */
    private fun initStrategies() {
        strategies.add(LimitStrategyView(activity))
        strategies.add(MarketStrategyView(activity))
        if (AppConfig2.isEnableStrategyEntrust()) {
            strategies.add(TriggerStrategyView(activity))
            strategies.add(TrailStrategyView(activity))
            strategies.add(IcebergStrategyView(activity))
            strategies.add(TwapStrategyView(activity))
            strategies.add(AdvancedLimitStrategyView(activity))
        }
        val statusListener = object : OnStrategyStatusListener {
            override fun onStatusChanged(strategy: BaseStrategy, canPlaceOrder: Boolean) {
                // Only the shown form's status changes the button.
                if (strategy === currentStrategy) updateButton()
            }
        }
        strategies.forEach { strategy ->
            strategy.setSystemType(systemType)
            strategy.isShow = false
            // All forms sit in the frame at once; isShow decides which one appears.
            fl_strategy.addView(strategy.getView(), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            strategy.addOnChangedListener(statusListener)
            // A confirmed form places its own order; a declined one sends nothing.
            strategy.addConfirmClickListener { ok -> if (ok) presenter.placeOrder(strategy) }
            strategy.onRechargeClick { toTransfer() }
        }
    }

    private fun selectStrategy(index: Int) {
        // An index outside entrustList is ignored, and the current form stays.
        val bean = entrustList.getOrNull(index) ?: return
        // Compared by identity, so exactly the chosen form is shown.
        strategies.forEach { it.isShow = it === bean.strategy }
        currentStrategy = bean.strategy
        tv_strategy.setText(bean.title)
        updateButton()
    }

    private fun setTradeType(type: Int) {
        tradeType = type
        tv_buy.isSelected = type == 1
        tv_sell.isSelected = type == 2
        // The position is read from the old list before it is rebuilt, so the new side keeps the
        // same position, not necessarily the same form; with no current form it is 0.
        val index = entrustList.indexOfFirst { it.strategy === currentStrategy }.coerceAtLeast(0)
        entrustList = StrategyManager.getEntrustList(type, strategies)
        presenter.changeTradeType(type)
        // The next book fills the price from the side now traded.
        fillBestPrice = true
        selectStrategy(index)
    }

    private fun showStrategyPicker() {
        val popup = ListPopupWindow(activity)
        popup.setAdapter(ArrayAdapter(activity, R.layout.item_spot_strategy, entrustList.map { getString(it.title) }))
        popup.anchorView = tv_strategy
        popup.isModal = true
        popup.setOnItemClickListener { _, _, position, _ ->
            selectStrategy(position)
            popup.dismiss()
        }
        popup.show()
    }

    private fun showCoinList() {
        // Without a loaded pair there is nothing to list.
        val coin = presenter.currentCoin() ?: return
        // An earlier popup is released before a new one is made.
        coinListPopup?.release()
        coinListPopup = CoinListPopup(activity).apply {
            setCallBack { callbacks.onCoinPairSelected(it) }
            show(tv_coin_pair, systemType)
            showCoinMenuItem(coin)
        }
    }

    private fun showGearPicker() {
        // Closes any open picker first, so at most one is shown.
        resetDepthGear()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = gearAdapter
        list.setBackgroundColor(ContextCompat.getColor(activity, R.color.white_background_color))
        // At least 80dp wide, or the label's width if that is wider; focusable, and closed by an
        // outside touch.
        gearPopup = PopupWindow(list, tv_depth_gear.width.coerceAtLeast(dp2px(80f, activity)), ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            showAsDropDown(tv_depth_gear)
        }
    }

    /** The transfer into the account the order pays from: spot by currency, margin by pair. */
    private fun toTransfer() {
        val coin = presenter.currentCoin() ?: return
        if (!AccountManager.getInstance().isLoggedIn) {
            showLogin()
            return
        }
        if (systemType == "1") {
            // For "btc_usdt", buying moves "USDT" by quoteCurrency and selling moves "BTC" by
            // baseCurrency. A symbol without "_" always moves its base currency.
            val split = coin.symbol.split("_")
            val buy = tradeType == 1 && split.size > 1
            ORouter.create(activity).put("asset_transfer_type", 1)
                    .put("asset_transfer_currency_name", (if (buy) split[1] else split[0]).toUpperCase())
                    .put("asset_transfer_currency_id", if (buy) coin.quoteCurrency else coin.baseCurrency)
                    .nav("assets_transfer")
        } else {
            // The margin branch names the pair by productId, not a currency.
            ORouter.create(activity).put("asset_transfer_type", 5)
                    .put("asset_product_id", coin.productId)
                    .nav("assets_transfer")
        }
    }

    private fun updateButton() {
        val loggedIn = AccountManager.getInstance().isLoggedIn
        // "btc_usdt" gives "BTC"; with no pair loaded it is empty.
        val base = presenter.currentCoin()?.symbol?.split("_")?.getOrNull(0)?.toUpperCase() ?: ""
        btn_buy_sell.text = if (!loggedIn) getString(R.string.spot_login_to_trade)
                else getString(if (tradeType == 1) R.string.spot_buy_coin else R.string.spot_sell_coin, base)
        btn_buy_sell.isSelected = tradeType == 2
        // While logged out the button stays enabled so that a tap reaches login; when logged in it
        // follows the shown form.
        btn_buy_sell.isEnabled = !loggedIn || currentStrategy?.canPlaceOrder() == true
    }

    private fun showLoginState() {
        val loggedIn = AccountManager.getInstance().isLoggedIn
        strategies.forEach { if (loggedIn) it.setLogin() else it.setUnLogin() }
        // Logged out, the open-order list is emptied.
        if (!loggedIn) adapter.setData(null)
        updateButton()
    }

    override fun onVisible() {
        showLoginState()
        // Read before the presenter is attached so the two pairs can be compared.
        val stored = CoinPairManager.getCurrentCoin(systemType)?.symbol
        val current = presenter.currentCoin()?.symbol
        // Another page may have picked this account's pair meanwhile (the margin page follows the
        // spot page), so the stored pair wins over the one shown.
        presenter.attachView()
        // Nothing happens when either pair is unknown or both match; otherwise the stored symbol
        // is passed to coinPairQueryHandler.
        if (stored != null && current != null && stored != current) {
            coinPairQueryHandler(stored)
        }
    }

    override fun onInvisible() {
        resetDepthGear()
        // Popups are closed before the presenter detaches.
        coinListPopup?.release()
        presenter.detachView()
    }

    override fun onDestroy() {
        countdown?.dispose()
        SubHelper.unsubscribe(bindObj)
        strategies.forEach { it.release() }
        presenter.release()
        super.onDestroy()
    }

    override fun showError(msg: String?) {
        // A null or empty message falls back to request_fail.
        toast(if (msg.isNullOrEmpty()) getString(R.string.request_fail) else msg)
    }

    override fun showMessage(msg: String?) {
        toast(msg)
    }

    override fun showAuction(matchPrice: String, changeRate: String, progress: Double) {
        ll_auction.visibility = View.VISIBLE
        tv_auction_title.text = getString(R.string.spot_auction_match_price, matchPrice, changeRate)
        tv_auction_desc.text = ""
        // A progress of 0.42 shows as 42.
        tv_auction_countdown.text = getString(R.string.spot_auction_progress, (progress * 100).formatDecimal(0))
    }

    /**
     * Counts down to the next stage of the auction, then asks for the auction state again.
     */
    override fun showAuction(title: String, desc: String, countdown: Long) {
        ll_auction.visibility = View.VISIBLE
        tv_auction_title.text = title
        tv_auction_desc.text = desc
        // Only one countdown runs at a time.
        this.countdown?.dispose()
        // The time left is measured against the clock, not counted in ticks. The first tick comes
        // at once, so for a countdown of 5000 the text starts at about 5 seconds.
        val end = System.currentTimeMillis() + countdown
        this.countdown = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe {
            val left = end - System.currentTimeMillis()
            if (left <= 0) {
                this.countdown?.dispose()
                tv_auction_countdown.text = ""
                // When time is up, the current pair is changed to itself to read the next auction
                // stage; with no pair loaded nothing is asked.
                presenter.currentCoin()?.let { coin -> presenter.changeCoin(coin) }
            } else {
                tv_auction_countdown.text = left.formatCountdown()
            }
        }
    }

    /**
     * While the auction runs only limit orders are taken, so the limit form is shown.
     */
    override fun setAuctionVisible(visible: Boolean) {
        if (visible) {
            ll_auction.visibility = View.VISIBLE
            selectStrategy(0)
        } else if (countdown?.isDisposed != false) {
            ll_auction.visibility = View.GONE
        }
    }

    override fun onCoinChanged() {
        fillBestPrice = true
        // Every form is reset for the new pair, not only the shown one.
        strategies.forEach { it.reset() }
        depth_view.updateInitData()
        updateButton()
    }

    override fun showCoinPair(item: CoinPairsBean.CoinPairsItem) {
        tv_coin_pair.text = formatCoinPair(item)
        adapter.setCoinPair(item)
        // Every form takes the new pair's limits.
        strategies.forEach { it.configLimit(item) }
        updateButton()
    }

    override fun showBalance(balance: BalanceBean.Resp) {
        strategies.forEach { it.setBalance(balance) }
    }

    override fun showTicker(ticker: TickerBean.Resp.DataBean) {
        val last = ticker.last.toSafeDouble()
        // For last "100" and nativeLast "700", the rate is 7.0; when last is not above 0, the rate
        // is 0.0.
        val rate = if (last > 0) ticker.nativeLast.toSafeDouble() / last else 0.0
        tv_last_price.text = ticker.last
        // An empty native price leaves the line blank.
        tv_last_value.text = if (ticker.nativeLast.isNullOrEmpty()) "" else "≈${ticker.nativeLast}"
        val change = ticker.changePercentage ?: ""
        tv_change.text = change
        // Red only when the change starts with "-"; an empty change shows green.
        tv_change.setTextColor(ContextCompat.getColor(activity,
                if (change.startsWith("-")) R.color.primary_red_color else R.color.primary_green_color))
        strategies.forEach { it.setLastPrice(ticker.last, rate) }
    }

    override fun showDepth(depth: BuySellDepthBean.Depth) {
        depth_view.updateDepth(depth)
        // The asks run from the highest price down to the best one, the bids from the best down.
        val best = if (tradeType == 1) depth.mAsks.lastOrNull()?.mPrice else depth.mBids.firstOrNull()?.mPrice
        // The fill happens once per pair or side change. A missing or non-positive best price
        // keeps the flag, so a later book tries again.
        if (fillBestPrice && best != null && best > 0) {
            fillBestPrice = false
            strategies.forEach { it.setBuySellOnePrice(best, true) }
        }
    }

    override fun showDepthGears(gears: ArrayList<DepthGearItem>) {
        gearAdapter.setData(gears)
        // With no gear marked selected, the gear label stays as it was.
        gears.firstOrNull { it.isSelected }?.let { showSelectedGear(it) }
    }

    override fun showSelectedGear(gear: DepthGearItem) {
        tv_depth_gear.text = gear.gearText
    }

    override fun showOrders(orders: ArrayList<OrderHistoryBean.OrderItem>) {
        adapter.setData(orders)
    }

    override fun showAutoLoan(borrow: String, mark: String, coinId: Int, interestRate: Double, callback: (coupon: MarginDiscountData?) -> Unit) {
        val dialog = AutoLoanDialog.newInstance(borrow, mark, coinId, interestRate)
        // Only the coupon is passed on; the dialog's second value is ignored.
        dialog.callback = AutoLoanConfirmListener { coupon, _ -> callback(coupon) }
        dialog.show(fragmentManager, AutoLoanDialog::class.java.simpleName)
    }

    override fun showTradePassword(callback: (pwd: String) -> Unit) {
        val input = EditText(activity)
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        input.setHint(R.string.spot_trade_password_hint)
        val dialog = OKexDialog(activity)
        dialog.showCustomView(getString(R.string.spot_trade_password), input, getString(R.string.cancel), View.OnClickListener {
            dialog.dismiss()
        }, getString(R.string.confirm), View.OnClickListener {
            val pwd = input.text.toString()
            // An empty password keeps the dialog open and repeats the hint.
            if (pwd.isEmpty()) {
                toast(getString(R.string.spot_trade_password_hint))
            } else {
                dialog.dismiss()
                // The keyboard is hidden before the password is handed on.
                hideSoft(activity, input)
                callback(pwd)
            }
        })
        dialog.show()
    }

    override fun showKycTip() {
        val dialog = OKexDialog(activity)
        dialog.showConfirmDialog(getString(R.string.spot_kyc_title), getString(R.string.spot_kyc_content),
                getString(R.string.cancel), getString(R.string.spot_kyc_go), View.OnClickListener {
            dialog.dismiss()
            ORouter.create(activity).nav("kyc")
        })
        dialog.show()
    }

    override fun showLogin() {
        ORouter.create(activity).nav("login")
    }

    override fun onOrderPlaced() {
        // Hides the keyboard and redraws the button for the form's new state.
        hideSoft(activity, view)
        updateButton()
    }
}
