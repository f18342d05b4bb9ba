/*
 * Lists saved price-reminder settings and opens PriceRemindSetActivity for the tapped one. setData
 * takes the items from PriceRemindDataHelper, drops non-coin-pair items whose contract cannot be
 * found, and refills the adapter. A tap turns the item into an ItemLocationBean, resolving its
 * symbol through CoinPairManager or FuturesCoinsManager, then passes it on and closes this screen.
 * Like PriceRemindActivity, this screen calls PriceRemindDataHelper.uploadData on every pause.
 */
package com.caltezo.okex.ui.market.remind

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.ktx.toSafeLong
import com.caltezo.core.widget.recycler.RecyclerDivider
import com.caltezo.okex.R

class PriceRemindV2Activity : BaseActivity() {
    companion object {
        val ITEM_LOCATION = "item_location"
        val COINPAIR = 1
        val FUTURE = 2
    }

    override val contentView: Int = R.layout.activity_price_remind
    val mRecycler: RecyclerView by ViewFinder.bindView(this, R.id.mrv_recycler)
    var mAdapter: PriceRemindV2Adapter? = null

    override fun init() {
        mAdapter = PriceRemindV2Adapter(this)
        mRecycler.layoutManager = LinearLayoutManager(this)
        mRecycler.adapter = mAdapter
        // Each tap launches PriceRemindSetActivity and finishes this activity, so going back from
        // there does not return to this list.
        mAdapter!!.setOnItemClickListener {
            val intent = Intent(this, PriceRemindSetActivity::class.java)
            val bean = PriceRemindBean.ItemLocationBean()
            // The item's type is checked against PriceRemindDataHelper constants, while the bean
            // receives PriceRemindSetActivity's own type constants.
            if (it.type == PriceRemindDataHelper.COIN_PAIR) {
                bean.type = PriceRemindSetActivity.coinPairType
                val marketFrom = it.market_from
                // The symbol comes from spot pairs whose marketFrom equals the item's market_from
                // parsed with toSafeInt. A null list counts as empty, and a null market_from
                // matches nothing. With several matches the last one wins, and with none the
                // symbol stays unset.
                CoinPairManager.loadSpotCoinPair {
                    (it ?: arrayListOf()).filter { v ->
                        marketFrom != null && v.marketFrom == marketFrom.toSafeInt()
                    }.forEach {
                        bean.symbol = it.symbol
                    }
                }

            } else if (it.type == PriceRemindDataHelper.FUTURE) {
                // market_from is read as a contract id. When no contract matches, the type, symbol
                // and contract fields are left as the bean was created.
                val item = FuturesCoinsManager.queryContract(it.market_from!!.toSafeLong())
                if (item != null) {
                    bean.type = PriceRemindSetActivity.futureType
                    bean.symbol = item.symbol
                    bean.contractType = item.type
                    bean.contractId = item.id
                }
            }
            intent.putExtra(PriceRemindSetActivity.ITEM_LOCATION, bean)
            startActivity(intent)
            finish()
        }
        mRecycler.addItemDecoration(RecyclerDivider(this, LinearLayoutManager.VERTICAL, 1, resources.getColor(R.color.list_divider_color)))
        setData()
    }

    fun setData() {
        // Coin-pair items are always kept. Any other type is kept only if its market_from resolves
        // to a known futures contract, which is the same lookup a tap uses.
        val list = PriceRemindDataHelper.getSettingItems().filter {
            if (it.type == PriceRemindDataHelper.COIN_PAIR) {
                true
            } else {
                FuturesCoinsManager.queryContract(it.market_from!!.toSafeLong()) != null
            }
        }
        // Clears and refills the adapter's own list in place, then redraws every row. An empty
        // filtered list leaves the screen with no rows.
        mAdapter?.data?.clear()
        mAdapter?.data?.addAll(list)
        mAdapter?.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        // Runs after super.onPause on every pause, including the one caused when a tap finishes
        // this screen.
        PriceRemindDataHelper.uploadData()
    }
}
