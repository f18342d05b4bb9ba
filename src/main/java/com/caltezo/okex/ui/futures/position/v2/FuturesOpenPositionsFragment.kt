/*
 * Lists the user's open futures positions for the selected symbol in a pull-to-refresh list, and
 * runs the close-all flow. Holdings for the symbol's base currency are reloaded when the symbol
 * changes, on pull-to-refresh, on an account-change event and 2000 ms after a successful
 * close-all. loadHoldingCallback turns each response into OpenPositionsItem rows in mData, the
 * list the adapter was given. The adapter also receives this fragment, which hands out the number
 * formats, the ticker map and reload and close-all callbacks. When a close-all reply carries code
 * 21011, a cancel-orders dialog appears; a successful cancel leads to an optional countdown and
 * then a close-all confirmation.
 */
package com.caltezo.okex.ui.futures.position.v2

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.caltezo.biz.bean.SymbolBean
import com.caltezo.biz.bean.futures.FutureCancelOrderAllRequest
import com.caltezo.biz.bean.futures.FutureDealAllRequest
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.futures.NewFuturesHoldingResp
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.recycler.DefaultRefreshView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.manager.LiquidationModelStore
import com.caltezo.okex.ui.futures.position.FutureCancelAllOrderDialog
import com.caltezo.okex.ui.futures.position.FutureCancelWaitDialog
import com.caltezo.okex.ui.futures.view.SelectSymbolArea
import com.caltezo.rxutils.RxBus
import java.math.RoundingMode
import java.text.NumberFormat

class FuturesOpenPositionsFragment : LazyFragment(), PositionContract.View, IPositionFragment {
    private val mRecyclerView: MaoRecyclerView by bindView(R.id.recycler_view)
    /**
     * Shared with the adapter and only changed in place with clear and addAll, so the adapter
     * keeps reading the same list object.
     */
    private val mData by lazy { ArrayList<OpenPositionsItem>() }
    private val mAdapter by lazy { PositionsAdapter(activity, mData, this) }
    private val mSymbolBean by lazy { SymbolBean() }
    private val mSymbolSelector: SelectSymbolArea by bindView(R.id.symbol_selector)
    /**
     * Tickers keyed by contract id, filled by loadTickers and handed out unchanged through
     * getTickerMap.
     */
    private val mTickerMap by lazy { HashMap<Long, FutureTickerBean.Ticker>() }
    private val mPresenter: PositionsPresenter by lazy { PositionsPresenter() }

    // Required Number Format
    private lateinit var mPriceFormat: NumberFormat
    /**
     * Both formats are rebuilt by initFormat whenever the symbol changes, and initView sets them
     * before liquidationFormat or costFormat can read them.
     */
    private lateinit var mAvgFormat: NumberFormat

