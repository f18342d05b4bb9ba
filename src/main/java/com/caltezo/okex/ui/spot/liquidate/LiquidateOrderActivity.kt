/*
 * Shows a paged list of spot liquidation orders for one coin pair that the user picks. init builds
 * the recycler view and adapter, then passes the activity to a presenter, which replies through
 * the contract's View methods. Choosing a pair replaces the list, and scrolling to the end appends
 * more rows for the same pair. While no pair is known, tapping the type label asks the presenter
 * to load pairs instead of opening the picker.
 */
package com.caltezo.okex.ui.spot.liquidate

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.SpotLiquidateOrderResp.SpotLiquidateOrderBean
import com.caltezo.biz.bean.common.CoinPairsBean.CoinPairsItem
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.widget.recycler.DefaultLoadMoreView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.kyc.customView.decoration.ColorDividerItemDecoration
import com.caltezo.okex.R
import com.caltezo.okex.extension.formatCoinPair
import com.caltezo.okex.ui.spot.buysell.view.OrderHistoryCoinListView
import java.lang.ref.WeakReference

/**
 * 爆仓记录Activity
 */
class LiquidateOrderActivity : BaseActivity(), View.OnClickListener,
    SecurityScreen, LiquidateOrderContract.View, MaoRecyclerView.OnRecyclerListener {

    private lateinit var typeView: TextView
    private lateinit var recyclerView: MaoRecyclerView
    private var mPresenter: LiquidateOrderContract.Presenter? = null
    private var mAdapter: SpotLiquidateOrderAdapter? = null
    private var coinListView: OrderHistoryCoinListView? = null
    /**
     * Stays null until showCurrentCoinPair gets a non-null item, and while it is null, load-more
     * requests are skipped.
     */
    private var currentCoinPair: CoinPairsItem? = null

    override val contentView: Int
        get() = R.layout.activity_spot_liquidate_order

    override fun init() {
        typeView = findViewById(R.id.spot_liquidation_order_type)
        recyclerView = findViewById(R.id.rv_spot_liquidate_order)
        with(recyclerView) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(applicationContext)
            addItemDecoration(
                ColorDividerItemDecoration(
                    ContextCompat.getColor(this@LiquidateOrderActivity, R.color.list_divider_color),
                    dp2px(0.5f, applicationContext), ContextCompat.getColor(
                        this@LiquidateOrderActivity,
                        R.color.list_divider_color
                    ), dp2px(0.5f, applicationContext),
                    dp2px(15f, applicationContext), dp2px(15f, applicationContext)
                )
            )
            setLoadMoreView(DefaultLoadMoreView(applicationContext))
            setRecyclerListener(this@LiquidateOrderActivity)
        }
        mAdapter = SpotLiquidateOrderAdapter(WeakReference(this))
        recyclerView.adapter = mAdapter
        mPresenter = LiquidateOrderPresenter()
        // Set up last so that the adapter and recycler view already exist when the presenter
        // starts calling back.
        mPresenter?.init(this)
    }

    override fun onRefresh() {
    }

    override fun onLoadMore() {
        currentCoinPair?.let {
            // The final true asks for rows to be appended, where showCurrentCoinPair passes false
            // to start over.
            mPresenter?.loadLiquidateOrder(it.productId, it.baseCurrency,
                it.quoteCurrency, true)
        }
    }

    override fun onResume() {
        super.onResume()
        // The click listener is attached only while the activity is resumed and is removed again
        // in onPause.
        typeView.setOnClickListener(this)
    }

    override fun onPause() {
        super.onPause()
        typeView.setOnClickListener(null)
        // Closes any open picker so that it does not outlive the paused screen.
        coinListView?.dismiss()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.spot_liquidation_order_type -> {
                // 币对选择
                if (currentCoinPair != null) {
                    showCoinPairList()
                } else {
                    mPresenter?.loadCoinPair()
                }
            }
        }
    }

    override fun showCurrentCoinPair(coinPairsItem: CoinPairsItem?) {
        // A null item is ignored, so the label and list keep showing the previous pair.
        coinPairsItem?.run {
            currentCoinPair = this
            typeView.text = formatCoinPair(this)
            mPresenter?.loadLiquidateOrder(productId, baseCurrency,
                quoteCurrency, false)
        }
    }

    private fun showCoinPairList() {
        // Closes the earlier popup before making a new one, so only one picker is open at a time.
        coinListView?.dismiss()
        coinListView = OrderHistoryCoinListView(this)
        coinListView?.show(typeView, "2", {
            // The raw picked item is turned into a pair by the presenter before it is shown.
            coinPairsItem -> showCurrentCoinPair(mPresenter?.getCoinPair(coinPairsItem))
        }, {
            // Puts the open arrow back when the picker's second callback runs.
            typeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_dark_open, 0)
        })
        // Shows the stop arrow while the picker is open.
        typeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_dark_stop, 0)
        mPresenter?.getCurrentCoinPair()?.run {
            coinListView?.setCurrentCoinPair(this)
        }
    }

    override fun showLiquidateOrderList(forceOrders: List<SpotLiquidateOrderBean>?, isAdd: Boolean,
                                        isNoMore: Boolean) {
        // Toasts only on a fresh load that returns an empty list. A null list gives no toast,
        // because null == true is false.
        if (!isAdd && forceOrders?.isEmpty() == true) {
            toastResource(R.string.no_data)
        }
        if (isAdd) {
            mAdapter?.addDataList(forceOrders)
        } else {
            // Replaces all rows. For example, picking a new pair with zero orders shows the toast
            // and then empties the list.
            mAdapter?.setDataList(forceOrders)
        }
        recyclerView.setNoMoreData(isNoMore)
    }
}
