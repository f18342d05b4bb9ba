/*
 * Lets the user pick a pair or currency from a list and hands the pick back as the activity
 * result. handleIntent copies the mode and the current ids from the launching intent. init then
 * chooses one of three loaders by type, and the loaders compare their ids against symbolId and
 * productId, so those fields must be set before init runs. Each loader builds CoinSelectBean rows,
 * marks the matching row as selected and replaces the adapter's contents. A tap in the adapter
 * calls onSelected, which packs the row into an Intent, sets RESULT_OK and finishes.
 */
package com.caltezo.okex.ui.swap.select

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.caltezo.biz.bean.common.CoinSelectBean
import com.caltezo.biz.bean.common.SupportCurrencyOtherNew
import com.caltezo.biz.common.CoinListManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatCoinSymbol
import com.caltezo.core.ktx.getSymbolType
import com.caltezo.core.ktx.getSymbolUnit
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * Picks what the asset transfer moves (route "swap_coin_select"): type 6 a margin pair, type 7 a
 * currency of the margin pair productId, type 8 a currency that can go from account symbolFrom to
 * account symbolTo. The row chosen goes back as "symbol_name", "symbol_id", "product_id" and
 * "full_name".
 */
class SwapCoinSelectActivity : BaseActivity() {

    @JvmField
    var type: Int = 0

    @JvmField
    var symbolId: Int = 0

    @JvmField
    var productId: Int = 0

    @JvmField
    var symbolFrom: Int = 0

    @JvmField
    var symbolTo: Int = 0

    private val mRecycler: RecyclerView by bindView(R.id.recycler)
    /**
     * The adapter is created lazily on first use and routes row taps back to onSelected.
     */
    private val mAdapter by lazy { SwapCoinSelectAdapter(this) { onSelected(it) } }

    override val contentView: Int = R.layout.activity_swap_coin_select

    override fun handleIntent(intent: Intent) {
        // A missing extra keeps the field's current value, which is 0 unless it was already set.
        type = intent.getIntExtra("type", type)
        symbolId = intent.getIntExtra("symbol_id", symbolId)
        productId = intent.getIntExtra("product_id", productId)
        symbolFrom = intent.getIntExtra("symbol_from", symbolFrom)
        symbolTo = intent.getIntExtra("symbol_to", symbolTo)
    }

    override fun init() {
        mRecycler.layoutManager = LinearLayoutManager(this)
        mRecycler.adapter = mAdapter
        // Any type other than 6 or 7 uses the transfer-currency list, including a missing type of
        // 0.
        when (type) {
            6 -> loadMarginPairs()
            7 -> loadMarginPairCurrencies()
            else -> loadTransferCurrencies()
        }
    }

    /**
     * Each coin row has a single id, so the same coin.id is returned as both symbol_id and
     * product_id. For type 6 rows that id is the pair's productId; for the other types it is the
     * currency id.
     */
    private fun onSelected(coin: CoinSelectBean.Other) {
        val intent = Intent()
        intent.putExtra("symbol_name", coin.symbol.toUpperCase())
        intent.putExtra("symbol_id", coin.id)
        intent.putExtra("product_id", coin.id)
        intent.putExtra("full_name", coin.fullName)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun loadMarginPairs() {
        CoinPairManager.loadSpotCoinPair(false) { pairs ->
            val rows = ArrayList<CoinSelectBean>()
            // A null pair list gives an empty list. A null pair symbol is formatted as an empty
            // string.
            pairs?.forEach {
                val coin = CoinSelectBean.Other()
                coin.id = it.productId
                coin.symbol = (it.symbol ?: "").formatCoinSymbol()
                rows.add(CoinSelectBean(it.productId == productId, coin))
            }
            mAdapter.setData(rows)
        }
    }

    private fun loadMarginPairCurrencies() {
        CoinPairManager.loadSpotCoinPair(false) { pairs ->
            val pair = pairs?.lastOrNull { it.productId == productId }
            val base = (pair?.symbol ?: "").getSymbolType()
            val quote = (pair?.symbol ?: "").getSymbolUnit()
            // The rows follow the iteration order of the map values. A row is selected when its id
            // equals symbolId.
            CoinListManager.getData { map ->
                val rows = map.values.filter { it.symbol == base || it.symbol == quote }
                        .map { CoinSelectBean(it.id == symbolId, it) }
                mAdapter.setData(ArrayList(rows))
            }
        }
    }

    private fun loadTransferCurrencies() {
        RequestManager.createService(ApiService::class.java)
                .loadSupportCurrency(symbolFrom, symbolTo, true, true)
                .subscribe(object : HttpCallback<BaseResp<SupportCurrencyOtherNew>>(this, true) {
                    override fun onResponse(resp: BaseResp<SupportCurrencyOtherNew>?): Boolean {
                        val groups = resp?.data?.groups
                        // The list is replaced only on code 0 with a non-null groups list. Any
                        // other reply leaves the rows already shown.
                        if (resp?.code == 0 && groups != null) {
                            val rows = ArrayList<CoinSelectBean>()
                            groups.forEach { group ->
                                if (group.title != "*") {
                                    val title = CoinSelectBean.Other()
                                    title.title = group.title
                                    title.isTitle = true
                                    // Title rows have isTitle set, and the adapter shows them as
                                    // non-clickable headers.
                                    rows.add(CoinSelectBean(data = title))
                                }
                                group.currencies?.forEach {
                                    val coin = CoinSelectBean.Other()
                                    coin.id = it.currencyId
                                    coin.symbol = it.currency
                                    coin.fullName = it.fullName
                                    rows.add(CoinSelectBean(it.currencyId == symbolId, coin))
                                }
                            }
                            mAdapter.setData(rows)
                        }
                        return false
                    }

                    // A failed request leaves the list unchanged.
                    override fun onFail(e: HttpException?): Boolean = false
                })
    }

    override fun onDestroy() {
        // Drops the subscriptions that SubHelper holds under this activity before the activity is
        // torn down.
        SubHelper.unsubscribe(this)
        super.onDestroy()
    }
}
