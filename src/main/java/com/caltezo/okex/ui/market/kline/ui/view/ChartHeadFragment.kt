/*
 * Shows the header figures for whichever market the chart was given and keeps them current by
 * polling. load picks one request by the kind ContractTypeUtils reports, and each successful reply
 * goes through show, which formats the numbers, colours price and change by their sign and passes
 * them to the listener. The next poll is queued at the start of each load and removed in onStop
 * together with this fragment's subscriptions. Before the fragment starts, coinPair must be set
 * for kind 1 and contract for kinds 2 to 5, or the non-null assertions throw.
 */
package com.caltezo.okex.ui.market.kline.ui.view

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.swap.SwapFutureTickerBean
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.ui.market.kline.util.ContractTypeUtils
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The chart's header: last price, change of the day, high, low and volume of the pair, contract or
 * index the chart shows, loaded again every 3 seconds while the screen is started. Each price is
 * handed to the price change listener too.
 */
class ChartHeadFragment : BaseFragment() {

    interface OnPriceChangeListener {
        fun onPriceChanged(price: String, per: String, isRise: Boolean)
    }

    var coinPair: CoinPairsBean.CoinPairsItem? = null
    var contract: Contract? = null
    var priceChangeListener: OnPriceChangeListener? = null

    private val priceText: TextView by bindView(R.id.tv_head_price)
    private val percentText: TextView by bindView(R.id.tv_head_percent)
    private val highText: TextView by bindView(R.id.tv_head_high)
    private val lowText: TextView by bindView(R.id.tv_head_low)
    private val volumeText: TextView by bindView(R.id.tv_head_volume)

    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that builds the
     * fragment.
     */
    private val handler = Handler()
    private val poll = Runnable { load() }

    override val layoutId: Int
        get() = R.layout.fragment_chart_head

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    override fun onStart() {
        super.onStart()
        load()
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacks(poll)
        SubHelper.unsubscribe(this)
    }

    private fun load() {
        // Removing first leaves a single pending poll even when load runs again before the delay
        // ends. Queuing before the request means a slow or failed request doesn't stop the
        // polling.
        handler.removeCallbacks(poll)
        handler.postDelayed(poll, 3000)
        val api = RequestManager.createService(ApiService::class.java)
        // Kind 1 uses the pair's symbol and price digits; kinds 2 to 5 use the contract and four
        // digits; any other kind loads nothing, though the poll still repeats.
        when (ContractTypeUtils.classifyContract(coinPair, contract)) {
            1 -> api.loadTicker(coinPair!!.symbol).subscribe(object : Callback<TickerBean.Resp>() {
                override fun onData(data: TickerBean.Resp) {
                    data.firstOrNull()?.let {
                        // The change arrives as text with a percent sign, which is removed before
                        // parsing.
                        show(it.last.toSafeDouble(), it.changePercentage?.replace("%", "").toSafeDouble(), it.dayHigh.toSafeDouble(), it.dayLow.toSafeDouble(), it.volume.toSafeDouble(), coinPair!!.maxPriceDigit)
                    }
                }
            })
            2 -> api.getFuturesTicker(FutureTickerBean.FutureTickerReq().apply { symbol = contract!!.symbol })
                    .subscribe(object : Callback<FutureTickerBean.FutureTickerResp>() {
                        override fun onData(data: FutureTickerBean.FutureTickerResp) {
                            // The reply can hold several contracts of the symbol; only the one
                            // whose type matches this contract is shown.
                            data.firstOrNull { it.contractType == contract!!.type }?.let {
                                show(it.last, it.changePercent, it.high, it.low, it.volume, 4)
                            }
                        }
                    })
            3, 4 -> api.loadIndexTicker(contract!!.symbol).subscribe(object : Callback<FutureTickerBean.TickerIndex>() {
                override fun onData(data: FutureTickerBean.TickerIndex) {
                    // The index reply carries no volume; NaN makes show leave the volume text
                    // empty.
                    show(data.last, data.changePercent, data.high, data.low, Double.NaN, 4)
                }
            })
            5 -> RequestManager.createService(SwapApiService::class.java).getSwapFuturesTickers()
                    .subscribe(object : Callback<ArrayList<SwapFutureTickerBean.SwapTicker>>() {
                        override fun onData(data: ArrayList<SwapFutureTickerBean.SwapTicker>) {
                            data.firstOrNull { it.contract == contract!!.contract }?.let {
                                // The change here is a fraction, so 0.0125 becomes 1.25 percent.
                                show(it.close, it.changePercent * 100, it.high, it.low, it.volume, 4)
                            }
                        }
                    })
        }
    }

    /**
     * changePercent is in percent, e.g. 1.25 for a rise of 1.25%.
     */
    private fun show(last: Double, changePercent: Double, high: Double, low: Double, volume: Double, digits: Int) {
        // Replies can arrive after the fragment is detached; returning early keeps show away from
        // views and resources it no longer has.
        if (!isAdded) return
        val price = format(last, digits)
        // A change of zero counts as a rise and shows as "+0.00%" in the positive colour.
        val per = (if (changePercent >= 0) "+" else "") + format(changePercent, 2) + "%"
        priceText.text = price
        percentText.text = per
        highText.text = getString(R.string.chart_head_high, format(high, digits))
        lowText.text = getString(R.string.chart_head_low, format(low, digits))
        volumeText.text = if (volume.isNaN()) "" else getString(R.string.chart_head_volume, format(volume, 2))
        val rise = changePercent >= 0
        priceText.setTextColor(resources.getColor(if (rise) R.color.darkPositive else R.color.darkNegative))
        percentText.setTextColor(resources.getColor(if (rise) R.color.darkPositive else R.color.darkNegative))
        priceChangeListener?.onPriceChanged(price, per, rise)
    }

    private fun format(value: Double, digits: Int): String =
            if (value.isNaN() || value.isInfinite()) "--" else BigDecimal(value).setScale(digits, RoundingMode.HALF_UP).toPlainString()

    private abstract inner class Callback<T> : HttpCallback<BaseResp<T>>(this@ChartHeadFragment) {
        abstract fun onData(data: T)

        override fun onResponse(resp: BaseResp<T>?): Boolean {
            // Replies that failed or carry invalid data, like failed requests, change nothing on
            // screen.
            if (resp != null && resp.isSucceedAndDataValid) onData(resp.data)
            return true
        }

        override fun onFail(e: HttpException?): Boolean = true
    }
}
