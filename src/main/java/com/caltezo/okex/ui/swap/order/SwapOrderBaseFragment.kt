/*
 * Shows a paged list of swap orders for one contract and one entrust type, with the status filter
 * supplied by each subclass through orderStatus. initView builds the presenter, selectors and
 * list. The selector callbacks, pull-to-refresh, load-more and the account-change bus event all
 * end in loadOrderList, which passes the current contract, entrust type, history and status to the
 * presenter. The presenter answers through onLoadCallBack, which replaces or appends adapter rows
 * according to the load type it hands back. The presenter also opens the liquidation reason
 * dialog, and the public loadLiquidationInfo and showCancelOrderConfirm pass requests on to it.
 */
package com.caltezo.okex.ui.swap.order

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.swap.SwapOrderListResp.SwapOrderBean
import com.caltezo.biz.swapconfig.SwapSettings
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.widget.dialog.BaseDialog
import com.caltezo.core.widget.dialog.common.CommonDialog
import com.caltezo.core.widget.recycler.DefaultLoadMoreView
import com.caltezo.core.widget.recycler.DefaultRefreshView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.SwapCoinsManager
import com.caltezo.okex.ui.swap.view.SelectContractArea
import com.caltezo.okex.ui.swap.view.SelectSwapEntrustTypeArea
import com.caltezo.rxutils.RxBus
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import java.text.NumberFormat
import com.caltezo.core.ktx.limitFmtUp

/**
 * 抽象的委托订单tab页
 */
