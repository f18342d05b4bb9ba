/*
 * Shows a live list of recent trades for the pair or contract that the host ChartActivity
 * currently selects. It is built for spot, futures or swap markets. Each time the fragment becomes
 * visible, loadDeal picks one path by contract type. Spot and swap first load a snapshot over HTTP
 * and then subscribe to socket pushes, while futures go straight to the socket. Every result
 * passes through a handle…Resp method that reformats amount and price in place before it replaces
 * the adapter's data. A weak-referenced Handler retries the socket subscription 3 s later when the
 * socket is closed or the HTTP call fails, and pending retries are cleared on onInvisible and
 * onStop.
 */
package com.caltezo.okex.ui.market.kline.ui.view

import android.annotation.SuppressLint
import android.app.Fragment
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.market.kline.DealFuturesKlineBean
import com.caltezo.biz.bean.market.kline.DealKLineBean
import com.caltezo.biz.bean.market.kline.v3.DealSwapBean
import com.caltezo.biz.bean.ws.WsUtils
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.biz.net.SpotApiService
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.WsService3
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.biz.net.ws.FutureDealWsBean
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.biz.swapconfig.SwapSettings
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.biz.util.UsdRateProvider
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatAdaptive
import com.caltezo.core.ktx.limitFmt
import com.caltezo.core.ktx.limitFmtHalfUp
import com.caltezo.core.ktx.mulD
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toSafeFloat
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsBean
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.core.net.ws.v3.WsSwapArgs
import com.caltezo.core.net.ws.v3.WsSwapResp
import com.caltezo.core.util.DensityUtil
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.FullyLinearLayoutManager
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.futures.manager.FuturesDepthUtils
import com.caltezo.okex.ui.market.kline.ui.ChartActivity
import com.caltezo.okex.ui.market.kline.util.ContractTypeUtils
import com.caltezo.okex.ui.market.kline.util.FragmentThemeCallBack
import com.caltezo.okex.ui.market.kline.util.ScrollStopListener
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import java.lang.ref.WeakReference

/**
 * 交易记录Frag
 *
 *
 */
class DealFragment : LazyFragment(), FragmentThemeCallBack, ScrollStopListener {

    /**
     * Spot pair read from ChartActivity in onVisible; the spot path and handleSpotDepthDealResp
     * dereference it with !!, so it must be set before loadDeal.
     */
    var coinPair: CoinPairsBean.CoinPairsItem? = null
    /**
     * Futures contract read from ChartActivity in onVisible; its symbol drives the futures labels,
     * the socket bean and the amount formatting.
     */
    var contract: Contract? = null
    /**
     * Created in initView; every later use goes through !!, so theme, scroll and data callbacks
     * must not arrive before initView.
     */
    private var mAdapter: ChartDealAdapter? = null
    /**
     * Units per contract, passed to FuturesDepthUtils.proportionalValue when amounts are
     * converted; stays 0 until a futures coin item or swap helper supplies it.
     */
    private var mUnitAmount: Double = 0.toDouble()
    private var mFuturesPriceDigit: Int = 0
    /**
     * Resolved once from the application context when the fragment is constructed, and used for
     * the header text in one theme state.
     */
    private val color_666666 = ContextCompat.getColor(OKexApp.getApplication(), R.color.gray_66)
    private val color_999999 = ContextCompat.getColor(OKexApp.getApplication(), R.color.gray_99)

    val mRecyclerView: RecyclerView by bindView(R.id.chart_deal)

    val list_header: LinearLayout by bindView(R.id.list_header)

    val mDealPrice: TextView by bindView(R.id.chart_deal_price)

    val mDealAmount: TextView by bindView(R.id.chart_deal_amount)

    val mDealTime: TextView by bindView(R.id.chart_deal_time)

    val mDealSide: TextView by bindView(R.id.chart_deal_side)

