/*
 * Shows the risk reserve of one swap contract. Loading starts only after SwapCoinsManager has
 * loaded the coins; then the current contract is selected. selectContract resets the paging and
 * the precision, then asks the presenter for three things: the line data with the total, the first
 * page of weekly records, and the first page of filled liquidations. Each callback fills its own
 * part of the screen: the line and the total, the list, or the loss text. mPage and mTotalPage
 * decide whether more pages can be loaded, and mDigital sets the decimals of the total, the line
 * and the list rows.
 */
package com.caltezo.okex.ui.swap.menu.riskfund

import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.SwapLiquidationResponse
import com.caltezo.biz.bean.futures.FutureRiskBean
import com.caltezo.biz.bean.futures.FutureRiskPreparationBean
import com.caltezo.biz.bean.futures.FutureRiskPreparationLineBean
import com.caltezo.biz.bean.swap.liquidation.SwapLiquidationComponentItem
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.biz.widget.TopLineView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatDate
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.recycler.decoration.DecorationFactory
import com.caltezo.core.widget.recycler.DefaultLoadMoreView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.SwapCoinsManager
import com.caltezo.okex.ui.futures.menu.riskfund.RiskFundAdapter
import com.caltezo.okex.ui.swap.menu.liquidation.v2.ItemSelectPopup

/**
 * The risk reserve of the current swap contract (route "swap_risk_fund"): the balance over time as
 * a line, the total, the losses of the liquidations filled in the last seven days, and the weekly
 * records page by page. The contract can be changed from the header.
 */
class SwapRiskFundActivity : BaseActivity(), SwapRiskFundContract.View {

    /**
     * Empty until a contract is selected; refresh reloads this contract.
     */
    private var mContract = ""
    /**
     * Decimals for reserve amounts, set from the contract's size digits; 2 only before any
     * contract is selected.
     */
    private var mDigital = 2
    /**
     * The page last requested; a response for page 1 or below replaces the list, and any later
     * page is appended to it.
     */
    private var mPage = 1
    /**
     * Total pages from the last list response; it stays 0 until that response arrives, so
     * load-more has nothing to fetch before then.
     */
    private var mTotalPage = 0
    /**
     * Passed to RiskFundAdapter, so the activity clears and fills it in place and then notifies
     * the adapter.
     */
    private val mData = ArrayList<FutureRiskBean>()
    private val mAdapter by lazy { RiskFundAdapter(this, mData) }
    private val mPresenter: SwapRiskFundContract.Presenter = SwapRiskFundPresenter()

    private val mRecyclerView: MaoRecyclerView by bindView(R.id.list_view_risk_fund)
    private val mTvSymbol: TextView by bindView(R.id.tv_symbol)
    private val mTvAllRiskFund: TextView by bindView(R.id.tv_all_risk_fund)
    private val mTvLiquidationLoss: TextView by bindView(R.id.tv_liquidation_loss)
    private val mTopLineView: TopLineView by bindView(R.id.v_topline)

    override val contentView: Int = R.layout.activity_swap_risk_fund

    override fun init() {
        mPresenter.init(this)
        initRecyclerView()
        mTvSymbol.setOnClickListener { showContractSelect() }
        // Selection waits for the coin list, which the contract label, the precision and the
        // contract menu all read; if no current contract is found, nothing loads.
        SwapCoinsManager.loadFuturesCoins {
            SwapContractHelper.getInstance().findCurrentContract()?.let { contract ->
                selectContract(contract.contract)
            }
        }
    }

