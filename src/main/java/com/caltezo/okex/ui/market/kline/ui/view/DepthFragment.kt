/*
 * Shows an order-book depth list inside the chart screen, picking a spot, futures or swap data
 * source each time the fragment becomes visible. onVisible pulls the pair and contract from
 * ChartActivity, registers itself for theme and scroll callbacks, and calls loadDepth, which
 * classifies the instrument and starts the matching feed; an "ev_ws_open_v2" event starts it
 * again. Spot data arrives over a websocket as a snapshot followed by increments merged into
 * mDepth, then is laddered before display. Futures and swap data come through shared depth
 * managers bound under the "kline" key, which onPause and onInvisible unbind along with pending
 * handler posts.
 */
package com.caltezo.okex.ui.market.kline.ui.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.biz.swapconfig.SwapSettings
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toSafeFloat
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsBean
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.core.util.DensityUtil
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.FullyLinearLayoutManager
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.extension.convertDepthListLadder
import com.caltezo.okex.extension.handleDepthIncrementalData
import com.caltezo.okex.extension.handleDepthResp
import com.caltezo.okex.ui.futures.manager.FuturesDepthGearManager
import com.caltezo.okex.ui.futures.manager.FuturesDepthManager
import com.caltezo.okex.ui.futures.manager.FuturesDepthUtils
import com.caltezo.okex.ui.market.kline.ui.ChartActivity
import com.caltezo.okex.ui.market.kline.util.ContractTypeUtils
import com.caltezo.okex.ui.market.kline.util.FragmentThemeCallBack
import com.caltezo.okex.ui.market.kline.util.ScrollStopListener
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearManager
import com.caltezo.okex.ui.swap.manager.SwapDepthGearManager
import com.caltezo.okex.ui.swap.manager.SwapDepthManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class DepthFragment : LazyFragment(), FragmentThemeCallBack, ScrollStopListener {

    /**
     * Refreshes the rows on the UI thread once scrolling ends; mAdapter is only set in initView,
     * so this must not run before the view exists.
     */
    override fun scrollStop() {
        activity?.runOnUiThread {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Only the adapter refresh is posted to the UI thread; updateColor runs directly on the
     * calling thread.
     */
    override fun changeFragmentTheme(isCheck: Boolean) {
        activity?.runOnUiThread {
            mAdapter!!.notifyDataSetChanged()
        }
        updateColor(isCheck)
    }

    override val layoutId: Int get() = R.layout.fragment_depth

    companion object {
    }

    var coinPair: CoinPairsBean.CoinPairsItem? = null
    var contract: Contract? = null
    private var mAdapter: ChartDepthAdapter? = null
    /**
     * Holds the merged spot snapshot. It is written from the websocket callback thread and reset
     * by loadDepth, so Volatile keeps both sides reading the latest reference.
     */
    @Volatile
    private var mDepth: BuySellDepthBean.Depth? = null
    /**
     * Delays the swap subscription; onInvisible clears its queued callbacks so a hidden fragment
     * does not bind late.
     */
    private val mSwapHandler = Handler()
    /**
     * Lets onInvisible skip a second swap unbind after onPause, and stops an in-flight swap gear
     * callback from binding once paused.
     */
    private var mIsPaused: Boolean = false
    /**
     * Both header colors are resolved once from the application context; gray_66 is used when the
     * theme flag is true, gray_99 otherwise.
     */
    private var color_666666 = ContextCompat.getColor(OKexApp.getApplication(), R.color.gray_66)
    private var color_999999 = ContextCompat.getColor(OKexApp.getApplication(), R.color.gray_99)

    val mRecyclerView: RecyclerView by bindView(R.id.chart_depth)
    val list_header: LinearLayout by bindView(R.id.list_header)
    val mBuyAmount: TextView by bindView(R.id.chart_depth_buy_amount)
    val mSellAmount: TextView by bindView(R.id.chart_depth_sell_amount)
    val mPrice: TextView by bindView(R.id.chart_depth_price)
    val mBuy: TextView by bindView(R.id.chart_depth_buy)
    val mSell: TextView by bindView(R.id.chart_depth_sell)


    override fun onVisible() {
        (activity as ChartActivity).setThemeSetter(this)
        (activity as ChartActivity).setChartListener(this)
        // Re-read on every show so an instrument switched in the activity is picked up before
        // loadDepth classifies it.
        coinPair = (activity as ChartActivity).spotPair
        contract = (activity as ChartActivity).futuresContract
        loadDepth()
        mRecyclerView.invalidate()
        // The "chart_theme" preference defaults to true, so the header starts with gray_66 when it
        // was never set.
        updateColor(SPUtils.getBoolean("chart_theme", true))
        // The callback is registered with this fragment, the same object onInvisible passes to
        // SubHelper.unsubscribe.
        RxBus.observe("ev_ws_open_v2").subscribe(object : RxBus.EventCallback<String>(this@DepthFragment) {
            override fun onEvent(t: String) {
                // After the socket reopens, loadDepth clears mDepth, so the next spot message is
                // rebuilt as a full snapshot rather than merged into stale data.
                if (isCurrent()){
                    loadDepth()
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Set before unbinding, so a swap gear callback still in flight sees the pause and skips
        // loadSymbol.
        mIsPaused = true
        SwapDepthManager.unBind("kline")
    }

    override fun onResume() {
        super.onResume()
        mIsPaused = false
    }

    override fun onInvisible() {
        SubHelper.unsubscribe(this)
        mSwapHandler.removeCallbacksAndMessages(null)
        // When onPause already unbound the swap manager, this avoids a second unBind("kline").
        if (!mIsPaused){
            SwapDepthManager.unBind("kline")
        }
        FuturesDepthManager.unBind("kline")
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Keeps the header at least 20dp tall.
        list_header.minimumHeight = DensityUtil.dp2px(activity, 20.toSafeFloat())
        mRecyclerView.layoutManager = FullyLinearLayoutManager(activity)
        mAdapter = ChartDepthAdapter(activity as ChartActivity)
        mRecyclerView.adapter = mAdapter

        // A fixed size lets RecyclerView skip a full relayout when only adapter contents change.
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.isNestedScrollingEnabled = false
    }

    private fun updateColor(isCheck:Boolean){
        if (isCheck){
            mBuyAmount.setTextColor(color_666666)
            mSellAmount.setTextColor(color_666666)
            mPrice.setTextColor(color_666666)
            mBuy.setTextColor(color_666666)
            mSell.setTextColor(color_666666)
        }else{
            mBuyAmount.setTextColor(color_999999)
            mSellAmount.setTextColor(color_999999)
            mPrice.setTextColor(color_999999)
            mBuy.setTextColor(color_999999)
            mSell.setTextColor(color_999999)
        }
    }

    private fun loadDepth() {
        // Forces the first spot response of this load into handleDepthResp instead of being merged
        // as an increment.
        mDepth = null
        // Result 1 starts spot, 2 futures and 5 swap; any other value starts no feed and leaves
        // the list as it was.
        when (ContractTypeUtils.classifyContract(coinPair, contract)) {
            1 -> socketSpotDepth()
            2 -> socketFuturesDepth()
            // The old swap binding is dropped at once, and the new subscription is started 800 ms
            // later through mSwapHandler.
            5 -> {
                SwapDepthManager.unBind("kline")
                mSwapHandler.postDelayed({socketSwapDepth()},800)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun socketSpotDepth() {
        if (isAdded) {
            // The symbol is split on "_"; index 0 replaces "BTC" in the amount labels and index 1
            // replaces "USDT" in the price label, so the symbol needs at least two segments.
            val split = coinPair!!.symbol.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            mBuyAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", split[0].toUpperCase(), false)
            mSellAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", split[0].toUpperCase(), false)
            mPrice.text = resources.getText(R.string.chart_price).toString().replace("USDT", split[1].toUpperCase(), false)
            // Responses are observed on the single scheduler thread, which is why onFail hops to
            // the UI thread before toasting.
            ServiceFactory.createService(WsService2::class.java)
                .depth(WsBean("spot", "depth", split[0], split[1], "0"))
                .observeOn(io.reactivex.schedulers.Schedulers.single())
                .subscribe(object : WsCallBack<WsResp<BuySellDepthBean.Resp>>(this) {
                    override fun onFail(ex: WsException) {
                        activity.runOnUiThread {
                            toast(ex.reason)
                        }
                    }

                    override fun onResp(resp: WsResp<BuySellDepthBean.Resp>) {
                        if (resp.isDataValid) {

                            // Copying the volatile field to a local keeps one reference through
                            // the check, the build or merge, and the display.
                            var depth = mDepth
                            if (depth == null) {
                                depth = handleDepthResp(resp.data, coinPair!!)
                                mDepth = depth
                            } else {
                                handleDepthIncrementalData(depth, resp.data, coinPair!!)
                            }
                            showSpotDepth(depth)
                        }
                    }
                })
        }
    }

    @SuppressLint("SetTextI18n")
    private fun socketFuturesDepth() {
        // Index 2 of the split is used as the coin label below, so the futures symbol needs at
        // least three "_" segments.
        val split = contract!!.symbol.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        mPrice.text = resources.getText(R.string.chart_price).toString().replace("USDT", FuturesSettings.getValuationCurrencySymbol().toUpperCase(), false)
        // Unit type 1 labels amounts as contracts; any other value labels them with the coin
        // segment of the symbol.
        if (FuturesSettings.getContractUnitType(activity) == 1) {
            mBuyAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", resources.getString(R.string.futures_available_cont), false)
            mSellAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", resources.getString(R.string.futures_available_cont), false)
        } else {
            mBuyAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", split[2].toUpperCase(), false)
            mSellAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", split[2].toUpperCase(), false)
        }

        val ct = contract
        if (ct != null) {
            // Subscription waits for the gear list; only the entry marked selected is used, and
            // with none selected nothing is bound.
            FuturesDepthGearManager.loadDepthGear(ct, { list ->
                val gear = list.firstOrNull { it.isSelected }
                val gearValue = gear?.gear
                if (gearValue != null) {
                    // The previous "kline" listener is removed before loadSymbol binds a new one
                    // under the same key.
                    FuturesDepthManager.unBind("kline")
                    FuturesDepthManager.loadSymbol(ct, gearValue, { depth ->
                        depth?.let {
                            // A null from formatDepthAmounts means the update is not shown.
                            FuturesDepthUtils.formatDepthAmounts(depth, contract!!.symbol)?.let {
                                showFuturesDepth(it)
                            }
                        }

                    }, "kline",25)
                }
            })
        }
    }

    @SuppressLint("SetTextI18n")
    private fun socketSwapDepth() {
        // Needed because this runs 800 ms after loadDepth, when the fragment may already be
        // detached.
        if (isAdded) {
            mPrice.text = resources.getText(R.string.chart_price).toString().replace("USDT", SwapSettings.getSettlementCurrency().toUpperCase(), false)
            if (SwapSettings.getSwapAmount(activity) == 1) {
                mBuyAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", resources.getString(R.string.futures_available_cont), false)
                mSellAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", resources.getString(R.string.futures_available_cont), false)
            } else {
                mBuyAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", SwapContractHelper.getInstance().currentSymbol, false)
                mSellAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", SwapContractHelper.getInstance().currentSymbol, false)
            }
            // Without a current swap contract no gear load and no subscription happen.
            val item = SwapContractHelper.getInstance().findCurrentContract()

            if (item != null) {
                SwapDepthGearManager.loadDepthGear(item, { list ->
                    val gear = list.firstOrNull { it.isSelected }
                    val gearValue = gear?.gear
                    // Checked again here because the gear list arrives asynchronously and onPause
                    // may have run in the meantime.
                    if (gearValue != null && !mIsPaused) {
                        SwapDepthManager.loadSymbol(item, gearValue, { depth ->
                            depth?.let {
                                FuturesDepthUtils.formatSwapDepthAmounts(depth, contract!!.symbol)?.let {
                                    showSwapFuturesDepth(it)
                                }
                            }

                        }, "kline",25)
                    }
                })
            }

        }
    }


    private fun showSpotDepth(depth: BuySellDepthBean.Depth) {
        // The gear list is fetched for the pair each update, and its first entry is taken as the
        // ladder step for both sides, with side flag 1 for asks and 0 for bids.
        DepthGearManager.getGear(coinPair!!.symbol, { list ->
            val newDepth = BuySellDepthBean.Depth()
            // When the pair or gear list is null, an empty Depth is passed on, so the adapter
            // receives no rows rather than keeping old ones.
            if (coinPair != null && list != null) {
                val ladder = list[0].gear
                newDepth.mAsks = convertDepthListLadder(depth.mAsks, 1, ladder, 25, true, coinPair!!,true)
                newDepth.mBids = convertDepthListLadder(depth.mBids, 0, ladder, 25, true, coinPair!!,true)
            }
            mAdapter!!.updateDepth(newDepth, mRecyclerView)
        })
    }

    private fun showFuturesDepth(depth: BuySellDepthBean.Depth) {
        // Unit type 0 here means amounts are shown in contracts, the reverse of the type-1 check
        // that picks the header label in socketFuturesDepth.
        val showInContract = FuturesSettings.getContractUnitType(OKexApp.getApplication()) == 0
        mAdapter!!.updateFuturesDepth(depth, showInContract)
    }

    private fun showSwapFuturesDepth(depth: BuySellDepthBean.Depth) {
        // Same mapping for swaps: a swap amount setting of 0 shows amounts in contracts.
        val showInContract = SwapSettings.getSwapAmount(OKexApp.getApplication()) == 0
        mAdapter!!.updateFuturesDepth(depth, showInContract)
    }
}