    /**
     * Called by ChartActivity after setThemeSetter; redraws the rows on the UI thread and
     * recolours the header.
     */
    override fun changeFragmentTheme(isCheck: Boolean) {
        if (activity != null) {
            activity!!.runOnUiThread { mAdapter!!.notifyDataSetChanged() }
        }
        updateColor(isCheck)
    }

    /**
     * Redraws all rows once the chart reports that scrolling has stopped.
     */
    override fun scrollStop() {
        if (activity != null) {
            activity!!.runOnUiThread { mAdapter!!.notifyDataSetChanged() }
        }
    }

    override val layoutId: Int
        get() = R.layout.fragment_deal

    /**
     * The host must be a ChartActivity, because every cast here is unchecked. Registering this
     * fragment as the theme and chart listener is what routes changeFragmentTheme and scrollStop
     * here.
     */
    override fun onVisible() {
        (activity as ChartActivity).setThemeSetter(this)
        (activity as ChartActivity).setChartListener(this)
        coinPair = (activity as ChartActivity).spotPair
        contract = (activity as ChartActivity).futuresContract
        loadDeal()
        mRecyclerView.invalidate()
        // Header colour follows the saved "chart_theme" flag and defaults to true, which selects
        // gray_66.
        updateColor(SPUtils.getBoolean("chart_theme", true))

        // Reloads when the socket (re)opens, but only while isCurrent(), so a hidden fragment does
        // not start requests.
        RxBus.observe("ev_ws_open_v2").subscribe(object : RxBus.EventCallback<String>(this) {
            override fun onEvent(s: String) {
                if (isCurrent()) {
                    loadDeal()
                }
            }
        })
    }

    /**
     * Drops the tagged futures subscription, the other subscriptions owned by this fragment and
     * any queued retry, so no pushes or delayed subscriptions arrive while hidden.
     */
    override fun onInvisible() {
        SubHelper.unsubscribe(this, "kline_deal")
        SubHelper.unsubscribe(this)
        taskHandler.removeCallbacksAndMessages(null)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Keeps the header row at least 20 dp tall.
        list_header.minimumHeight = DensityUtil.dp2px(activity, 20.toSafeFloat())
        with(mRecyclerView) {
            layoutManager = FullyLinearLayoutManager(activity)
            // Uses the application context, so the adapter does not keep the activity alive.
            mAdapter = ChartDealAdapter(activity!!.applicationContext)
            adapter = mAdapter!!
            setHasFixedSize(true)
            // Turns off the list's own nested scrolling, so it does not take part in nested
            // scrolling with a scrolling parent.
            isNestedScrollingEnabled = false
        }
    }

    /**
     * true selects gray_66 and false selects gray_99 for all four header labels.
     */
    private fun updateColor(isCheck: Boolean) {
        if (isCheck) {
            mDealPrice.setTextColor(color_666666)
            mDealAmount.setTextColor(color_666666)
            mDealTime.setTextColor(color_666666)
            mDealSide.setTextColor(color_666666)
        } else {
            mDealPrice.setTextColor(color_999999)
            mDealAmount.setTextColor(color_999999)
            mDealTime.setTextColor(color_999999)
            mDealSide.setTextColor(color_999999)
        }
    }

    /**
     * 分类调用不同类型请求接口
     */
    private fun loadDeal() {
        // 1 goes to the spot path, 2 to the futures socket and 5 to the swap path; any other value
        // loads nothing.
        when (ContractTypeUtils.classifyContract(coinPair, contract)) {
            1 -> httpSpotDeal()
            2 -> socketFuturesDeal()
            5 -> httpSwapDeal()
        }
    }