abstract class SwapOrderBaseFragment : LazyFragment(), SwapOrderBaseContract.View,
        SelectContractArea.OnContractSelectListener, SelectSwapEntrustTypeArea.OnSwapEntrustTypeSelectListener {

    /**
     * Created in initView and nulled in onDestroyView after detaching; every use goes through ?.
     * so calls made after the view is destroyed do nothing.
     */
    private var mPresenter: SwapOrderBaseContract.Presenter? = null
    private var mAdapter: SwapOrderListAdapter? = null
    //均价格式化
    var mPriceFormat: NumberFormat? = null
    //订单状态
    abstract val orderStatus: Int

    /**
     * Stays 0 and is passed unchanged as the history argument of every loadOrders call.
     */
    private val history: Int = 0

    override val layoutId: Int = R.layout.swap_i_tab_view_order

    private val mRecyclerView: MaoRecyclerView by ViewFinder.bindView(this, R.id.recycler_view_swap_order)

    //合约选择器
    private val mContractSelector: SelectContractArea by ViewFinder.bindView(this, R.id.swap_order_contract_selector)

    //委托类型选择器
    private val mEntrustTypeSelector: SelectSwapEntrustTypeArea by ViewFinder.bindView(this, R.id.swap_order_entrustType_selector)

    //当前合约
    private var currentContract: String? = null

    private var mAccountChangeDisposable: Disposable? = null

    /**
     * Returns the cached contract, or else looks it up from SwapContractHelper and caches it. If
     * neither yields one, it returns an empty string without caching it, so the next call tries
     * the lookup again.
     */
    private fun getCurrentContract(): String {
        currentContract?.let {
            return it
        }
        currentContract = SwapContractHelper.getInstance().findCurrentContract()?.contract

        currentContract?.let {
            return it
        }

        // No contract is known yet, so the coin list is requested with an empty callback and
        // nothing here waits for it.
        SwapCoinsManager.loadFuturesCoins {}

        return ""
    }

    /**
     * Keeps the contract and its price format in step. A contract change should go through here so
     * the average price keeps matching the selected contract.
     */
    private fun setCurrentContract(value: String) {
        this.currentContract = value
        mPriceFormat = SwapSettings.getPriceFormat(activity.applicationContext, value)
    }

    //当前委托类型标签
    private var currentEntrustType: SelectSwapEntrustTypeArea.EntrustType = SelectSwapEntrustTypeArea.EntrustType.COMMON

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mPresenter = SwapOrderBasePresenter()
        // The presenter must be attached before the selectors get their listeners, since their
        // callbacks call loadOrderList, which needs the presenter.
        mPresenter?.attachView(this)

        initContractSelecter()
        initEntrustTypeSelecer()

        initAvgPriceFormat()
        initRecyclerView()

        // initView can run again for a recreated view, so the old subscription is dropped first to
        // avoid stacking reloads.
        mAccountChangeDisposable?.dispose()
        mAccountChangeDisposable = RxBus.observe("ev_futures_account_change").subscribe(Consumer<String> {
            // Account changes while the tab is hidden are ignored. They trigger a type 2 reload
            // only when the fragment is visible.
            if (isFragmentVisible) {
                loadOrderList(2)
            }
        })
    }


    private fun initContractSelecter() {

        // getCurrentContract may return an empty string here if no contract is known yet.
        mContractSelector.setSelectedContract(getCurrentContract())
        mContractSelector.setOnContractSelectListener(this)
    }

    //初始化委托类型选择器
    private fun initEntrustTypeSelecer() {
        mEntrustTypeSelector.setTrading(false)
        mEntrustTypeSelector.setShowTactics(true)
        mEntrustTypeSelector.setEntrustType(currentEntrustType)
        mEntrustTypeSelector.setOnSwapEntrustTypeSelectListener(this)
    }

    //初始化均价格式
    private fun initAvgPriceFormat() {
        mPriceFormat = SwapSettings.getPriceFormat(activity.applicationContext, getCurrentContract())
    }

    //初始化列表
    private fun initRecyclerView() {
        mRecyclerView.setRefreshView(DefaultRefreshView(activity))
        mRecyclerView.setLoadMoreView(DefaultLoadMoreView(activity))
        mRecyclerView.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))

        // The adapter holds the fragment only weakly, so it does not keep a destroyed fragment
        // alive.
        mAdapter = SwapOrderListAdapter(WeakReference(this), null)
        mRecyclerView.setAdapter(mAdapter)
        mRecyclerView
                .setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
                    override fun onRefresh() {
                        // Pull-to-refresh uses type 1 and load-more uses type 3. onLoadCallBack
                        // replaces the rows for 1 and appends them for 3.
                        loadOrderList(1)
                    }

                    override fun onLoadMore() {
                        loadOrderList(3)
                    }
                })
    }

    override fun onContractSelect(contract: String) {
        onEvent("swap_hanging_click_menu","contract" to contract)

        // Updates the price format before reloading, so rows from the new load are formatted for
        // the new contract.
        setCurrentContract(contract)
        loadOrderList(2)
    }

    override fun onWaspEntrustTypeSelect(entrustType: SelectSwapEntrustTypeArea.EntrustType) {
        onEvent("swap_hanging_click_menu","stategy" to entrustType.name)

        // Type 2 reload also replaces the list rather than appending to it.
        currentEntrustType = entrustType
        loadOrderList(2)
    }

    override fun clearData() {
        mAdapter?.setData(null)
    }

    override fun onVisible() {
        mPresenter?.onVisible()
    }

    override fun onInvisible() {
        // Both selectors are released whenever the tab hides, before the presenter is told.
        mContractSelector.release()
        mEntrustTypeSelector.release()
        mPresenter?.onInvisible()
    }

    override fun refresh() {
        // If the helper has no current contract, the empty string is cached. Later
        // getCurrentContract calls then return "" without retrying the lookup.
        setCurrentContract(SwapContractHelper.getInstance().findCurrentContract()?.contract ?: "")
        mContractSelector.setSelectedContract(getCurrentContract())
        loadOrderList(1)
    }

    override fun loadOrderList(loadType: Int) {
        mPresenter?.loadOrders(getCurrentContract(), currentEntrustType, history, orderStatus, loadType)
    }

    override fun onLoadCallBack(orders: List<SwapOrderBean>?, loadType: Int, isNoMore: Boolean?) {
        // Runs for every load type, so the spinner stops even when the type matches no branch
        // below.
        mRecyclerView.refreshComplete()

        // Types 1 and 2 replace the adapter data and type 3 appends to it. Any other value leaves
        // the rows unchanged.
        when (loadType) {
            1,
            2 -> mAdapter?.setData(orders)
            3 -> mAdapter?.addData(orders)
        }
        // A null isNoMore counts as false, so load-more stays enabled.
        mRecyclerView.setNoMoreData(isNoMore == true)
    }

    /**
     * 查询爆仓点均价
     */
    fun loadLiquidationInfo(swapOrderBean: SwapOrderBean, avgPrice: String) {
        mPresenter?.loadLiquidationInfo(swapOrderBean, avgPrice)
    }

    //强平
    override fun showLiquidateReasionDialog(
            swapOrderBean: SwapOrderBean,
            positionMarginRate: Double,
            triggerPrice: String,
            avgPrice: String
    ) {
        val symbol = SwapSettings.getSettlementSymbol()
        val conValue = SwapSettings.getMinTradeAmount()

        // Only a positive trigger price gets a liquidation mark. The shown value is minimum trade
        // amount times trigger price, for example 100 × 0.5 = 50, prefixed with the settlement
        // symbol and formatted using the contract index.
        val liquidePriceStr = if (BigSafeDecimal.toSafeDouble(triggerPrice) > 0) {
            getString(R.string.futures_liquidation_mark, when (swapOrderBean.side) {
                // Side 1 goes through limitFmtUp. Every other side uses DecimalFormatter.format.
                1 -> {
                    symbol + limitFmtUp(
                            SwapContractHelper.getInstance().getContractIndex(swapOrderBean.contract),
                            conValue * BigSafeDecimal.toSafeDouble(triggerPrice)
                    )
                }
                else -> {
                    symbol + DecimalFormatter.format(
                            SwapContractHelper.getInstance().getContractIndex(swapOrderBean.contract),
                            conValue * BigSafeDecimal.toSafeDouble(triggerPrice)
                    )
                }
            })
        } else ""

        // Pairs the position name with the price move against it: side 1 gives long and fall, and
        // any other side gives short and rise.
        val sideAndTrend = when (swapOrderBean.side) {
            1 -> getString(R.string.futures_long) to getString(R.string.futures_fall)
            else -> getString(R.string.futures_short) to getString(R.string.futures_rise)
        }

        // systemType 2 uses the liquidation text and 4 the underweight text, both with the same
        // nine arguments. The margin rate is shown with two fixed digits and a percent sign. Any
        // other systemType gives an empty message, but the dialog still opens.
        val msg = if (swapOrderBean.systemType == 2) {
            activity.getString(
                    R.string.futures_liquidation_detail,
                    swapOrderBean.contractName,
                    sideAndTrend.second,
                    liquidePriceStr,
                    swapOrderBean.contractName,
                    sideAndTrend.first,
                    "${swapOrderBean.leverRate}X",
                    DecimalFormats.formatFixedDigits(positionMarginRate, 2) + "%",
                    avgPrice
            )
        } else if (swapOrderBean.systemType == 4) {
            activity.getString(
                    R.string.futures_underweight_detail,
                    swapOrderBean.contractName,
                    sideAndTrend.second,
                    liquidePriceStr,
                    swapOrderBean.contractName,
                    sideAndTrend.first,
                    "${swapOrderBean.leverRate}X",
                    DecimalFormats.formatFixedDigits(positionMarginRate, 2) + "%",
                    avgPrice
            )
        } else ""

        // It cannot be cancelled, so it closes only through the OK button.
        CommonDialog.CommonDialogBuilder(activity)
                .setMessage(
                        msg
                )
                .setTitle(R.string.otc_alert)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                .show()
    }

    /**
     * 撤单弹窗确定
     */
    open fun showCancelOrderConfirm(orderId: String) {
        val alertDialog = BaseDialog(activity)
        alertDialog.setMessage(R.string.order_cancel_dialog_msg)
        alertDialog.setNegativeButtonText(R.string.cancel)
        alertDialog.setPositiveButtonText(R.string.ok)
        alertDialog.setButtonClickListener(object : BaseDialog.ButtonClickListener {
            override fun onPositiveClick(alert: BaseDialog): Boolean {
                // The cancel request goes to the presenter only after the user confirms. The
                // negative button sends nothing.
                mPresenter?.cancelOrder(orderId)
                return false
            }

            override fun onNegativeClick(alert: BaseDialog): Boolean {
                return false
            }
        })
        alertDialog.show()
    }

    override fun onDestroyView() {
        mAdapter = null
        // Disposing here stops account-change events from reloading a view that no longer exists.
        mAccountChangeDisposable?.dispose()
        mAccountChangeDisposable = null
        super.onDestroyView()
        // The presenter is detached only after super.onDestroyView has run.
        mPresenter?.detachView()
        mPresenter = null
    }
}