    override val layoutId = R.layout.i_tab_view_open_position

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Attaching first means that callbacks from any later presenter load reach this view.
        mPresenter.attach(this)
        initFormat()
        initRecyclerView()
        // Set the symbol selector
        mSymbolSelector.setOnChangeSymbolTypeListener {
            onEvent("futures_hold_click_menu", mapOf("symbol" to it))
            // Only when the chosen symbol differs from the current contract's symbol is that
            // symbol's first contract selected; a symbol with no contracts leaves the old contract
            // selected.
            if (FuturesContractHelper.getInstance().resolveCurrentContract()?.symbol != it) {
                val contracts = FuturesContractHelper.getInstance().getContractsBySymbol(it)
                if (contracts.isNotEmpty()) {
                    FuturesContractHelper.getInstance().selectContractById(contracts[0].id)
                }
            }
            // setSymbol also updates the helper's current symbol and rebuilds the formats, so the
            // load below and the rows it produces use the new symbol.
            setSymbol(it)
            mPresenter.loadHolding(FuturesContractHelper.getInstance().getBaseCurrency(mSymbolBean.symbol))
        }
        // Update after account change
        RxBus.observe("ev_futures_account_change").subscribe(object : RxBus.EventCallback<String>(this) {
            override fun onEvent(event: String) {
                refreshView()
            }
        })
    }

    fun setSymbol(symbol: String) {
        mSymbolBean.symbol = symbol
        FuturesContractHelper.getInstance().currentSymbol = symbol
        initFormat()
    }

    private fun setTickerList(list: List<FutureTickerBean.Ticker>) {
        list.forEach { mTickerMap[it.contractId] = it }
    }

    private fun initFormat() {
        mPriceFormat = FuturesSettings.getPriceFormat(mSymbolBean.symbol)
        // Both formats come from the same settings call, but only mAvgFormat is then set to round
        // half up. Cost values therefore round half up, while liquidation prices keep the rounding
        // that getPriceFormat returns.
        mAvgFormat = FuturesSettings.getPriceFormat(mSymbolBean.symbol)
        mAvgFormat.roundingMode = RoundingMode.HALF_UP
    }

    private fun initRecyclerView() {
        mRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        mRecyclerView.addFooterView(View.inflate(activity, R.layout.view_list_footer, null))
        mRecyclerView.setRefreshView(DefaultRefreshView(activity))
        mRecyclerView.setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
            override fun onRefresh() {
                mPresenter.loadHolding(FuturesContractHelper.getInstance().getBaseCurrency(mSymbolBean.symbol))
            }

            // The list has no paging, so load-more does nothing.
            override fun onLoadMore() {}
        })
    }

    private fun loadTickers(symbol: String?) {
        mPresenter.loadTickers(symbol, {
            if (it.data != null) {
                // The map is cleared only when new data has arrived, so a null payload keeps the
                // previous tickers; the error lambda is empty.
                mTickerMap.clear()
                setTickerList(it.data)
            }
        }, { })
    }

    override fun refreshView() {
        // The symbol is resolved only after the coin list has loaded, so the current contract
        // reflects the fresh list.
        FuturesCoinsManager.loadFuturesCoins {
            // Reset the symbol.
            mSymbolBean.symbol = FuturesContractHelper.getInstance().resolveCurrentContract()?.symbol
            initFormat()
            mSymbolSelector.updateLabel(mSymbolBean.symbol)
            loadTickers(mSymbolBean.symbol)
            // Reload the holding.
            mPresenter.loadHolding(FuturesContractHelper.getInstance().getBaseCurrency(mSymbolBean.symbol))
        }
    }

    override fun onVisible() {
        // The presenter runs only while the tab is visible.
        mPresenter.start()
    }

    override fun onInvisible() {
        mPresenter.stop()
    }

    private fun showFutureCancelAllOrderDialog(req: FutureDealAllRequest.FutureDealAllReq,
                                               res: FutureDealAllRequest.FutureDealAllRes) {
        FutureCancelAllOrderDialog(activity, res) {
            mPresenter.cancelAllOrder(req, res)
        }
    }

    private fun showCLoseAllWaitDialog(req: FutureDealAllRequest.FutureDealAllReq,
                                       res: FutureDealAllRequest.FutureDealAllRes) {
        // show countdown dialog
        if (res.timeWait > 0) {
            FutureCancelWaitDialog(activity, FutureCancelWaitDialog.TYPE_WAIT, res, {
                showCloseAllDialog(req, res)
            }, { })
        } else {
            showCloseAllDialog(req, res)
        }
    }

    private fun showCloseAllDialog(req: FutureDealAllRequest.FutureDealAllReq, res: FutureDealAllRequest.FutureDealAllRes) {
        // The second lambda runs on confirmation and sends the original request to close
        // everything.
        FutureCancelWaitDialog(activity, FutureCancelWaitDialog.TYPE_CLOSE_ALL, res, { }) {
            mPresenter.requestToCloseAll(req)
        }
    }

    override fun loadHoldingCallback(response: BaseResp<List<NewFuturesHoldingResp>>) {
        // The refresh indicator stops before any branch is taken, so it ends in every outcome.
        mRecyclerView.refreshComplete()
        if (response.code == 0 && response.data != null) {
            var list = ArrayList<OpenPositionsItem>()
            response.data.forEach { resp ->
                val holding = resp.holding ?: ArrayList()
                holding.forEach { hold ->
                    if (toSafeInt(hold.qty) > 0) {
                        val item = OpenPositionsItem()
                        item.marginRatioMode = resp.liquidationModel
                        // This is called for every kept holding, so the store ends up holding the
                        // model of the last account that had a position.
                        LiquidationModelStore.setLiquidationModel(resp.liquidationModel)
                        // Side is 1 for "long", ignoring case, and 2 for any other direction.
                        // Liquidation mode is likewise 1 only for "crossed".
                        item.side = if (hold.direction.equals("long", true)) 1 else 2
                        item.liquidationMode = if (hold.marginMode.equals("crossed", true)) 1 else 2
                        item.accountName = resp.accountName
                        item.accountType = resp.isMasterAccount
                        // The account mode is 0 for an empty account name and 1 otherwise.
                        item.accountMode = if (resp.accountName.isEmpty()) 0 else 1
                        item.holding = hold
                        list.add(item)
                    }
                }
            }
            mData.clear()
            mData.addAll(list)
            mAdapter.notifyDataSetChanged()
            if (mData.size == 0)
                // A successful reply that yields no rows shows the empty-position message after
                // the list has been cleared.
                toastResource(R.string.futures_none_open_position)
        } else {
            // A non-zero code or a null payload empties the list and shows the server message.
            mData.clear()
            mAdapter.notifyDataSetChanged()
            toast(response.msg)
        }
    }

    override fun loadHoldingFailedCallback(ex: HttpException?) {
        mRecyclerView.refreshComplete()
        mData.clear()
        mAdapter.notifyDataSetChanged()
        // A toast is shown only when the exception and its message are both non-null.
        ex?.message?.let { toast(it) }
    }

    override fun requestToCloseAllCallback(response: BaseResp<FutureDealAllRequest.FutureDealAllRes>,
                                           req: FutureDealAllRequest.FutureDealAllReq) {
        // A null payload shows the message whatever the code is, so code 21011 with no data never
        // opens the cancel dialog.
        if (response.data == null) {
            toast(response.msg)
        } else {
            when (response.code) {
                0 -> {
                    // A successful close-all reloads the holdings after 2000 ms; onDestroyView
                    // removes this pending reload.
                    mHandler.postDelayed(mRunnable, 2000)
                    toastResource(R.string.futures_trade_success)
                }
                20082 -> {
                    toast(response.msg)
                }
                21011 -> {
                    // The returned data is reused by the cancel dialog and by the later wait and
                    // close dialogs.
                    showFutureCancelAllOrderDialog(req, response.data)
                }
                else -> {
                    toast(response.msg)
                }
            }
        }
    }

    override fun requestToCloseAllFailedCallback(ex: HttpException?) {
        // Failures are only logged, with no message to the user.
        ex?.printStackTrace()
    }

    override fun cancelAllOrderCallback(response: BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>,
                                        req: FutureDealAllRequest.FutureDealAllReq,
                                        resp: FutureDealAllRequest.FutureDealAllRes) {
        if (response.code == 0) {
            // Once the orders are cancelled, the original close-all request goes through the
            // countdown and confirmation path.
            showCLoseAllWaitDialog(req, resp)
        } else {
            toast(response.msg)
        }
    }

    override fun cancelAllOrderFailedCallback(ex: HttpException?) {
        ex?.printStackTrace()
    }

    /**
     * Created when the fragment is constructed. It is used only for the delayed reload after a
     * successful close-all.
     */
    private val mHandler = Handler()
    private val mRunnable = Runnable {
        mPresenter.loadHolding(FuturesContractHelper.getInstance().getBaseCurrency(mSymbolBean.symbol))
    }

    override fun onDestroyView() {
        // The delayed reload is dropped here so that it cannot run after the view is gone.
        mHandler.removeCallbacks(mRunnable)
        super.onDestroyView()
    }

    override fun liquidationFormat(): NumberFormat {
        return mPriceFormat
    }

    override fun costFormat(): NumberFormat {
        return mAvgFormat
    }

    override fun recyclerView(): MaoRecyclerView {
        return mRecyclerView
    }

    override fun loadHoldingCallback(): () -> Unit {
        // Each call returns a new lambda that reads mSymbolBean when it runs, so it always loads
        // the symbol that is current at that moment.
        return { mPresenter.loadHolding(FuturesContractHelper.getInstance().getBaseCurrency(mSymbolBean.symbol)) }
    }

    override fun closeAllCallback(): (FutureDealAllRequest.FutureDealAllReq) -> Unit {
        // This bound reference lets a caller send close-all straight to the presenter, skipping
        // the dialogs in this fragment; the reply still returns through requestToCloseAllCallback.
        return mPresenter::requestToCloseAll
    }

    override fun getDataSize(): IntRange {
        // Gives 0 until mData.size, which is empty when there are no rows.
        return mData.indices
    }

    override fun getTickerMap(): HashMap<Long, FutureTickerBean.Ticker> = mTickerMap
}