    /**
     * Clears queued retries so that a delayed message cannot start a subscription while the
     * fragment is stopped.
     */
    override fun onStop() {
        super.onStop()
        taskHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Uses the Looper of the thread that constructs the fragment, and retries run on that thread.
     */
    internal var taskHandler: Handler = DealFragment.TaskHandler(this)

    /**
     * Holds the fragment weakly, so a retry still queued after the fragment is gone is dropped
     * instead of keeping it in memory.
     */
    private class TaskHandler internal constructor(fragment: Fragment) : Handler() {
        internal var mFragmentReference: WeakReference<Fragment>

        init {
            mFragmentReference = WeakReference(fragment)
        }

        // what 1 resubscribes the spot socket and what 2 resubscribes the swap socket; other
        // values are ignored.
        override fun handleMessage(msg: Message) {
            val fragment = mFragmentReference.get()
            if (fragment != null) {
                // Unchecked cast: only a DealFragment may construct this handler.
                val dealFragment = fragment as DealFragment
                when (msg.what) {
                    1 -> dealFragment.socketSpotDeal()
                    2 -> dealFragment.socketSwapDeal()
                }
            }
        }
    }

    private fun httpSpotDeal() {
        // Removes any earlier retry so that repeated loads do not queue several subscriptions.
        taskHandler.removeCallbacksAndMessages(null)
        RequestManager.createService(SpotApiService::class.java).loadDealInfo(coinPair!!.symbol)
            .subscribe(object : HttpCallback<BaseResp<DealKLineBean>>(this) {
                override fun onResponse(resp: BaseResp<DealKLineBean>): Boolean {
                    if (resp.isSucceed) {
                        if (resp.isDataValid) {
                            // The snapshot is shown only when the data is valid, yet the socket
                            // step below still runs for any successful response.
                            showSpotDeal(handleSpotDepthDealResp(resp.data))
                        }
                        // An open socket subscribes at once; otherwise message 1 tries again in
                        // 3000 ms. There is a single delayed attempt, with no further retry loop.
                        if (ServiceFactory.createService(WsService2::class.java).isOpen) {
                            socketSpotDeal()
                        } else {
                            taskHandler.sendEmptyMessageDelayed(1, 3000)
                        }
                    }
                    return true
                }

                override fun onFail(ex: HttpException): Boolean {
                    // A failed snapshot still schedules the socket subscription, so pushes can
                    // fill the list without the HTTP data.
                    taskHandler.sendEmptyMessageDelayed(1, 3000)
                    return false
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun socketSpotDeal() {
        if (isAdded) {
            // The symbol must contain at least two "_"-separated parts. For example "btc_usdt"
            // gives parts[0] = "btc" and parts[1] = "usdt", which replace the "BTC" and "USDT"
            // placeholders in the header labels.
            val parts = coinPair!!.symbol.split("_".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            mDealAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", parts[0].toUpperCase())
            mDealPrice.text = resources.getText(R.string.chart_price).toString().replace("USDT", parts[1].toUpperCase())
            // The last argument is "0". Each valid push goes through the same formatter as the
            // HTTP snapshot and replaces the whole adapter list.
            ServiceFactory.createService(WsService2::class.java)
                .deal(WsBean("spot", "deal", parts[0], parts[1], "0")).subscribe(object : WsCallBack<WsResp<DealKLineBean>>(this) {
                override fun onResp(resp: WsResp<DealKLineBean>) {
                    if (resp.isDataValid) {
                        showSpotDeal(handleSpotDepthDealResp(resp.data))
                    }
                }

                override fun onFail(ex: WsException) {
                    toast(ex.getReason())
                }
            })
        }
    }

    @SuppressLint("SetTextI18n")
    private fun socketFuturesDeal() {
        if (isAdded) {
            // The futures symbol needs at least three "_"-separated parts, because parts[2] is
            // used as the amount unit label.
            val parts = contract!!.symbol.split("_".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            // If no coin item matches, mUnitAmount keeps its previous value, which is 0 on first
            // use.
            val item = FuturesCoinsManager.queryFuturesCoinItem(contract?.symbol)
            if (item != null) {
                mUnitAmount = item.unitAmount
                mFuturesPriceDigit = item.maxPriceDigit
            }
            // Unit type 1 labels the amount column with the contract-count string, while any other
            // type uses the third symbol part. handleDepthDealResp converts amounts under the same
            // condition, so label and values stay in step.
            if (FuturesSettings.getContractUnitType(activity) == 1) {
                mDealAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", resources.getString(R.string.futures_available_cont))
            } else {
                mDealAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", parts[2].toUpperCase())
            }

            mDealPrice.text = resources.getText(R.string.chart_price).toString().replace("USDT", FuturesSettings.getValuationCurrencySymbol().toUpperCase())

            // Derived from the contract type, the period is used together with the symbol in the
            // subscription bean.
            val period = WsUtils.getPeriod(contract!!.type)
            if (contract != null) {
                val bean = FutureDealWsBean(contract!!.symbol, "usd", "0", period)
                ServiceFactory.createService(WsService2::class.java).subFutureDeal(bean)
                    .subscribe(object : WsCallBack<WsResp<DealFuturesKlineBean>>(this, "kline_deal") {
                        override fun onResp(resp: WsResp<DealFuturesKlineBean>) {
                            if (resp.isDataValid) {
                                showFuturesDeal(handleDepthDealResp(resp.data))
                            }
                        }

                        override fun onFail(ex: WsException) {
                            toast(ex.getReason())
                        }
                    })
            }
        }
    }

    private fun httpSwapDeal() {
        // Read before the request, so the unit amount is ready when the HTTP response is
        // formatted.
        mUnitAmount = SwapContractHelper.getInstance().getCurrentUnitAmount()
        taskHandler.removeCallbacksAndMessages(null)
        // Same pattern as httpSpotDeal, but it is keyed by the current swap contract id and
        // retries with message 2.
        RequestManager.createService(SpotApiService::class.java)
            .loadSwapDealInfo(SwapContractHelper.getInstance().getCurrentContractId())
            .subscribe(object : HttpCallback<BaseResp<DealSwapBean>>(this) {
                override fun onResponse(resp: BaseResp<DealSwapBean>): Boolean {
                    if (resp.isSucceed) {
                        if (resp.isDataValid) {
                            showSwapFuturesDeal(handleSwapDepthDealResp(resp.data))
                        }
                        // The swap subscription itself goes through WsService3, but this open
                        // check queries WsService2.
                        if (ServiceFactory.createService(WsService2::class.java).isOpen) {
                            socketSwapDeal()
                        } else {
                            taskHandler.sendEmptyMessageDelayed(2, 3000)
                        }
                    }
                    return true
                }

                override fun onFail(ex: HttpException): Boolean {
                    taskHandler.sendEmptyMessageDelayed(2, 3000)
                    return false
                }
            })
    }

    /**
     * 永续合约成交记录
     */
    @SuppressLint("SetTextI18n")
    private fun socketSwapDeal() {
        if (isAdded) {
            // Refreshed on every subscribe, because the helper's current contract can change
            // between calls.
            mUnitAmount = SwapContractHelper.getInstance().getCurrentUnitAmount()
            mFuturesPriceDigit = SwapContractHelper.getInstance().getCurrentIndex()
            // Mirrors the condition in handleSwapDepthDealResp: 1 shows the contract-count label
            // and leaves sizes as they are.
            if (SwapSettings.getSwapAmount(activity) == 1) {
                mDealAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", resources.getString(R.string.futures_available_cont))
            } else {
                mDealAmount.text = resources.getText(R.string.chart_amount).toString().replace("BTC", SwapContractHelper.getInstance().getCurrentSymbol())
            }

            mDealPrice.text = resources.getText(R.string.chart_price).toString().replace("USDT", SwapSettings.getSettlementCurrency().toUpperCase())

            // Subscribes to the "deal" channel for the current contract id; every push replaces
            // the adapter list.
            ServiceFactory.createService(WsService3::class.java)
                .subSwapDeal(WsSwapArgs.getArgs("deal", SwapContractHelper.getInstance().getCurrentContractId()))
                .subscribe(object : WsCallBack<WsSwapResp<DealSwapBean>>(this) {
                    override fun onResp(resp: WsSwapResp<DealSwapBean>) {
                        showSwapFuturesDeal(handleSwapDepthDealResp(resp.data))
                    }

                    override fun onFail(ex: WsException) {
                        toast(ex.getReason())
                    }
                })
        }
    }

    /**
     * Mutates the beans in place and returns the same object. Amounts get adaptive formatting, and
     * prices are cut to the pair's maxPriceDigit digits.
     */
    private fun handleSpotDepthDealResp(data: DealKLineBean): DealKLineBean {
        for (deal in data) {
            deal.amount = deal.amount.toSafeDouble().formatAdaptive()
            deal.price = coinPair!!.maxPriceDigit.limitFmt(deal.price.toSafeDouble())
        }
        return data
    }

    private fun handleDepthDealResp(data: DealFuturesKlineBean): DealFuturesKlineBean {
        for (deal in data) {
            // Outside unit type 1, the raw amount is turned into a value through
            // proportionalValue(mUnitAmount, amount, price) and printed compactly for the symbol.
            if (FuturesSettings.getContractUnitType(OKexApp.getApplication()) != 1) {
                val value = FuturesDepthUtils.proportionalValue(mUnitAmount, deal.amount.toSafeDouble(), deal.price.toSafeDouble())
                deal.amount = DecimalFormats.formatCompact(value, contract!!.symbol)
            }
            // A non-zero currency id triggers conversion. The inner check repeats the outer one,
            // so inside this branch the price is always scaled by getValuationRate() through mulD
            // before the symbol's price format is applied. Currency id 0 leaves the price as
            // received.
            if (FuturesSettings.getCurrentCurrencyId() != 0) {
                deal.price = FuturesSettings.getPriceFormat(contract?.symbol).format(
                (if (FuturesSettings
                        .getCurrentCurrencyId() !=
                    0
                )
                    deal.price.toSafeDouble().mulD(FuturesSettings.getValuationRate())
                else
                    deal.price.toSafeDouble())
                )
            }
        }
        return data
    }

    /**
     * Only entries whose contract matches the current id are converted. The full list is returned,
     * so entries for other ids pass through as received.
     */
    private fun handleSwapDepthDealResp(data: DealSwapBean): DealSwapBean {
        // The current contract id is read again for each element.
        val filter = data.filter { it.contract == SwapContractHelper.getInstance().getCurrentContractId() }
        for (bean in filter) {
            if (SwapSettings.getSwapAmount(OKexApp.getApplication()) != 1) {
                val value = FuturesDepthUtils.proportionalValue(mUnitAmount, bean.size.toSafeDouble(), bean.price.toSafeDouble())
                bean.size = DecimalFormats.formatDecimalPlaces(value, SwapContractHelper.getInstance().getCurrentSizePrecision())
            }
            // A non-zero settlement mode multiplies the price by the USD rate and then rounds
            // half-up to getCurrentIndex() digits. For example, a price of "100" and a rate of 6.5
            // give 650.0 before rounding. Mode 0 keeps the raw price.
            if (SwapSettings.getSettlementMode() != 0) {
                bean.price = SwapContractHelper.getInstance()
                    .getCurrentIndex().limitFmtHalfUp(
                (if (SwapSettings
                        .getSettlementMode() !=
                    0
                )
                    bean.price.toSafeDouble() * UsdRateProvider.getUsdRate()
                else
                    bean.price.toSafeDouble())
                )
            }
        }
        return data
    }

    /**
     * Every show method replaces the adapter data with the whole formatted list, so nothing is
     * merged with earlier rows.
     */
    private fun showSpotDeal(data: DealKLineBean) {
        mAdapter!!.setData(data)
    }

    private fun showFuturesDeal(data: DealFuturesKlineBean) {
        mAdapter!!.setData(data)
    }

    private fun showSwapFuturesDeal(data: DealSwapBean) {
        mAdapter!!.setData(data)
    }
}
