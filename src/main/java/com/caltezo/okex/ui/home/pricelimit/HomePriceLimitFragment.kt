/*
 * Shows up to seven home index tickers and keeps them current by polling. onVisible requests the
 * tickers and posts itself again after POLLING_INTERVAL on a Handler, so the loop runs until
 * onInvisible removes the pending post. The adapter is inline and reuses the ranking lists' row
 * holder. It reads the indexes list, which each successful answer refills.
 */
package com.caltezo.okex.ui.home.pricelimit

import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.biz.bean.HomeIndexTickerResp
import com.caltezo.biz.bean.IndexTicker
import com.caltezo.biz.common.CoinIndexListManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.okex.R
import com.caltezo.requests.RequestManager

/**
 * The index list of the home page: each index with its last value and 24h change, loaded again every
 * 3 s while the tab is shown. A tap opens the index kline (a fund index or a plain coin index).
 */
class HomePriceLimitFragment : LazyFragment() {

    override val layoutId: Int = R.layout.fg_home_limit_list

    private val recyclerView by ViewFinder.bindView<RecyclerView>(this, R.id.rv_limit_list)

    /**
     * The adapter's only data; each successful answer clears and refills it, then notifies.
     */
    private val indexes = ArrayList<IndexTicker>()

    /**
     * Created without a looper, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private val polling = Handler()

    private val adapter = object : RecyclerView.Adapter<NewCurrencyAndRisingListAdapter.NewCurrencyAndRisingListViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                NewCurrencyAndRisingListAdapter.NewCurrencyAndRisingListViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_home_new_currency, parent, false))

        override fun onBindViewHolder(holder: NewCurrencyAndRisingListAdapter.NewCurrencyAndRisingListViewHolder, position: Int) {
            val index = indexes[position]
            holder.symbolView.text = index.coinName.toUpperCase()
            // Index rows have no quote or valuation. These fields are blanked because reused
            // holders may still hold text from an earlier row.
            holder.quoteView.text = ""
            holder.lastView.text = index.last
            holder.cnyView.text = ""
            holder.changeView.text = index.changePercentage
            // The first character of the change picks the colours: "+1.20%" is green, "-0.50%" is
            // red, and an unsigned value is gray.
            val (textColor, background) = when (index.changePercentage.firstOrNull()) {
                '+' -> Pair(R.color.primary_green_color, R.drawable.bg_radius_2_green)
                '-' -> Pair(R.color.primary_red_color, R.drawable.bg_radius_2_red)
                else -> Pair(R.color.widget_disable_color, R.drawable.bg_radius_2_gray)
            }
            holder.lastView.setTextColor(ContextCompat.getColor(holder.itemView.context, textColor))
            holder.changeView.setBackgroundResource(background)
            holder.itemView.setOnClickListener {
                // A fund index opens kline type 4 and any other index type 3.
                val klineType = if (CoinIndexListManager.isFundIndex(index.symbol)) 4 else 3
                jumpIndexKLine(activity, index.symbol, index.coinName, klineType)
            }
        }

        override fun getItemCount() = indexes.size
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
    }

    override fun onVisible() {
        RequestManager.createService(ApiService::class.java).requestHomeIndexTicker()
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<HomeIndexTickerResp>>(this) {
                    override fun onResponse(resp: BaseResp<HomeIndexTickerResp>): Boolean {
                        if (resp.isSucceedAndDataValid) {
                            indexes.clear()
                            // At most seven indexes are kept, however many the server sends.
                            indexes.addAll(resp.data.take(7))
                            adapter.notifyDataSetChanged()
                        }
                        return true
                    }
                })
        // Posted whether or not the request succeeds, so a failure does not stop polling. Each
        // poll starts a new request without waiting for the previous one.
        polling.postDelayed({ onVisible() }, POLLING_INTERVAL)
    }

    // LazyFragment ends this page's requests when it stops being shown; the next poll is dropped.
    override fun onInvisible() = polling.removeCallbacksAndMessages(null)

    companion object {
        // Milliseconds between one onVisible call and the next one it schedules.
        private const val POLLING_INTERVAL = 3000L
    }
}
