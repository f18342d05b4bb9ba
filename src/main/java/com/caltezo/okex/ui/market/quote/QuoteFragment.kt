/*
 * Lists one market group's quotes through a QuotePresenter that lives as long as the fragment.
 * initView calls init first, then passes the page settings from the arguments, then builds the
 * adapter. The presenter is attached while the tab is visible and detached while it is hidden, and
 * it calls back into the show methods. A tap builds the target for the row's chart: a spot pair
 * symbol, or a Contract routed to "kline".
 */
package com.caltezo.okex.ui.market.quote

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.mine.favorite.FavoriteManager
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R
import com.caltezo.okex.ui.home.pricelimit.startCoinPairKLine
import com.caltezo.orouter.ORouter
import java.util.ArrayList

/**
 * One tab of the market page: the quotes of a group (from its arguments f_type, symbol, f_id and
 * groupId), loaded while the tab is shown. A tap opens the row's K-line chart.
 */
class QuoteFragment : LazyFragment(), QuoteContract.View {

    private val recyclerView: RecyclerView by bindView(R.id.rv_quote)
    private val emptyText: TextView by bindView(R.id.tv_quote_empty)

    private val presenter = QuotePresenter()
    private var adapter: QuoteAdapter? = null

    override val layoutId: Int
        get() = R.layout.fragment_quote

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // init comes before setPage so the presenter knows its view before it is configured.
        presenter.init(this)
        // International tabs (type 1) carry no groupId; their f_id is what the tickers request sends.
        presenter.setPage(arguments.getInt("f_type", 0), arguments.getString("symbol", ""), arguments.getInt(if (arguments.getInt("f_type", 0) == 1) "f_id" else "groupId", 0))
        // The show methods use a null-safe call, so results arriving before this line leave the
        // list untouched.
        adapter = QuoteAdapter(activity) { openChart(it) }
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
    }

    override fun onVisible() {
        // Tickers flow only between this call and the detach in onInvisible.
        presenter.attachView()
    }

    override fun onInvisible() {
        presenter.detachView()
    }

    override fun onDestroy() {
        presenter.release()
        super.onDestroy()
    }

    override fun showSpotTickers(list: ArrayList<TickerBean.Resp.DataBean>) {
        // Results that arrive after the fragment has left its activity are ignored.
        if (!isAdded) return
        // An empty list still reaches the adapter, so old rows are cleared while the empty text
        // shows.
        emptyText.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        adapter?.setSpotTickers(list)
    }

    override fun showFuturesTickers(list: QuoteFuturesModel.QuoteTickerList) {
        if (!isAdded) return
        emptyText.visibility = if (list.mData.isEmpty()) View.VISIBLE else View.GONE
        adapter?.setFuturesTickers(list)
    }

    override fun showFuturesIndex(symbol: String, index: FutureTickerBean.TickerIndex) {
        // Index pushes only patch existing rows and never change the empty text.
        if (isAdded) adapter?.updateIndex(symbol, index)
    }

    private fun openChart(row: Any) {
        if (row is TickerBean.Resp.DataBean) {
            // A spot row without a symbol opens nothing.
            row.symbol?.let { startCoinPairKLine(activity, it) }
            return
        }
        val ticker = row as QuoteFuturesModel.QuoteTicker
        val contract = Contract()
        when (ticker.type) {
            QuoteFuturesModel.QuoteTicker.TYPE_TICKER -> {
                val data = ticker.data as FutureTickerBean.Ticker
                // A swap is selected in SwapContractHelper and identified only by its contract
                // name. A dated future instead carries its id, symbol and type, plus the product
                // id looked up by contract id, or empty text if the lookup finds nothing.
                if (data.contractType == FavoriteManager.FUTURE_TYPE_SWAP) {
                    SwapContractHelper.getInstance().selectContract(data.symbol)
                    contract.contract = data.symbol ?: ""
                } else {
                    contract.id = data.contractId
                    contract.symbol = data.symbol ?: ""
                    contract.type = data.contractType
                    contract.productId = FuturesContractHelper.getInstance().getContractById(data.contractId)?.productId ?: ""
                }
            }
            QuoteFuturesModel.QuoteTicker.TYPE_TITLE -> {
                // A title row opens the index chart, so "BTC" becomes symbol "btc_usd" with coin
                // name "btc".
                contract.symbol = ticker.name.toLowerCase() + "_usd"
                contract.coinName = ticker.name.toLowerCase()
            }
            else -> return
        }
        // Only contract and title rows reach this point; any other row type returns without
        // navigating.
        ORouter.create(activity).putObject("contract", contract).nav("kline")
    }
}
