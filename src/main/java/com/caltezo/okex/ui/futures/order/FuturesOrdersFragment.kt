/*
 * Shows the user's futures orders for one symbol and contract cycle in a pull-to-refresh list,
 * with subclasses building the request objects for the strategy-order types. The strategy, cycle
 * and symbol selectors and the account-change bus event each update the symbol, cycle type or
 * strategy and then call initData, which picks the presenter load that matches the strategy.
 * Results come back through refreshView or cleanData, which rewrite mData in place for the
 * adapter. The presenter is bound in initView, attached in onVisible and detached in onInvisible.
 * The bus subscription made in initView is disposed in onDestroyView.
 */
package com.caltezo.okex.ui.futures.order

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.futures.FutureGetIceOrderRequest
import com.caltezo.biz.bean.futures.FutureGetOrderRequest
import com.caltezo.biz.bean.futures.FutureGetPlanOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTWAPOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTrackOrderRequest
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.manager.FuturesTradeManager
import com.caltezo.biz.futures.manager.TYPE_THIS_WEEK
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.ktx.bindView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.recycler.DefaultRefreshView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.manager.LiquidationModelStore
import com.caltezo.okex.ui.futures.view.SelectArea
import com.caltezo.okex.ui.futures.view.SelectArea.OrderType
import com.caltezo.okex.ui.futures.view.SelectSymbolArea
import com.caltezo.okex.ui.futures.view.SelectedCycleArea
import com.caltezo.rxutils.RxBus
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

abstract class FuturesOrdersFragment : LazyFragment(), OnOrderFragment, OrderContract.View {
    companion object {
        /**
         * Kept in the companion object, so all instances of every subclass share one strategy
         * type. A choice made in one fragment's selector is what the others reload with, and each
         * initView resets it to COMMON.
         */
        var mStrategyType: OrderType = OrderType.COMMON
    }

    /**
     * Read by refreshView to pick the empty-list toast: 0 shows order_list_empty, 1 shows no_data,
     * and any other value shows nothing.
     */
    protected var mOrderType = 0

    override val layoutId: Int = R.layout.i_tab_view_order

    /**
     * The adapter holds this same list, so refreshView and cleanData change it in place and then
     * notify the adapter instead of swapping in a new list.
     */
    private val mData = arrayListOf<FutureGetOrderRequest.Order>()
    /**
     * Lazy because it needs the activity as a Context, which is only read once initView first
     * touches the adapter.
     */
    private val mAdapter by lazy {
        OrderListAdapter(activity as Context, mData, this@FuturesOrdersFragment)
    }
    private val mRecyclerView by bindView<MaoRecyclerView>(R.id.recycler_view)
    private val mSelector by bindView<SelectArea>(R.id.selector)
    private val mSymbolSelector by bindView<SelectSymbolArea>(R.id.symbol_selector)
    private val mSelectedCycleArea by bindView<SelectedCycleArea>(R.id.cycle_selected)

    override fun getPriceFormat(): NumberFormat = mPriceFormat

    /**
     * Assigned only in initView, so reading it before then throws.
     */
    private lateinit var mFeeFormat: NumberFormat
    protected var mSymbolStr: String = ""
    protected var mSymbol = ""

    protected var mType: Int = TYPE_THIS_WEEK
    /**
     * Built from the still-empty symbol at construction. setSymbol recomputes it, and
     * getPriceFormat returns the current value.
     */
    protected var mPriceFormat = FuturesSettings.getPriceFormat(mSymbol)

    private val mPresenter by lazy {
        OrderPresenter()
    }

    private var mAccountChangeDisposable: Disposable? = null

    override fun getOrderType(): Int {
        return mOrderType
    }

    open fun getSymbol(): String = mSymbol

    /**
     * Symbol changes should go through here so the price format and display string stay derived
     * from the same symbol.
     */
    open fun setSymbol(value: String) {
        mSymbol = value
        mSelector.setShowTactics(true)
        mPriceFormat = FuturesSettings.getPriceFormat(mSymbol)
        mSymbolStr = FuturesContractHelper.getInstance().getSymbolDisplay(mSymbol)
    }

