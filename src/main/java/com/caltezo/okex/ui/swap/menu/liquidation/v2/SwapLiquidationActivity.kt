/*
 * Lists liquidation records for one swap contract in a paged pull-to-refresh list, showing either
 * pending records or records filled within seven days, with the total loss in the list header.
 * init wires the presenter, views and list, then waits for the futures coin list before reading
 * the current contract and sending the first request. The symbol and status pickers change
 * mContract or mStatus and call refreshView, which goes back to page 1. The presenter answers
 * through the four callbacks, which replace the list on page 0 or 1 and append on later pages.
 * mStatus lives in the companion object, so every instance of this screen shares it.
 */
package com.caltezo.okex.ui.swap.menu.liquidation.v2

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.SwapLiquidationBean
import com.caltezo.biz.bean.SwapLiquidationResponse
import com.caltezo.biz.bean.swap.BlastOrdersRequest.FutureContractOrder
import com.caltezo.biz.bean.swap.liquidation.SwapLiquidationComponentItem
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.recycler.DefaultLoadMoreView
import com.caltezo.core.widget.recycler.DefaultRefreshView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.SwapCoinsManager

/**
 * description :清算记录
 */
class SwapLiquidationActivity : BaseActivity(), LiquidationContract.View {

    /**
     * Both are assigned from the list header in initRecyclerView, so they must not be read before
     * that runs.
     */
    private lateinit var mTvTotalLossContent: TextView
    private lateinit var mTvTotalLossTitle: TextView

    companion object {
        /**
         * Any value other than 0 or 1 makes refreshView and the list listener send no request,
         * while the header shows the seven-day label.
         */
        var mStatus       = 0    //0 未成交  1 七日内已成交
    }

    private val mRecyclerView by bindView<MaoRecyclerView>(R.id.list_view_first)

    private val mTvSymbol by bindView<TextView>(R.id.tv_symbol)
    private val mTvStatus by bindView<TextView>(R.id.tv_status)

    /**
     * Backing list shared with the adapter; the callbacks change it in place and then notify the
     * adapter.
     */
    private val mData by lazy { arrayListOf<FutureContractOrder>() }
    private val mAdapter by lazy { SwapLiquidateAdapter(this, mData) }
    /**
     * Set to 1 by refreshView and onRefresh; onLoadMore increments it before requesting, so the
     * first load-more asks for page 2.
     */
    private var mPage                           = 0         //页数
    /**
     * Stays empty until the coin load in init finds a current contract; init sends no request
     * before that.
     */
    private var mContract                       = ""


    private val mPresenter by lazy { SwapLiquidationPresenter() }
    override val contentView: Int = R.layout.activity_swap_liquidation

    override fun init() {
        mPresenter.attachView(this)
        initView()
        initRecyclerView()
        // The current contract is looked up only inside this callback, after the coin list has
        // loaded; if none is found, refreshView is not called and nothing loads.
        SwapCoinsManager.loadFuturesCoins {
            SwapContractHelper.getInstance().findCurrentContract()?.let { c ->
                this.mContract = c.contract
                refreshView()
            }
        }
    }

    private fun initRecyclerView() {
        // Inflated without a parent, so its layout params are set by hand: full width, wrapped
        // height and a 10dp gap below it.
        val header = LayoutInflater.from(this).inflate(R.layout.swap_liquidation_total_loss, null)
        header.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = dp2px(10f, this@SwapLiquidationActivity)
        }
        mTvTotalLossContent = header.find(R.id.tv_total_loss_content)
        mTvTotalLossTitle = header.find(R.id.tv_total_loss_title)
        mRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mRecyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        mRecyclerView.adapter = mAdapter
        mRecyclerView.setRefreshView(DefaultRefreshView(this))
        mRecyclerView.setLoadMoreView(DefaultLoadMoreView(this))
        mRecyclerView.addHeaderView(header)
        // Both paths pick the request by mStatus; onRefresh starts again from page 1, and
        // onLoadMore asks for the next page, which the callback appends.
        mRecyclerView.setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
            override fun onRefresh() {
                mPage = 1
                when (mStatus) {
                    0 -> mPresenter.loadHaveNotData(mPage, mContract)
                    1 -> mPresenter.loadYetData(mPage, mContract)
                }

            }

