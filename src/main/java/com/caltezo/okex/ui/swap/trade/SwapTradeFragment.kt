/*
 * Runs the swap trading screen as the view half of a presenter/view pair: FuturesTradePresenter
 * decides what to show and calls the View methods here, which mostly forward to the trade header,
 * the price bar or the current-orders list. Clicks and selections flow the other way: setListener
 * routes them from the header, the price bar and the order adapter back into presenter calls.
 * initView reads the trade type, initialises the presenter, builds the list, attaches the
 * presenter and then switches the tab. onVisible and onInvisible start and stop loading and
 * keyboard listening on each visibility change. Event-bus subscriptions are keyed to bindObj and
 * dropped in onDestroy together with the presenter.
 */
package com.caltezo.okex.ui.swap.trade

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.bean.swap.SwapBaseFuturesTradeRes
import com.caltezo.biz.bean.ws.WsBean
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.config.toFullAPIUrl
import com.caltezo.biz.config.toFullOpexAPIUrl
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.hideSoft
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.KeyboardStateManager
import com.caltezo.core.widget.FullyLinearLayoutManager
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.SwapCoinsManager
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem
import com.caltezo.okex.ui.spot.buysell.view.BuySellFootView
import com.caltezo.okex.ui.swap.trade.strategy.FuturesStrategyListener
import com.caltezo.okex.ui.swap.trade.view.FuturesTradeHeaderView
import com.caltezo.okex.ui.swap.view.ContractsMenu
import com.caltezo.okex.ui.swap.view.PriceInfoView
import com.caltezo.okex.ui.swap.view.StrategyMenu
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

/**
 * 交易主页
 */
class SwapTradeFragment: LazyFragment(), FuturesTradeContract.View {

