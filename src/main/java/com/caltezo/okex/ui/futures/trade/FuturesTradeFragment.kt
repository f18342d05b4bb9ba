/*
 * Drives a futures trading screen as the view half of a presenter pair: FuturesTradePresenter
 * calls the FuturesTradeContract.View methods, and most of them pass straight to a
 * FuturesTradeHeaderView that wraps the included header layout. The fragment itself handles the
 * PriceInfoView bar, the recycler of open orders and that recycler's cancel-all footer. initView
 * binds the header, builds the list, initializes the presenter and applies the tradeType argument,
 * and setListener routes header, footer, adapter and price-bar callbacks back into presenter
 * calls. Visibility sets the lifecycle: onVisible attaches the presenter and a keyboard listener,
 * onInvisible releases both, and onDestroy detaches the presenter and drops the RxBus
 * subscriptions. A contract-menu request made while the soft keyboard is up waits for the keyboard
 * callback before the menu opens.
 */
package com.caltezo.okex.ui.futures.trade

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.bean.ws.WsBean
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.config.toFullAPIUrl
import com.caltezo.biz.config.toFullOpexAPIUrl
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.components.track.onEvent
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.ktx.hideSoft
import com.caltezo.core.ktx.startActivity
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.KeyboardStateManager
import com.caltezo.core.widget.FullyLinearLayoutManager
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.menu.FuturesLeverRateSelectActivity
import com.caltezo.okex.ui.futures.trade.strategy.FuturesStrategyListener
import com.caltezo.okex.ui.futures.trade.view.FuturesTradeHeaderView
import com.caltezo.okex.ui.futures.trade.view.LatterMarginModelDialog
import com.caltezo.okex.ui.futures.view.ContractsMenu
import com.caltezo.okex.ui.futures.view.PriceInfoView
import com.caltezo.okex.ui.futures.view.StrategyMenu
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem
import com.caltezo.okex.ui.spot.buysell.view.BuySellFootView
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class FuturesTradeFragment : LazyFragment(), FuturesTradeContract.View {

    companion object {
        /**
         * Stores the tab type under the "tradeType" key. initView reads it back, and falls back to
         * "open_position_type" when no arguments were set.
         */
        fun newInstance(tradeType: String): FuturesTradeFragment {
            val fragment = FuturesTradeFragment()
            val arg = Bundle()
            arg.putString("tradeType", tradeType)
            fragment.arguments = arg
            return fragment
        }
    }

    /**
     * Created eagerly but bound to real views only when initView passes it the
     * futures_trade_header view, so the forwarding methods below depend on initView having run.
     */
    private val mHeaderView = FuturesTradeHeaderView()

    private val futuresPriceInfo by ViewFinder.bindView<PriceInfoView>(this, R.id.futures_price_info)
    /**
     * Built lazily from the host activity and attached once as the recycler footer in initView.
     * showOrders keeps it hidden unless there is at least one order.
     */
    private val footView: BuySellFootView by lazy { BuySellFootView(activity) }
    private val mrvOrder by ViewFinder.bindView<MaoRecyclerView>(this, R.id.mrv_order)

    private val adapter: FuturesOrderAdapter by lazy { FuturesOrderAdapter(activity) }
    val layoutManager: FullyLinearLayoutManager by lazy { FullyLinearLayoutManager(activity) }

    /**
     * Plain identity object that tags the RxBus callback, so SubHelper.unsubscribe in onDestroy
     * can drop exactly the subscriptions made by this fragment.
     */
    private val subscriberTag = Any()
    private val presenter: FuturesTradePresenter by lazy { FuturesTradePresenter() }

    override val layoutId: Int = R.layout.fg_futures_trade_new

    /**
     * Replaced with a fresh menu each time showContractMenu gets a non-empty coin list; it is
     * never reused.
     */
    var mContractsMenu: ContractsMenu? = null

    private var mNoTitleDialog: OKexDialog? = null
    private var mUserDealDialog: OKexDialog? = null
    // Set when the keyboard has to close before the contract menu is shown
    private var mPendingContractMenu: Boolean = false

    private var mStrategyAgreementDialog: OKexDialog? = null

    /**
     * Inflates a new dialog view on every call, but creates and shows a dialog only when none
     * exists or the previous one is no longer showing, so repeated calls do not stack dialogs. The
     * agreement link opens KEY_FUTURE_AGREEMENT_URL through the "web" route, and both links
     * dismiss the dialog after navigating.
     */
    override fun showUserDealDialog() {
        if (activity != null) {
            val dialogView = View.inflate(activity, R.layout.dialog_futures_title, null)
            val tvUserDeal = dialogView.findViewById<View>(R.id.tv_user_deal)
            tvUserDeal.setOnClickListener({
                onEvent("futures_click_open_protocol")
                ORouter.create(activity).put("url", getConfigValue("KEY_FUTURE_AGREEMENT_URL") as String).nav("web")
                if (mUserDealDialog != null) {
                    mUserDealDialog!!.dismiss()
                }
            })
            if (mUserDealDialog == null || !mUserDealDialog!!.isShowing) {
                mUserDealDialog = OKexDialog(activity)
                mUserDealDialog!!.showCustomView("", dialogView, activity.getString(R.string.cancel), View.OnClickListener {
                    if (mUserDealDialog != null) {
                        mUserDealDialog!!.dismiss()
                    }
                }, activity.getString(R.string.start_deal), View.OnClickListener {
                    onEvent("futures_click_open")
                    // KEY_SUPPORT_DYNAMIC_EXCHANGE defaults to false. When it is true, the
                    // assessment path is expanded with toFullOpexAPIUrl; otherwise toFullAPIUrl is
                    // used.
                    val url: String = if (getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false) as Boolean) {
                        toFullOpexAPIUrl(getConfigValue("KEY_FUTURE_ASSESSMENT_URL") as String)
                    } else {
                        toFullAPIUrl(getConfigValue("KEY_FUTURE_ASSESSMENT_URL") as String)
                    }
                    ORouter.create(activity).put("url", url).nav("web")
                    if (mUserDealDialog != null) {
                        mUserDealDialog!!.dismiss()
                    }
                })
            }


        }
    }

    private fun showNoTitleDialog(msg: String?, callBack: () -> Unit) {
        // Overwrites mNoTitleDialog on each call. The confirm handler swallows and prints any
        // exception from dismiss, so callBack still runs even if dismissing fails.
        mNoTitleDialog = OKexDialog(activity)
            .showConfirmDialog("", msg, activity.getString(R.string.cancel), activity.getString(R.string.confirm),
                View.OnClickListener {
                    try {
                        mNoTitleDialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    callBack.invoke()
                })
    }

    override fun showLatterMarginDialog(liquidationTips: String?) {
        // Only the exact string "1" shows the margin-model dialog; null or any other value shows
        // nothing. Model selection is accepted and ignored, and only the two explanation links do
        // anything.
        if (liquidationTips == "1") {
            val dialog = LatterMarginModelDialog()
            dialog.setModelSelectCallback(object : LatterMarginModelDialog.ModelSelectCallback {
                override fun onModelSelected(model: String) {
                }
            })
            dialog.setLinkClickListener(object : LatterMarginModelDialog.LinkClickListener {
                override fun onOnceLinkClick() {
                    ORouter.create(activity).put("url", getConfigValue("KEY_FUTURES_ONCE_URL") as String).nav("web")
                }

                override fun onGradientLinkClick() {
                    ORouter.create(activity).put("url", getConfigValue("KEY_FUTURES_GRADIENT_URL") as String).nav("web")
                }
            })
            // Shown through childFragmentManager, so the dialog lives within this fragment's own
            // fragment manager.
            dialog.show(childFragmentManager, "")
        }
    }

    override fun showDeliveryPrice(deliveryPrice: String) {
        mHeaderView.showDeliveryPrice(deliveryPrice)
    }

    /**
     * Clears the input, the header state and the order list, then hides the footer, leaving the
     * screen as it looks with no data.
     */
    override fun resetView() {
        resetInput()
        mHeaderView.resetView()
        adapter.clear()
        footView.visibility = View.GONE
    }

    override fun showContractTitle(contractName: String) {
        futuresPriceInfo.setContractName(contractName)
    }

    override fun showDepthGear(gearDesc: String) {
        mHeaderView.showDepthGear(gearDesc)
    }

    override fun showDeliveryTime(time: String) {
        mHeaderView.showDeliveryTime(time)
    }

    override fun hideDeliveryInfo() {
        mHeaderView.hideDeliveryInfo()
    }

    override fun showDeliveryPriceLayout() {
        mHeaderView.showDeliveryPriceLayout()
    }

    override fun showDepth(depth: BuySellDepthBean.Depth) {
        mHeaderView.showDepth(depth)
    }

    override fun showFuturesIndex(index: String) {
        mHeaderView.showFuturesIndex(index)
    }

    /**
     * Each visible phase registers the KeyboardStateManager listener and onInvisible unregisters
     * it, so a deferred contract menu can only open while the fragment is visible.
     */
    override fun onVisible() {
        listenKeyboard()
        presenter.attachView()
        mHeaderView.onVisible()
    }

    /**
     * Mirrors onVisible in reverse. The header stops, the presenter is released, the header state
     * is cleared and the keyboard listener is removed, so a pending contract menu cannot open
     * while hidden.
     */
    override fun onInvisible() {
        mHeaderView.onInvisible()
        presenter.release()
        mHeaderView.clearState()
        KeyboardStateManager.getInstance().removeKeyboardStateListener()
    }

    override fun showDepthTitle(nativeMark: String, symbolMark: String, amountUnit: Int) {
        // Skipped unless isCurrent() is true. amountUnit 1 labels the amount column with the
        // contracts string; any other value uses symbolMark, so amountUnit 2 with symbolMark "BTC"
        // titles the column with "BTC".
        if (isCurrent()) {
            futuresPriceInfo.setNativeMark(nativeMark)
            val tvDepth1Price = getString(R.string.futures_depth_price_all, nativeMark)
            mHeaderView.setDepthTitle(tvDepth1Price)
            if (amountUnit == 1) {
                val tvDepth1Coin = getString(R.string.futures_depth_amount_coin_all, getString(R.string.futures_available_cont))
                mHeaderView.setDepthAmountTitle(tvDepth1Coin)
            } else {
                val tvDepth1Coin = getString(R.string.futures_depth_amount_coin_all, symbolMark)
                mHeaderView.setDepthAmountTitle(tvDepth1Coin)
            }
        }
    }

    override fun showDeliveryTimeLayout() {
        mHeaderView.showDeliveryTimeLayout()
    }

    /**
     * The last price feeds both the top price bar and the header, which keeps the two displays in
     * step.
     */
    override fun showTicker(last: Double) {
        futuresPriceInfo.showTicker(last)
        mHeaderView.showTicker(last)
    }

    override fun showCrossBondType(lever: String) {
        mHeaderView.showCrossBondType(lever)
    }

    override fun showFixedBondType(longLever: String, shortLever: String) {
        mHeaderView.showFixedBondType(longLever, shortLever)
    }

    override fun showOpenCanUse(avail: String, availLong: String, availShort: String) {
        mHeaderView.showOpenCanUse(avail, availLong, availShort)
    }

    override fun showCloseCanUse(closeLong: String, closeShort: String, closeLongAvail: String, closeShortAvail: String) {
        mHeaderView.showCloseCanUse(closeLong = closeLong, closeShort = closeShort, closeLongAvail = closeLongAvail, closeShortAvail = closeShortAvail)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Falls back to the open-position tab when the fragment was created without newInstance
        // arguments.
        val tradeType: String = arguments?.getString("tradeType") ?: "open_position_type"
        val futuresHeader = view.findViewById<View>(R.id.futures_trade_header)
        mHeaderView.setHeaderView(futuresHeader)
        mrvOrder.setLayoutManager(layoutManager)
        mrvOrder.setAdapter(adapter)
        mrvOrder.addFooterView(footView)
        footView.visibility = View.GONE
        // Must run before onTradeTabChange, because that call goes through
        // presenter.handleOpenCloseChange.
        presenter.init(this)

        onTradeTabChange(tradeType)


        // Null events are ignored. A websocket reopen resubscribes only while this fragment is
        // current, and a logout or account switch clears the input and resets the whole view.
        RxBus.observe("ev_account_logout", "ev_account_change", "ev_ws_open_v2").subscribe(object : RxBus.EventCallback<String>(subscriberTag) {
            override fun onEvent(e: String?) {
                e?.run {
                    when (this) {
                        "ev_ws_open_v2" -> if (isCurrent()) presenter.resub()
                        "ev_account_logout", "ev_account_change" -> {
                            resetInput()
                            resetView()
                        }
                    }
                }
            }
        })
    }


    override fun setListener() {
        // Cancel-all goes through the presenter, which decides which orders are affected.
        footView.tv_cancel_all.setOnClickListener { presenter.cancelAllOrder() }
        mHeaderView.setStrategyListener(object : FuturesStrategyListener {
            override fun onCancel() {
            }

            // Trade responses from the strategy flow go back to the presenter along with their
            // direction, and the presenter turns them into results.
            override fun onTradeResult(dir: Int, data: BaseResp<BaseFuturesTradeRes>) {
                presenter.handleTradeData(dir, data)
            }


            override fun onAgreeChanged(agree: Boolean) {
                mHeaderView.updateAgreeStrategy(agree)
            }


            override fun onDismiss() {
            }
        })
        mHeaderView.setActionListener(object : FuturesTradeHeaderView.HeaderActionListener {
            override fun onLeverRateClick(bondType: String, direction: String) {

                // Only bondType "crossed" logs the cross-rate event; any other value, such as
                // "fixed", logs the fixed-rate event. The presenter then handles the click either
                // way.
                onEvent(if (bondType == "crossed") {
                    "futures_trade_click_cross_rate"
                } else {
                    "futures_trade_click_fixed_rate"
                })

                presenter.handleLeverRateClick(bondType, direction)
            }

            override fun onAvailableClick(dir: Int) {
                presenter.handleClosePositionAvil(dir)
            }


            override fun onDepthCellClick() {

                onEvent("futures_trade_depth_click_cell")

                presenter.loadDepthGearList()

            }

            override fun onPlaceOrder(direction: Int) {

                // The tracking event carries the direction as its "code" parameter before the
                // presenter sends the order.
                onEvent("futures_trade_place_order", "code" to direction.toString())
                presenter.handleSendOrder(direction)
            }

            override fun onDepthLadderClick(position: Int) {

                // The tapped ladder position is logged as "code", then the presenter applies the
                // depth gear at that position.
                onEvent("futures_trade_depth_click_ladder", "code" to position.toString())


                presenter.handleDepthGear(position)
            }

            override fun onStrategyClick(strategy: StrategyMenu.Strategy) {
                presenter.handleStrategy(strategy)
            }


        })

        // Cancelling a single order from a list row also goes through the presenter, along with
        // the order object from that row.
        adapter.setOnCancelOrderListener { order -> presenter.cancelOrder(order) }

        futuresPriceInfo.setOnPriceCallBack(object : PriceInfoView.OnPriceCallBack {
            override fun onCoinClick(v: View) {
                onEvent("futures_trade_click_coin")
                val keyboardManager = KeyboardStateManager.getInstance()
                // Keyboard showing: it is hidden and the contract menu is deferred to the
                // KeyboardStateManager callback registered in listenKeyboard. Otherwise the menu
                // opens at once.
                if (keyboardManager.isKeyboardShowing(activity)) {
                    // Only hides the keyboard here. The menu opens later from the onStateChanged
                    // callback, which sees mPendingContractMenu set.
                    hideSoft(activity, futuresPriceInfo)
                    mPendingContractMenu = true
                } else {
                    showContractMenu()
                }
            }

            override fun onKlineClick() {
                onEvent("futures_trade_click_kline")
                // Returns silently without navigating when no current contract can be resolved.
                val contract = FuturesContractHelper.getInstance().resolveCurrentContract() ?: return
                ORouter.create(activity).putObject("contract", contract).nav("kline")
            }
        })
    }

    override fun showMarkPrice(mark: String) {
        mHeaderView.showMarkPrice(mark)
    }


    private fun listenKeyboard() {
        // The callback ignores height and isShowing. It only opens a deferred contract menu, and
        // clears the flag first so each request opens the menu once.
        KeyboardStateManager.getInstance().addKeyboardStateListener(activity, object : KeyboardStateManager.KeyboardStateListener {
            // Clearing the flag before opening the menu means further keyboard changes do not
            // reopen it. Example: a coin tap with the keyboard up sets the flag, the keyboard
            // closes, the menu opens once, and the flag is false again.
            override fun onStateChanged(height: Int, isShowing: Boolean) {
                if (mPendingContractMenu) {
                    mPendingContractMenu = false
                    showContractMenu()
                }
            }
        })
    }

    private fun showContractMenu() {
        // Runs inside the FuturesCoinsManager callback. An empty coin list shows no menu, and the
        // current contract id is preselected so the menu opens on the active contract.
        FuturesCoinsManager.loadFuturesCoins {
            if (it.size > 0) {
                mContractsMenu = ContractsMenu(activity)
                mContractsMenu?.setSelectedContractId(FuturesContractHelper.getInstance().getCurrentContractId())
                mContractsMenu?.setOnContractsChangeListener(object : ContractsMenu.ContractsChangeListener {
                    override fun onContractSelected(item: ContractsMenu.ContractItem) {
                        // Items with a null contract are ignored. Otherwise the presenter switches
                        // to the chosen contract, and the menu only reports the choice.
                        item.contract?.run {
                            presenter.refreshContract(this)
                        }

                    }
                })
                mContractsMenu?.showAt(futuresPriceInfo)
            }
        }
    }

    override fun showLeverRateSelect(bondType: String, direction: String, lever: String, levelList: ArrayList<Int>, latterMarginModel: String?) {
        // With latterMarginModel "1", the leverage-setting route gets the margin mode, direction
        // and lever as strings. Any other value, including null, opens
        // FuturesLeverRateSelectActivity. In that case lever must be an integer string, because
        // toInt() throws NumberFormatException for text such as "10.5".
        if (latterMarginModel == "1") {
            ORouter.create(activity)
                .put("key_margin_mode", bondType)
                .put("key_direction", direction)
                .put("key_leverage", lever)
                .nav("route_futures_leverage_setting")
        } else {
            activity.startActivity<FuturesLeverRateSelectActivity>(
                "bond_type" to bondType,
                "long_or_short" to direction,
                "lever_rate_list" to levelList,
                "selected_lever_rate" to lever.toInt()
            )
        }
    }

    override fun showClosePositionBtnEnable(shortEnable: Boolean, longEnable: Boolean) {
        mHeaderView.showClosePositionBtnEnable(shortEnable, longEnable)
    }

    override fun showAmount(amount: Double) {
        mHeaderView.showAmount(amount)
    }

    override fun showStrategy(strategy: StrategyMenu.Strategy) {
        mHeaderView.showStrategy(strategy)
    }

    override fun setAgreeStrategy(isAgree: Boolean) {
        mHeaderView.setAgreeStrategy(isAgree)
    }

    override fun showConfirmStrategy(callBack: () -> Unit) {


        // Reuses the dialog_futures_title layout and swaps in the strategy agreement texts. The
        // link opens KEY_FUTURE_STRATEGY_ARGEEMENT_URL through the "web" route.
        val dialogView = View.inflate(activity, R.layout.dialog_futures_title, null)

        val message1 = dialogView.findViewById<TextView>(R.id.message_1)

        message1.setText(R.string.trading_strategy_agreement_message_1)

        val tvUserDeal = dialogView.findViewById<TextView>(R.id.tv_user_deal)
        tvUserDeal.setText(R.string.trading_strategy_agreement_ex)
        tvUserDeal.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ORouter.create(activity).put("url", getConfigValue("KEY_FUTURE_STRATEGY_ARGEEMENT_URL") as String).nav("web")
            }
        })


        // A strategy dialog that is already showing is left in place, and the newly inflated view
        // is discarded.
        if (mStrategyAgreementDialog != null && mStrategyAgreementDialog!!.isShowing) {
            return
        }

        mStrategyAgreementDialog = OKexDialog(activity)
        mStrategyAgreementDialog?.showCustomView("", dialogView, activity.getString(R.string.cancel),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mStrategyAgreementDialog?.dismiss()
                }
            }, activity.getString(R.string.start_deal),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The confirmed action runs before the dialog is dismissed, and Cancel only
                    // dismisses without calling callBack.
                    callBack.invoke()
                    mStrategyAgreementDialog?.dismiss()
                }
            })

    }

    override fun showPriceConfirm(type: Int, priceFlag: Double) {
        mHeaderView.showPriceConfirm(type, priceFlag)
    }

    override fun showTradeConfirm(type: Int) {
        mHeaderView.showTradeConfirm(type)
    }

    override fun sendOrder(type: Int) {
        mHeaderView.sendOrder(type)
    }

    override fun resetInput() {
        mHeaderView.resetInput()
    }

    override fun showOpenPosition() {
        mHeaderView.showOpenPosition()
    }

    override fun showClosePosition() {
        mHeaderView.showClosePosition()
    }

    override fun showContract(contractId: Long) {
        // An unknown contract id leaves both views unchanged. Otherwise the price bar's decimal
        // digits come from the largest price precision for the contract's symbol.
        FuturesContractHelper.getInstance().getContractById(contractId)?.run {
            mHeaderView.showContract(this)
            val digit = FuturesContractHelper.getInstance().getMaxPriceDigitBySymbol(symbol)
            futuresPriceInfo.setDigit(digit)
        }
    }

    override fun showUnLogin() {
        // On logout, the header switches to its logged-out state, the price bar is cleared, the
        // order list is replaced with an empty list and the footer is hidden.
        mHeaderView.showUnLogin()
        futuresPriceInfo.clear()
        adapter.setOrders(ArrayList())
        footView.visibility = View.GONE
    }

    override fun showLogin(tradeType: String) {
        mHeaderView.showLogin(tradeType)
    }

    override fun showUnOpenFutures() {
        mHeaderView.showUnOpenFutures()
        footView.visibility = View.GONE
    }

    override fun showOrders(orders: ArrayList<WsBean.MyFuturesTradeResp.Order>?) {
        // The footer with cancel-all appears only when there is at least one order. A null list is
        // passed to the adapter unchanged.
        if (orders.isNullOrEmpty()) {
            footView.visibility = View.GONE
        } else {
            footView.visibility = View.VISIBLE
        }
        adapter.setOrders(orders)
    }

    override fun refreshLatterMarginModel(liquidationModel: String?) {
        mHeaderView.refreshLatterMarginModel(liquidationModel)
    }

    override fun showDepthGearList(data: ArrayList<DepthGearItem>) {
        mHeaderView.showDepthGearList(data)
    }

    override fun onDestroy() {
        // Detaches the presenter and drops the tagged RxBus subscriptions before super.onDestroy,
        // so no event reaches a destroyed fragment.
        presenter.detachView()
        SubHelper.unsubscribe(subscriberTag)
        super.onDestroy()
    }

    private fun onTradeTabChange(tradeType: String) {
        // Resets the header type before the presenter applies the new open or close tab, so the
        // presenter's show calls land on a clean header.
        mHeaderView.resetHeaderType()
        presenter.handleOpenCloseChange(tradeType)
    }
}