            override fun onLoadMore() {
                mPage++
                when (mStatus) {
                    0 -> mPresenter.loadHaveNotData(mPage, mContract)
                    1 -> mPresenter.loadYetData(mPage, mContract)
                }
            }
        })
    }

    private fun initView() {
        mTvSymbol.setOnClickListener {
            val contracts = SwapCoinsManager.getContracts()
            val list = contracts.map { item ->
                val symbol = SwapCoinsManager.getCoins().firstOrNull { it.id == item.contractCoinId }?.symbol?.toUpperCase() ?: ""
                SwapLiquidationComponentItem(symbol, item.contract, item.contract == mContract)
            }
            // The popup returns the chosen index into list; that item's tag is the contract, which
            // is passed to selectContract before reloading.
            ItemSelectPopup(this).show(mTvSymbol, ArrayList(list)) {
                mContract = list[it].tag
                SwapContractHelper.getInstance().selectContract(mContract)
                refreshView()
            }
        }
        // Tags "0" and "1" match the two mStatus values, and the item for the current status is
        // marked selected.
        mTvStatus.setOnClickListener {
            val items = arrayOf(
                SwapLiquidationComponentItem(getString(R.string.swap_order_status_pending), "0", mStatus == 0),
                SwapLiquidationComponentItem(getString(R.string.futures_orders_filled_last_seven_day), "1", mStatus == 1)
            )
            val list = ArrayList(items.asList())
            ItemSelectPopup(this).show(mTvStatus, list) {
                // Both tags here parse as numbers, so these two items never reach the -1 fallback.
                mStatus = list[it].tag.toIntOrNull() ?: -1
                refreshView()
            }
        }
    }

    /**
     * Runs on the first load and after each picker change; it updates the header labels, resets
     * paging to 1 and sends the request for the current status.
     */
    override fun refreshView() {
        makeHeaderArea()
        if (mStatus == 0) {
            mPage = 1
            mPresenter.loadHaveNotData(mPage, mContract)
        } else if (mStatus == 1) {
            mPage = 1
            mPresenter.loadYetData(mPage, mContract)
        }
    }

    private fun makeHeaderArea() {
        mTvSymbol.text = SwapContractHelper.getInstance().getCoinName(mContract).toUpperCase()
        mTvStatus.text = when (mStatus) {
            0                           -> getString(R.string.futures_open_orders)
            else                        -> getString(R.string.futures_orders_filled_last_seven_day)
        }
    }


    /**
     * Presenter callback for pending records. It ends the refresh indicator and shows the total
     * loss as the number plus the upper-case coin name; for example "12.5" and "BTC" give
     * "12.5BTC", and an empty total gives "--BTC". It then replaces or extends the list. A
     * non-zero code only stops load-more and leaves the list and the total as they were.
     */
    @SuppressLint("SetTextI18n")
    override fun haveNotCallback(resp: BaseResp<SwapLiquidationResponse>, page: Int) {
        mRecyclerView.refreshComplete()
        if (resp.code == 0) {
            resp.data?.let {
                if (it.lossTotal.isNotEmpty()) {
                    mTvTotalLossContent.text = "${it.lossTotal}${SwapContractHelper.getInstance().getCoinName(mContract).toUpperCase()}"
                } else {
                    mTvTotalLossContent.text = "--${SwapContractHelper.getInstance().getCoinName(mContract).toUpperCase()}"
                }
            }

            // A non-empty page 0 or 1 replaces the list and scrolls to the top; any later page is
            // appended.
            if (resp.data != null && resp.data.liquidations != null && resp.data.liquidations.isNotEmpty()) {
                if (page == 1 || page == 0) {
                    mData.clear()
                    mRecyclerView.scrollToPosition(0)
                }
                mData.addAll(convertDatas(resp.data.liquidations))
                mAdapter.notifyDataSetChanged()
                // loadMoreComplete(false) is passed only when pageInfo exists and current differs
                // from pages. A missing pageInfo is treated like the last page.
                if (resp.data.pageInfo != null && resp.data.pageInfo?.current != resp.data.pageInfo?.pages) {
                    mRecyclerView.loadMoreComplete(false)
                } else {
                    mRecyclerView.loadMoreComplete(true)
                }
            } else {
                // When nothing comes back, load-more stops. The list is cleared and the empty
                // toast shown only on the first page, so an empty later page keeps what is already
                // loaded.
                mRecyclerView.loadMoreComplete(true)
                if (page == 1 || page == 0) {
                    mData.clear()
                    mAdapter.notifyDataSetChanged()
                    toastResource(R.string.futures_open_position_none)
                }
            }
        } else {
            mRecyclerView.loadMoreComplete(true)
        }
    }

    /**
     * Maps server beans to the order type the adapter shows. Amount, coin amount, price or deal
     * amount that cannot be parsed become 0 or 0.0, and a null list gives an empty result.
     */
    private fun convertDatas(orders: ArrayList<SwapLiquidationBean>?): ArrayList<FutureContractOrder> {
        val result = arrayListOf<FutureContractOrder>()
        orders?.let {
            for (i in orders.indices) {
                val order = FutureContractOrder()
                order.amount = orders[i].amount.toIntOrNull() ?: 0
                order.btcAmount = orders[i].coinAmount.toDoubleOrNull() ?: 0.0
                order.createDate = orders[i].createTime
                order.loss = orders[i].lose
                order.price = orders[i].price.toDoubleOrNull() ?: 0.0
                order.dealAmount = orders[i].dealAmount.toIntOrNull() ?: 0
                order.contract = orders[i].contract
                // systemType 0 keeps side as the type, and systemType 1 or 3 adds 2 to it, so side
                // 1 with systemType 3 becomes type 3. Any other systemType leaves type as
                // FutureContractOrder set it.
                if (orders[i].systemType == 0) {
                    order.type = orders[i].side
                } else if (orders[i].systemType == 3 || orders[i].systemType == 1) {
                    order.type = orders[i].side + 2
                }
                result.add(order)
            }
        }
        return result
    }

    /**
     * A failed request ends both the refresh and load-more indicators and leaves the list
     * unchanged.
     */
    override fun haveNotFailedCallback(ex: HttpException) {
        mRecyclerView.refreshComplete()
        mRecyclerView.loadMoreComplete(true)
    }


    /**
     * Same handling as haveNotCallback, for records filled in the last seven days.
     */
    @SuppressLint("SetTextI18n")
    override fun yetCallback(resp: BaseResp<SwapLiquidationResponse>, page: Int) {
        mRecyclerView.refreshComplete()
        if (resp.code == 0) {
            resp.data?.let {
                if (it.lossTotal.isNotEmpty()) {
                    mTvTotalLossContent.text = "${it.lossTotal}${SwapContractHelper.getInstance().getCoinName(mContract).toUpperCase()}"
                } else {
                    mTvTotalLossContent.text = "--${SwapContractHelper.getInstance().getCoinName(mContract).toUpperCase()}"
                }
            }
            if (resp.data != null && resp.data.liquidations != null && resp.data.liquidations.isNotEmpty()) {
                if (page == 1 || page == 0) {
                    mData.clear()
                    mRecyclerView.scrollToPosition(0)
                }
                mData.addAll(convertDatas(resp.data.liquidations))
                mAdapter.notifyDataSetChanged()
                // As in haveNotCallback, more pages are offered only when pageInfo exists and
                // current differs from pages.
                if (resp.data.pageInfo != null && resp.data.pageInfo?.current != resp.data.pageInfo?.pages) {
                    mRecyclerView.loadMoreComplete(false)
                } else {
                    mRecyclerView.loadMoreComplete(true)
                }
            } else {
                mRecyclerView.loadMoreComplete(true)
                if (page == 1 || page == 0) {
                    mData.clear()
                    mAdapter.notifyDataSetChanged()
                    toastResource(R.string.futures_open_position_none)
                }
            }
        } else {
            mRecyclerView.loadMoreComplete(true)
        }
    }

    override fun yetFailedCallback(ex: HttpException) {
        mRecyclerView.refreshComplete()
        mRecyclerView.loadMoreComplete(true)
    }
}