    /**
     * Factory that passes the chosen trade type to the fragment through its arguments.
     */
    companion object {

        /**
         * 入口方法
         *
         * @param tradeType 选择交易方式
         */
        fun newInstance(tradeType: String): SwapTradeFragment {
            // The value is stored under "tradeType"; initView reads it back and falls back to
            // "open_position_type" when the key is absent.
            val fragment = SwapTradeFragment()
            val bundle = Bundle()
            bundle.putString("tradeType", tradeType)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * 合约
     */
    var mContractsMenu: ContractsMenu? = null
    /**
     * 无标题确认弹框
     */
    private var dialog: OKexDialog? = null
    /**
     * 用户协议
     */
    private var mUserDealDialog: OKexDialog? = null
    /**
     * 键盘状态变化后是否弹出合约菜单
     */
    private var clickSelect: Boolean = false
    /**
     * 策略协议框
     */
    private var mShowStrategyAgreementDialog: OKexDialog? = null
    /**
     * View的布局id
     */
    override val layoutId: Int = R.layout.swap_fg_futures_trade_new

    /**
     * View持有引用管理
     */
    private val headerView = FuturesTradeHeaderView()

    /**
     * Price bar at the top of the screen: shows the contract title, last price, native mark and
     * digit setting, and reports kline, contract-selection and keyboard actions through its
     * callback.
     */
    private val futuresPriceInfo: PriceInfoView by bindView(R.id.futures_price_info)

    /**
     * 列表底部View
     */
    private val footView by lazy { BuySellFootView(activity) }
    /**
     * 当前委托列表
     */
    private val mrvOrder: MaoRecyclerView by bindView(R.id.mrv_order)
    /**
     * 当前委托列表适配器
     */
    private val adapter: FuturesOrderAdapter by lazy { FuturesOrderAdapter(activity) }
    /**
     * 当前委托列表布局管理器
     */
    val layoutManager: FullyLinearLayoutManager by lazy { FullyLinearLayoutManager(activity) }
    /**
     * 事件需要源
     */
    private val bindObj = Any()
    /**
     * MVP Presenter
     */
    private val mPresenter: FuturesTradePresenter by lazy { FuturesTradePresenter() }

    /**
     * Returns the screen to an empty state: clears header input and content, empties the order
     * adapter and hides the footer, which holds the cancel-all button.
     */
    override fun resetView() {
        resetInput()
        headerView.reset()
        adapter.clear()
        footView.visibility = View.GONE
    }

    override fun showContractTitle(contractName: String) {
        futuresPriceInfo.setTitle(contractName)
    }

    override fun showDepthGear(gearDesc: String) {
        headerView.showDepthGear(gearDesc)
    }


    override fun showFeeSettlement(deliveryPrice: String) {
        headerView.showFeeSettlement(deliveryPrice)
    }


    override fun showFundsRate(time: String) {
        headerView.showFundsRate(time)
    }


    override fun showDepth(depth: BuySellDepthBean.Depth) {
        headerView.showDepth(depth)
    }

    override fun showMarkPrice(mark: String) {
        headerView.showMarkPrice(mark)
    }

    /**
     * 指数价格
     */
    override fun showFuturesIndex(index: String) {
        headerView.showFuturesIndex(index)
    }

    /**
     * Keyboard listening is registered before the presenter starts loading, and the header is
     * refreshed after that.
     */
    override fun onVisible() {
        listenKeyboard()
        mPresenter.load()
        headerView.update()
    }

    /**
     * Undoes onVisible: the header hides its content, the presenter stops and the header releases
     * what it holds.
     */
    override fun onInvisible() {
        headerView.hideAll()
        mPresenter.stop()
        headerView.release()
        // Drops the keyboard listener added by listenKeyboard in onVisible, so each visible period
        // registers a new one.
        KeyboardStateManager.getInstance().removeKeyboardStateListener()
    }

    /**
     * Does nothing unless isCurrent() holds. The price column title always uses nativeMark. The
     * amount column depends on amountUnit: a value of 1 uses the futures_available_cont text, and
     * any other value, for example 0, uses symbolMark.
     */
    override fun showDepthTitle(nativeMark: String, symbolMark: String, amountUnit: Int) {
        if (isCurrent()) {
            futuresPriceInfo.setNativeMark(nativeMark)
            headerView.showPriceTitle(getString(R.string.futures_depth_price_all, nativeMark))
            if (amountUnit == 1) {
                headerView.showAmountTitle(getString(R.string.futures_depth_amount_coin_all, getString(R.string.futures_available_cont)))
            } else {
                headerView.showAmountTitle(getString(R.string.futures_depth_amount_coin_all, symbolMark))
            }
        }
    }

    /**
     * A new content view is inflated and its protocol link wired on every call, even when the
     * dialog is already up. The guard below then drops that view, so only one agreement dialog
     * shows at a time.
     */
    override fun showUserDealDialog() {
        val view = View.inflate(activity, R.layout.dialog_futures_title, null)
        view.findViewById<TextView>(R.id.message_1).setText(R.string.trading_swap_agreement_message_1)
        view.findViewById<TextView>(R.id.tv_user_deal).setText(R.string.trading_swap_agreement_ex)

        view.findViewById<View>(R.id.tv_user_deal).setOnClickListener({
            onEvent("swap_click_open_protocol")
            ORouter.create(activity).put("url", getConfigValue<String>("KEY_FUTURE_SWAP_ARGEEMENT_URL")).nav("web")
            mUserDealDialog?.dismiss()
        })
        // An agreement dialog that is still showing is left as it is, and no second dialog is
        // stacked on top.
        if(null != mUserDealDialog && mUserDealDialog!!.isShowing){
            return
        }
        mUserDealDialog = OKexDialog(activity)
        mUserDealDialog?.showCustomView("", view, activity.getString(R.string.cancel), View.OnClickListener {
            mUserDealDialog?.dismiss()
        }, activity.getString(R.string.start_deal), View.OnClickListener {
            onEvent("swap_click_open")
            val url: String
            // The config flag, false by default, picks which base the assessment path is joined
            // to. When it is true the path goes through toFullOpexAPIUrl, otherwise through
            // toFullAPIUrl.
            if(getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)){
                url = toFullOpexAPIUrl(getConfigValue<String>("KEY_FUTURE_SWAP_ASSESSMENT_URL"))
            }
            else{
                url = toFullAPIUrl(getConfigValue<String>("KEY_FUTURE_SWAP_ASSESSMENT_URL"))
            }
            ORouter.create(activity).put("url", url).nav("web")
            mUserDealDialog?.dismiss()
        })
    }

    /**
     * 无标题确认框
     */
    private fun showNoTitleDialog(msg: String?, function: () -> Unit) {
        // The action runs only from the confirm button's listener. dismiss is wrapped in a try, so
        // if it throws, the stack trace is printed and the action still runs.
        dialog = OKexDialog(activity).showConfirmDialog("", msg, activity.resources.getString(R.string.cancel),
                activity.resources.getString(R.string.confirm), View.OnClickListener {
            try{
                dialog?.dismiss()
            }
            catch (e: Exception){
                e.printStackTrace()
            }
            function.invoke()
        })
    }

    override fun showTicker(last: Double) {
        futuresPriceInfo.setLastPrice(last)
        headerView.showTicker(last)
    }

    override fun showCrossBondType(lever: Int) {
        headerView.showCrossBondType(lever)
    }

    override fun showFixedBondType(longLever: Int, shortLever: Int) {
        headerView.showFixedBondType(longLever, shortLever)
    }

    override fun showOpenCanUse(avail: String, availLong: String, availShort: String) {
        headerView.showOpenCanUse(avail, availLong, availShort)
    }

    override fun showCloseCanUse(closeLong: String, closeShort: String, closeLongAvail: String, closeShortAvail: String) {
        headerView.showCloseCanUse(closeLong, closeShort, closeLongAvail, closeShortAvail)
    }

    /**
     * The presenter is initialised with the trade type before any view wiring. It is attached only
     * after the header and the list are ready, so its first callbacks find views to update.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        val tradeType = arguments?.getString("tradeType") ?:"open_position_type"
        mPresenter.init(tradeType)
        headerView.attach(view.findViewById(R.id.futures_trade_header))
        mrvOrder.setLayoutManager(layoutManager)
        mrvOrder.adapter = adapter
        mrvOrder.addFooterView(footView)
        footView.visibility = View.GONE
        mPresenter.attach(this)
        // Switches the header first and then the presenter to the initial trade type.
        onTradeTabChange(tradeType)
        //账号变化及ws连接的事件
        RxBus.observe("ev_account_logout", "ev_account_change", "ev_ws_open_v2").subscribe(
                object : RxBus.EventCallback<String>(bindObj) {
                    override fun onEvent(s: String?) {
                        // A logout or an account switch clears input and view state so that no
                        // previous account's data stays on screen.
                        if (s == "ev_account_logout" || s == "ev_account_change") {
                            resetInput()
                            resetView()
                        }
                        else if(s == "ev_ws_open_v2"){
                            // When the websocket opens, user data is reloaded only while this
                            // fragment is the current one.
                            if (isCurrent()){
                                mPresenter.loadUser()
                            }
                        }
                    }
                }
        )
    }


    override fun setListener() {
        // Cancel-all runs only after the user confirms the no-title dialog.
        footView.tv_cancel_all.setOnClickListener {
            showNoTitleDialog(getString(R.string.futures_cancel_all_confirm)) {
                mPresenter.cancelAllOrders()
            }
        }
        headerView.setStrategyListener(object: FuturesStrategyListener {
            override fun onPlaceStrategy(gear:Int, sendData: BaseResp<SwapBaseFuturesTradeRes>, levelRate: Double) {
                mPresenter.placeStrategy(gear, sendData, levelRate)
            }
            override fun onAgreeChanged(isChecked: Boolean) {
                headerView.setAgreed(isChecked)
            }
            // Strategy cancel and dismiss need no handling on this screen.
            override fun onCancel() {
            }
            override fun onDismiss() {
            }
        })
        headerView.setHeaderListener(object: FuturesTradeHeaderView.FuturesHeaderListener {
            override fun onBondTypeClick(type: Int, crossCount: Int) {
                // A crossCount of -1 logs the cross-rate event and any other value logs the
                // fixed-rate event. type and crossCount reach the presenter unchanged.
                onEvent(if(crossCount == -1) "swap_trade_click_cross_rate" else "swap_trade_click_fixed_rate")
                mPresenter.setBondType(type, crossCount)
            }
            override fun onOrderGearClick(direction: Int) {
                mPresenter.setOrderGear(direction)
            }

            override fun onStrategySelected(strategy: StrategyMenu.Strategy) {
                mPresenter.setStrategy(strategy)
            }

            override fun onPlaceOrder(direction: Int) {
                onEvent("swap_trade_place_order", "code" to "$direction")
                mPresenter.sendOrder(direction)
            }

            override fun onLadderClick(direction: Int) {
                onEvent("swap_trade_depth_click_ladder", "code" to "$direction")
                mPresenter.setOrderPrice(direction)
            }

            override fun onDepthCellClick() {
                onEvent("swap_trade_depth_click_cell")
                mPresenter.setDepthCell()
            }
        })

        // Tapping an order's action cancels that single order straight away, with no confirmation
        // step, unlike cancel-all.
        adapter.setItemListener { order ->
            mPresenter.cancelOrder(order)
        }
        futuresPriceInfo.setOnPriceCallBack(object: PriceInfoView.PriceCallBack {
            // Every code is accepted.
            override fun checkCode(code: String?): Boolean {
                return true
            }
            override fun onKlineClick() {
                onEvent("swap_trade_click_kline")
                // The kline page opens only when a current contract is found; otherwise the click
                // does nothing beyond logging.
                val contractItem = SwapContractHelper.getInstance().findCurrentContract()
                if(null != contractItem){
                    ORouter.create(activity).putObject("contract", contractItem).nav("kline")
                }
            }
            override fun onContractSelected(selected: String?) {
                // A null code, or a code SwapCoinsManager cannot match to a contract, leaves the
                // selection unchanged.
                selected?.let { code->
                    SwapCoinsManager.queryContractWithContract(code)?.let {
                        mPresenter.selectContract(it)
                    }
                }
            }
            override fun hideKeyboard() {
                hideSoft(activity, futuresPriceInfo)
            }
        })
    }


    /**
     * 监听键盘状态，需要时弹出合约菜单
     */
    private fun listenKeyboard() {
        // Each state change seen by the outer listener registers an inner listener. The inner
        // listener shows the contract menu only when clickSelect is set, and it clears the flag
        // first so that one request opens the menu once.
        KeyboardStateManager.getInstance().addKeyboardStateListener(activity, object : KeyboardStateManager.KeyboardStateListener {
            override fun onStateChanged(height: Int, isShowing: Boolean) {
                KeyboardStateManager.getInstance().addKeyboardStateListener(activity, object: KeyboardStateManager.KeyboardStateListener{
                    override fun onStateChanged(height: Int, isShowing: Boolean) {
                        if(this@SwapTradeFragment.clickSelect){
                            this@SwapTradeFragment.clickSelect = false
                            showContractMenu()
                        }
                    }
                })
            }
        })
    }

    private fun showContractMenu() {
        // The coin list is loaded first. The menu is built and shown only when that list holds at
        // least one contract.
        SwapCoinsManager.loadFuturesCoins({
            if(it.contracts.size > 0) {
                mContractsMenu = ContractsMenu(activity)
                // The menu opens with the current contract preselected.
                mContractsMenu?.setSelectedContractId(SwapContractHelper.getInstance().currentContractId)
                mContractsMenu?.setOnContractsChangeListener(object :ContractsMenu.ContractsChangeListener{
                    override fun onContractsChange(item: ContractsMenu.ContractItem) {
                        // Menu items without a contract are ignored.
                        if(null != item.contract){
                            mPresenter.selectContract(item.contract!!)
                        }
                    }
                })
                // The menu is shown anchored to the price bar.
                mContractsMenu?.show(futuresPriceInfo)
            }
        })
    }

    /**
     * Opens the leverage settings route and passes the margin type, direction and current leverage
     * as extras.
     */
    override fun showLeverRateSelect(bondType: Int, direction: Int, lever: Int) {
        ORouter.create(activity).put("key_margin", bondType)
                .put("key_direction", direction).put("key_leverage", lever).nav("route_swap_leverage_setting")
    }

    override fun showClosePositionBtnEnable(shortEnable: Boolean, longEnable: Boolean) {
        headerView.showClosePositionBtnEnable(shortEnable, longEnable)
    }

    override fun showAmount(amount: Double) {
        headerView.showAmount(amount)
    }

    override fun showStrategy(strategy: StrategyMenu.Strategy) {
        headerView.showStrategy(strategy)
    }

    override fun setAgreeStrategy(isAgree: Boolean) {
        headerView.setAgreeStrategy(isAgree)
    }
    /**
     * 策略下单用户协议
     */
    override fun showConfirmStrategy(callBack: () -> Unit) {
        // Follows the same pattern as showUserDealDialog. Here, though, the protocol link leaves
        // the dialog open, and the start button runs callBack before dismissing.
        val view = View.inflate(activity, R.layout.dialog_futures_title, null)
        view.findViewById<TextView>(R.id.message_1).setText(R.string.trading_strategy_agreement_message_1)
        val tvUserDeal = view.findViewById<TextView>(R.id.tv_user_deal)
        tvUserDeal.setText(R.string.trading_strategy_agreement_ex)
        tvUserDeal.setOnClickListener( {
                    ORouter.create(activity).put("url", getConfigValue<String>("KEY_FUTURE_STRATEGY_ARGEEMENT_URL")).nav("web")
                })
        // A strategy agreement dialog that is still showing is kept, and no duplicate is created.
        if(null != mShowStrategyAgreementDialog && mShowStrategyAgreementDialog!!.isShowing){
            return
        }
        mShowStrategyAgreementDialog = OKexDialog(activity)
        mShowStrategyAgreementDialog?.showCustomView("", view, activity.getString(R.string.cancel), View.OnClickListener {
            mShowStrategyAgreementDialog?.dismiss()
        }, activity.getString(R.string.start_deal), View.OnClickListener {
            callBack.invoke()
            mShowStrategyAgreementDialog?.dismiss()
        })
    }

    override fun showPriceConfirm(type: Int, priceFlag: Double) {
        headerView.showPriceConfirm(type, priceFlag)
    }

    override fun showTradeConfirm(type: Int) {
         headerView.showTradeConfirm(type)
    }

    override fun sendOrder(type: Int) {
        headerView.sendOrder(type)
    }

    override fun resetInput() {
        headerView.resetInput()
    }

    override fun showClosePosition() {
        headerView.showClosePosition()
    }

    override fun showOpenPosition() {
        headerView.showOpenPosition()
    }

    override fun showContract(contract: String) {
        // Nothing is updated when the contract string does not match a contract item.
        SwapContractHelper.getInstance().getContractItem(contract)?.let {
            headerView.showContract(it)
            // The price digit setting follows the index of the contract item in SwapContractHelper.
            futuresPriceInfo.setDigit(SwapContractHelper.getInstance().getItemIndex(it))
        }
    }

    /**
     * Logged-out state: the header switches to its logged-out content, the price bar is reset, the
     * order list is emptied with a new list and the footer is hidden.
     */
    override fun showUnLogin() {
        headerView.showUnLogin()
        futuresPriceInfo.reset()
        adapter.setData(ArrayList())
        footView.visibility = View.GONE
    }

    /**
     * The tradeType received here is forwarded to the header's tab switch.
     */
    override fun showLogin(tradeType: String) {
        headerView.onTradeTabChange(tradeType)
    }

    override fun showUnOpenFutures() {
        headerView.showUnOpenFutures()
        footView.visibility = View.GONE
    }

    override fun showOrders(mOrderData: ArrayList<WsBean.MyFuturesTradeResp.Order>?) {
        // The cancel-all footer is visible only for a non-empty list. For a null or empty list it
        // is hidden, and the adapter still receives the value as it came.
        if(null != mOrderData && !mOrderData.isEmpty()){
            footView.visibility = View.VISIBLE
        }
        else{
            footView.visibility = View.GONE
        }
        adapter.setData(mOrderData)
    }

    override fun showDepthGearList(data: ArrayList<DepthGearItem>) {
        headerView.showDepthGearList(data)
    }

    /**
     * The presenter is torn down and all bus subscriptions keyed to bindObj are dropped before the
     * base class cleanup runs.
     */
    override fun onDestroy() {
        mPresenter.onDestroy()
        SubHelper.unsubscribe(bindObj)
        super.onDestroy()
    }

    /**
     * The header switches before the presenter, so the presenter's follow-up calls land on a
     * header that is already in the new mode.
     */
    private fun onTradeTabChange(tradeType: String) {
        headerView.switchTradeType()
        mPresenter.switchTradeType(tradeType)
    }


}