    private fun initRecyclerView() {
        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addItemDecoration(DecorationFactory.getColorLineDecoration(this, false, false))
        mRecyclerView.setLoadMoreView(DefaultLoadMoreView(this))
        mRecyclerView.setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
            override fun onRefresh() {
                // Pull-to-refresh starts again from page 1 of the same contract, with the line and
                // the loss reloaded too.
                selectContract(mContract)
            }

            override fun onLoadMore() {
                // Pages past the last one are never asked for.
                if (mPage < mTotalPage) {
                    // For example, page 2 of 3 asks for page 3; at 3 of 3, or while the total is
                    // still 0, load-more just finishes with no more data.
                    mPage++
                    mPresenter.loadRiskFundData(mContract, mPage, PAGE_SIZE)
                } else {
                    mRecyclerView.loadMoreComplete(true)
                }
            }
        })
    }

    private fun showContractSelect() {
        val contracts = SwapCoinsManager.getContracts()
        val items = contracts.map { item ->
            SwapLiquidationComponentItem(SwapContractHelper.getContractLabel(item.contract), item.contract, item.contract == mContract)
        }
        // The current contract's row is checked; the picked one becomes the app-wide current
        // contract before this screen reloads it.
        ItemSelectPopup(this).show(mTvSymbol, ArrayList(items)) {
            SwapContractHelper.getInstance().selectContract(items[it].tag)
            selectContract(items[it].tag)
        }
    }

    /**
     * Shows the reserve of the contract from its first page on.
     */
    private fun selectContract(contract: String) {
        // Nothing is reset or requested for an empty contract, as on a refresh before any contract
        // has been chosen.
        if (contract.isEmpty()) return
        mPresenter.release()
        mPresenter.attachView()
        mContract = contract
        // The precision is set before the requests, so the callbacks format the new contract's
        // amounts with its own digits.
        mDigital = SwapCoinsManager.queryMaxSizeDigitWithContract(contract)
        mAdapter.setDigital(mDigital)
        mAdapter.setSymbol(coinName())
        mTvSymbol.text = SwapContractHelper.getContractLabel(contract)
        mPage = 1
        // A total of 0 stops load-more until the first page of the new contract reports its page
        // count.
        mTotalPage = 0
        mPresenter.loadTopLineData(contract)
        mPresenter.loadRiskFundData(contract, mPage, PAGE_SIZE)
        // Only the filled liquidations are asked for, and only page 1; its lossTotal is what the
        // screen shows.
        mPresenter.loadYetData(1, contract)
    }

    private fun coinName(): String = SwapContractHelper.getInstance().getCoinName(mContract).toUpperCase()

    override fun showEmptyView() {
        mData.clear()
        mAdapter.notifyDataSetChanged()
        mRecyclerView.setNoMoreData(false)
        mTopLineView.updateTopLineData(null)
        mTvAllRiskFund.text = ""
        mTvLiquidationLoss.text = ""
    }

    override fun SwapRiskFundDataCallBack(resp: BaseResp<FutureRiskPreparationBean>) {
        // The refresh indicator stops on any response, even a failed one.
        mRecyclerView.refreshComplete()
        val data = resp.data
        // A non-zero code or missing data leaves the list as it is and ends load-more as if no
        // pages were left.
        if (resp.code != 0 || data == null) {
            mRecyclerView.loadMoreComplete(true)
            return
        }
        mTotalPage = data.pageBean.totalPages
        if (mPage <= 1) {
            mData.clear()
        }
        mData.addAll(data.futureRiskWeek)
        mAdapter.notifyDataSetChanged()
        // For example, page 2 of 2 ends load-more for good, while page 1 of 3 keeps it open.
        mRecyclerView.loadMoreComplete(mPage >= mTotalPage)
    }

    override fun SwapRiskFundDataFailedCallBack(ex: HttpException) {
        mRecyclerView.refreshComplete()
        mRecyclerView.loadMoreComplete(true)
    }

    override fun swapToplineDataCallBack(resp: BaseResp<FutureRiskPreparationLineBean>) {
        val data = resp.data
        if (resp.code != 0 || data == null) {
            showTotal(0.0)
            mTopLineView.updateTopLineData(null)
            return
        }
        showTotal(data.allAmount)
        if (data.allData.isEmpty()) {
            mTopLineView.updateTopLineData(null)
        } else {
            val lineData = TopLineView.LineData()
            // Sorted by creation time, so the line runs from the oldest record to the newest, each
            // point labelled with its date.
            for (record in data.allData.sortedBy { it.createDate }) {
                lineData.values.add(record.amount)
                lineData.labels.add(record.createDate.formatDate("yyyy-MM-dd"))
            }
            lineData.digital = mDigital
            mTopLineView.updateTopLineData(lineData)
        }
    }

    override fun swapToplineDataFailedCallBack(ex: HttpException) {
        showTotal(0.0)
        mTopLineView.updateTopLineData(null)
    }

    private fun showTotal(amount: Double) {
        // The total is formatted to mDigital decimals and placed with the coin and the colour into
        // an HTML string resource.
        mTvAllRiskFund.text = Html.fromHtml(getString(R.string.string_risk_fund_all_need_fund,
                amount.formatDecimal(mDigital), coinName(), getString(R.string.title_color)))
    }

    override fun haveNotCallback(resp: BaseResp<SwapLiquidationResponse>, page: Int) {
        showLiquidationLoss(resp, R.string.swap_risk_fund_liquidation_pending)
    }

    override fun haveNotFailedCallback(ex: HttpException) {
        mTvLiquidationLoss.text = ""
    }

    override fun yetCallback(resp: BaseResp<SwapLiquidationResponse>, page: Int) {
        showLiquidationLoss(resp, R.string.swap_risk_fund_liquidation_filled)
    }

    override fun yetFailedCallback(ex: HttpException) {
        mTvLiquidationLoss.text = ""
    }

    /**
     * The losses of the liquidations the reserve covered, e.g. "12.5BTC"; "--" when none are known.
     */
    private fun showLiquidationLoss(resp: BaseResp<SwapLiquidationResponse>, labelId: Int) {
        val loss = resp.data?.lossTotal
        // A non-zero code, missing data and an empty total all show "--".
        val value = if (resp.code == 0 && !loss.isNullOrEmpty()) loss + coinName() else "--"
        mTvLiquidationLoss.text = getString(labelId, value)
    }

    override fun onDestroy() {
        // Released before the activity is torn down.
        mPresenter.release()
        super.onDestroy()
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
