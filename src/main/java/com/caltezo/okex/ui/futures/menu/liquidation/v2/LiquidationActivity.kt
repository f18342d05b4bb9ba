/*
 * Shows a paged list of liquidation orders for one futures contract, either open orders or orders
 * filled in the last seven days, under a header row with the total loss. The user picks a symbol,
 * contract type and status from popups; each choice updates a field and calls refreshView.
 * refreshView resolves the contract id, selects it in FuturesContractHelper, redraws the header
 * labels and asks the presenter for page 1. The presenter answers through the four callbacks,
 * which replace or append to mData and tell MaoRecyclerView whether more pages remain. mStatus
 * sits in the companion object, so all instances share it and it keeps its value after the screen
 * closes.
 */
package com.caltezo.okex.ui.futures.menu.liquidation.v2

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.futures.BlastOrdersRequest
import com.caltezo.biz.bean.futures.liquidation.LiquidationComponentItem
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.biz.futures.manager.TYPE_NEXT_WEEK
import com.caltezo.biz.futures.manager.TYPE_QUARTER
import com.caltezo.biz.futures.manager.TYPE_THIS_WEEK
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.recycler.DefaultLoadMoreView
import com.caltezo.core.widget.recycler.DefaultRefreshView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R

class LiquidationActivity : BaseActivity(), LiquidationContract.View {

    companion object {
        // 0: open orders, 1: orders filled in the last seven days
        var mStatus: Int = 0
    }

    override val contentView: Int = R.layout.activity_futures_liquidation

    private val mRecyclerView: MaoRecyclerView by bindView(R.id.recycler_view)
    private val mTvSymbol: TextView by bindView(R.id.tv_symbol)
    private val mTvType: TextView by bindView(R.id.tv_type)
    private val mTvStatus: TextView by bindView(R.id.tv_status)
    private lateinit var mTvTotalLossTitle: TextView
    private lateinit var mTvTotalLossContent: TextView
    /**
     * Starts at 0. Each refresh sets it to 1 and each load-more adds one; the callbacks treat a
     * page of 0 or 1 as the first page.
     */
    private var mPage: Int = 0
    /**
     * Stays 0 until a contract resolves, and keeps its last value when a symbol and type pair
     * matches no contract.
     */
    private var mContractId: Long = 0
    private var mType = 0
    private var mSymbol = ""
    /**
     * The adapter holds this same list, so each change here must be followed by
     * notifyDataSetChanged.
     */
    private val mData by lazy { ArrayList<BlastOrdersRequest.FutureContractOrder>() }
    private val mAdapter by lazy { LiquidateAdapter(this, mData) }
    private val mPresenter by lazy { LiquidationPresenter() }

    override fun init() {
        // The presenter is attached first because refreshView, which may run from the coin-loading
        // callback, calls it straight away.
        mPresenter.attachView(this)
        initView()
        initRecyclerView()

        // Nothing loads until the coin list arrives and a current contract resolves; if none
        // resolves, the list stays empty until the user picks one.
        FuturesCoinsManager.loadFuturesCoins {
            val contract = FuturesContractHelper.getInstance().resolveCurrentContract()
            contract?.let {
                mSymbol = it.symbol
                mType = it.type
                refreshView()
            }
        }
    }