    override fun initView(view: View, bundle: Bundle?) {
        // Pull-to-refresh reloads with the shared strategy type. Load-more does nothing, because
        // each load replaces the whole list.
        mRecyclerView.setRefreshView(DefaultRefreshView(activity))
        mRecyclerView.run {
            setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
            setAdapter(mAdapter)
            setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
                override fun onRefresh() {
                    initData(mStrategyType)
                }

                override fun onLoadMore() {
                }

            })
        }

        // Bound before the selector listeners below are set, since each of them ends in a
        // presenter call.
        mPresenter.init(this)

        mSelector.run {
            setTrading(false)
            setShowTactics(true)
            // The shared strategy field is written before loading, so later refreshes and bus
            // events reload the same strategy.
            setOnChangeStrategyTypeListener(object : SelectArea.OnChangeStrategyTypeListener {
                override fun onChange(type: OrderType) {
                    mStrategyType = type
                    onEvent("futures_hanging_click_menu", mapOf("strategy" to mStrategyType.toString()))
                    initData(mStrategyType)
                }

            })
        }
        mSelectedCycleArea.run {
            // If the helper finds no contract for this symbol and cycle pair, the selected
            // contract stays as it was, but the list is still reloaded.
            onChangeStrategyTypeListener = {
                mType = it
                onEvent("futures_hanging_click_menu", mapOf("type" to mType.toString()))
                FuturesContractHelper.getInstance().getContractBySymbolAndType(mSymbol, mType)?.let { contract ->
                    FuturesContractHelper.getInstance().selectContractById(contract.id)
                }
                initData(mStrategyType)
            }
        }
        mSymbolSelector.run {
            setOnChangeSymbolTypeListener(object : SelectSymbolArea.OnChangeSymbolTypeListener {
                override fun onChange(symbol: String) {
                    onEvent("futures_hanging_click_menu", mapOf("symbol" to symbol))
                    // Picking the symbol that is already shown only sends the tracking event, so
                    // the list is neither cleared nor reloaded.
                    if (mSymbol != symbol) {
                        setSymbol(symbol)
                        FuturesContractHelper.getInstance().getContractBySymbolAndType(mSymbol, mType)?.let { contract ->
                            FuturesContractHelper.getInstance().selectContractById(contract.id)
                        }
                        // Cleared right away so the previous symbol's orders are not shown while
                        // the new request runs.
                        mData.clear()
                        mAdapter.notifyDataSetChanged()
                        initData(mStrategyType)
                        // Failures are ignored. On success, the balance entry whose symbol equals
                        // the helper's current symbol supplies the liquidation model, and an empty
                        // string is stored if no entry matches.
                        FuturesTradeManager.loadUserInfo(object : FuturesTradeManager.OnLoadUserInfoListener {
                            override fun onFail(ex: HttpException) {
                            }

                            override fun onSuccess(resp: BaseResp<FutureUserInfoRequest.FutureUserInfoRes>) {
                                if (resp != null && resp.isSucceedAndDataValid()) {
                                    val balance = resp.data.userFuturesBalance.firstOrNull {
                                        FuturesContractHelper.getInstance().currentSymbol == it.symbol
                                    }
                                    LiquidationModelStore.setLiquidationModel(balance?.liquidationModel ?: "")
                                }
                            }

                        })
                    }
                }
            })
            // Sets the label back to the fragment's own symbol. This is skipped while the symbol
            // is still empty.
            setmOnCoinListSelected(object : SelectSymbolArea.OnCoinListSelectedListener {
            override fun onCoinListSelected() {
                if (mSymbol.isNotEmpty()) {
                    mSymbolSelector.updateLabel(mSymbol)
                }
            }
        })
        }

        // US locale, truncating toward zero, at most six decimals: 0.12345678 formats as 0.123456.
        mFeeFormat = NumberFormat.getNumberInstance(Locale.US)
        mFeeFormat.roundingMode = RoundingMode.DOWN
        mFeeFormat.maximumFractionDigits = 6
        // Each new view starts from COMMON. setSymbol then rederives the formats for whatever
        // symbol the fragment already holds.
        mStrategyType = OrderType.COMMON
        setSymbol(mSymbol)

        // Any earlier subscription is disposed first, so a recreated view does not add a second
        // receiver.
        mAccountChangeDisposable?.dispose()
        mAccountChangeDisposable = RxBus.observe("ev_futures_account_change").subscribe(object : Consumer<String> {
            override fun accept(event: String) {
                // Only the current fragment reacts. It copies the symbol and cycle type from the
                // helper, relabels all three selectors and reloads.
                if (isCurrent()) {
                    setSymbol(FuturesContractHelper.getInstance().currentSymbol)
                    mType = FuturesContractHelper.getInstance().getCurrentContractType()

                    mSelector.updateLabel(mStrategyType)
                    mSelectedCycleArea.updateLabel(mType)
                    mSymbolSelector.updateLabel(mSymbol)

                    initData(mStrategyType)
                }
            }
        })
    }

    /**
     * Pairs with onInvisible, so the presenter is attached only while the fragment is visible.
     */
    override fun onVisible() {
        mPresenter.attachView()
    }

    override fun onDestroyView() {
        mAccountChangeDisposable?.dispose()
        mAccountChangeDisposable = null
        super.onDestroyView()
    }

    override fun onInvisible() {
        // Open selector popups are closed before the presenter is detached.
        mSelector.dismiss()
        mSelectedCycleArea.dismiss()
        mSymbolSelector.dismiss()
        mPresenter.detachView()
    }

    /**
     * 刷新数据
     */
    override fun refreshView(orderList: List<FutureGetOrderRequest.Order>) {
        // On an empty result the list below is still cleared, so stale orders disappear along with
        // the toast.
        if (orderList.isEmpty()) {
            if (mOrderType == 0) {
                toastResource(R.string.order_list_empty)
            }else if (mOrderType == 1){
                toastResource(R.string.no_data)
            }
        }

        // Ends the refresh indicator before the data swap, whether or not the result is empty.
        mRecyclerView.refreshComplete()

        mData.clear()
        mData.addAll(orderList)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Does the same as an empty refreshView but shows no toast.
     */
    override fun cleanData() {
        mRecyclerView.refreshComplete()
        mData.clear()
        mAdapter.notifyDataSetChanged()
    }

    /**
     * COMMON hands the fragment itself to the presenter. The other strategies build a fresh
     * request through the subclass hooks on every load, and any other OrderType throws.
     */
    override fun initData(strategyType: OrderType) {
        when (strategyType) {
            OrderType.COMMON -> mPresenter.loadData(this)
            OrderType.TRIGGER -> mPresenter.loadPlanEntrustData(createPlanEntrustOrderReq())
            OrderType.TRAIL -> mPresenter.loadTraceEntrustData(createTraceEntrustOrderReq())
            OrderType.BERG -> mPresenter.loadIcebergEntrustData(createIcebergOrderReq())
            OrderType.TWAP -> mPresenter.loadTWAPEntrustData(createTWAPOrderReq())
            else -> throw IllegalArgumentException("委托类型传入参数错误")
        }
    }

    override fun refreshData() {
        // If the current contract id matches no contract, the symbol and cycle type keep their
        // previous values.
        FuturesContractHelper.getInstance().getContractById(FuturesContractHelper.getInstance().getCurrentContractId()).let {
            it?.let {
                setSymbol(it.symbol)
                mType = it.type
            }
        }

        mSelector.updateLabel(mStrategyType)

        // The cycle label is also left alone until a symbol is known.
        if (mSymbol.isNotEmpty()) {// 第一次进入时，symbol为空字符串
            mSymbolSelector.updateLabel(mSymbol)
            mSelectedCycleArea.updateLabel(mType)
        }

        initData(mStrategyType)
    }

    /**
     * Called from initData each time the matching strategy loads, so subclasses should read the
     * current symbol and cycle type when building the request.
     */
    abstract fun createPlanEntrustOrderReq(): FutureGetPlanOrderRequest.FutureGetPlanOrderReq
    abstract fun createTraceEntrustOrderReq(): FutureGetTrackOrderRequest.FutureGetTrackOrderReq
    abstract fun createIcebergOrderReq(): FutureGetIceOrderRequest.FutureGetIceOrderReq
    abstract fun createTWAPOrderReq(): FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq

}