    private fun initRecyclerView() {
        // The header is inflated without a parent, so its layout params are set by hand. Its two
        // text views fill the lateinit fields, which must be set before any callback writes the
        // loss text.
        val header = LayoutInflater.from(this).inflate(R.layout.futures_liquidation_total_loss, null)
        val lp = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        lp.bottomMargin = dp2px(10f, this)
        header.layoutParams = lp
        mTvTotalLossContent = header.find(R.id.tv_total_loss_content)
        mTvTotalLossTitle = header.find(R.id.tv_total_loss_title)

        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        mRecyclerView.adapter = mAdapter
        mRecyclerView.setRefreshView(DefaultRefreshView(this))
        mRecyclerView.setLoadMoreView(DefaultLoadMoreView(this))
        mRecyclerView.addHeaderView(header)
        mRecyclerView.setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
            override fun onRefresh() {
                // refreshView sets mPage to 1 again, so this line only matters if refreshView's
                // status branches are skipped.
                mPage = 1
                refreshView()
            }

            override fun onLoadMore() {
                // Uses the contract id from the last refresh; for example, after page 1 loads,
                // scrolling to the end asks for page 2.
                mPage += 1
                when (mStatus) {
                    0 -> mPresenter.loadOpenOrders(mPage, mContractId)
                    else -> mPresenter.loadFilledOrders(mPage, mContractId)
                }
            }

        })
    }

    private fun initView() {
        mTvSymbol.setOnClickListener {
            // Lists every loaded coin and marks the current symbol as selected; each item's tag
            // carries the symbol back to the click handler.
            val data = ArrayList(FuturesCoinsManager.getDatas().map { item ->
                val symbolText = item.symbolDesc.toUpperCase()
                LiquidationComponentItem(symbolText, item.symbol, mSymbol == item.symbol)
            })

            SelectionPopup(this).show(mTvSymbol, data, { index: Int ->
                mSymbol = data[index].tag
                refreshView()
            })
        }
        mTvType.setOnClickListener {
            // Offers only the contract types that exist for the current symbol. Each type travels
            // as a string tag and is parsed back below, falling back to 0.
            val dataSymbol = FuturesContractHelper.getInstance().contracts.filter { contract -> contract.symbol == mSymbol }

            val dataType = ArrayList(dataSymbol.map { contract ->
                LiquidationComponentItem(getTypeStr(contract.type), contract.type.toString(), contract.type == mType)
            })

            SelectionPopup(this).show(mTvType, dataType, { index: Int ->
                mType = dataType[index].tag.toIntOrNull() ?: 0
                refreshView()
            })
        }
        mTvStatus.setOnClickListener {
            // The tags "0" and "1" map straight back to mStatus values.
            val data = ArrayList(listOf(
                    LiquidationComponentItem(getString(R.string.futures_open_orders), "0", mStatus == 0),
                    LiquidationComponentItem(getString(R.string.futures_orders_filled_last_seven_day), "1", mStatus == 1)
            ))

            SelectionPopup(this).show(mTvStatus, data, { index: Int ->
                mStatus = data[index].tag.toIntOrNull() ?: -1
                refreshView()
            })
        }
    }

    /**
     * Types other than the three known ones give an empty label.
     */
    private fun getTypeStr(type: Int): String {
        return when (type) {
            TYPE_THIS_WEEK -> getString(R.string.this_week)
            TYPE_NEXT_WEEK -> getString(R.string.next_week)
            TYPE_QUARTER -> getString(R.string.quarterly)
            else -> ""
        }
    }

    private fun makeHeaderArea() {
        // Labels come from the contract looked up by mContractId; if the lookup fails, only the
        // status label changes.
        val contract = FuturesContractHelper.getInstance().getContractById(mContractId)
        contract?.let {
            mTvType.text = getTypeStr(it.type)
            mTvTotalLossTitle.text = getString(R.string.futures_liquidation_title, getTypeStr(it.type))
            // Shows the contract symbol's base currency in upper case, not the raw symbol.
            mTvSymbol.text = FuturesContractHelper.getInstance().getBaseCurrency(it.symbol).toUpperCase()
        }

        mTvStatus.text = when (mStatus) {
            0 -> getString(R.string.futures_open_orders)
            else -> getString(R.string.futures_orders_filled_last_seven_day)
        }
    }

    override fun refreshView() {
        val contract = FuturesContractHelper.getInstance().getContractBySymbolAndType(mSymbol, mType)
        contract?.let {
            mContractId = it.id
            FuturesContractHelper.getInstance().selectContractById(mContractId)
            makeHeaderArea()
        }

        // Each refresh restarts at page 1. A status other than 0 or 1 sends no request.
        if (mStatus == 0) {
            mPage = 1
            mPresenter.loadOpenOrders(mPage, mContractId)
        } else if (mStatus == 1) {
            mPage = 1
            mPresenter.loadFilledOrders(mPage, mContractId)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun haveNotCallback(resp: BaseResp<BlastOrdersRequest.BlastOrderRes>, page: Int) {
        mRecyclerView.refreshComplete()

        if (resp.code == 0) {
            // The loss label is lossTotal followed by the upper-case coin name, for example "12.5"
            // and "BTC" give "12.5BTC"; an empty total gives "--BTC". If the coin is not found,
            // the label is left as it was.
            FuturesCoinsManager.queryFuturesCoinItem(mContractId)?.let { item ->
                val symbolText = item.symbolDesc.toUpperCase()
                resp.data?.apply {
                    if (lossTotal.isNotEmpty()) {
                        mTvTotalLossContent.text = lossTotal + symbolText
                    } else {
                        mTvTotalLossContent.text = "--" + symbolText
                    }
                }
            }

            if (resp.data != null && resp.data.FutureContractOrdersList != null && !resp.data.FutureContractOrdersList.isEmpty()) {
                // A first page replaces the list and scrolls to the top; later pages are appended.
                if (page == 0 || page == 1) {
                    mData.clear()
                    mRecyclerView.scrollToPosition(0)
                }
                mData.addAll(resp.data.FutureContractOrdersList)
                mAdapter.notifyDataSetChanged()

                // A missing pageBean, or currentPage equal to totalPages, ends paging. For page 2
                // of 3, false is passed, so load-more stays enabled.
                if (resp.data.pageBean == null || resp.data.pageBean.currentPage == resp.data.pageBean.totalPages) {
                    mRecyclerView.loadMoreComplete(true)
                } else {
                    mRecyclerView.loadMoreComplete(false)
                }
            } else {
                // An empty later page changes nothing. An empty first page clears the list and
                // shows a toast.
                if (page == 0 || page == 1) {
                    mData.clear()
                    mAdapter.notifyDataSetChanged()
                    toastResource(R.string.futures_open_position_none)
                }
            }
        } else {
            // A non-zero response code stops further load-more and keeps the current list.
            mRecyclerView.loadMoreComplete(true)
        }
    }

    /**
     * A failed request stops both indicators and disables load-more until the next refresh.
     */
    override fun haveNotFailedCallback(ex: HttpException) {
        mRecyclerView.refreshComplete()
        mRecyclerView.loadMoreComplete(true)
    }

    @SuppressLint("SetTextI18n")
    override fun yetCallback(resp: BaseResp<BlastOrdersRequest.BlastOrderRes>, page: Int) {
        mRecyclerView.refreshComplete()

        if (resp.code == 0) {
            FuturesCoinsManager.queryFuturesCoinItem(mContractId)?.let { item ->
                val symbolText = item.symbolDesc.toUpperCase()
                resp.data?.apply {
                    if (lossTotal.isNotEmpty()) {
                        mTvTotalLossContent.text = lossTotal + symbolText
                    } else {
                        mTvTotalLossContent.text = "--" + symbolText
                    }
                }
            }

            if (resp.data != null && resp.data.FutureContractOrdersList != null && !resp.data.FutureContractOrdersList.isEmpty()) {
                if (page == 0 || page == 1) {
                    mData.clear()
                    mRecyclerView.scrollToPosition(0)
                }
                mData.addAll(resp.data.FutureContractOrdersList)
                mAdapter.notifyDataSetChanged()

                if (resp.data.pageBean == null || resp.data.pageBean.currentPage == resp.data.pageBean.totalPages) {
                    mRecyclerView.loadMoreComplete(true)
                } else {
                    mRecyclerView.loadMoreComplete(false)
                }
            } else {
                if (page == 0 || page == 1) {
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
     * Uses the same steps as haveNotFailedCallback: both indicators stop and load-more is turned
     * off.
     */
    override fun yetFailedCallback(ex: HttpException) {
        mRecyclerView.refreshComplete()
        mRecyclerView.loadMoreComplete(true)
    }

}
