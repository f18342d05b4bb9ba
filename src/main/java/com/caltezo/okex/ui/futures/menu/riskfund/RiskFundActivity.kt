/*
 * Shows a coin's risk fund as a total amount, a line chart of its history and a paged list of
 * records. Once the futures coins are loaded, init resolves the current contract and calls
 * refreshView. refreshView fills the header from the contract, then initData resets all state and
 * asks the presenter for the chart data and page 1 of the list. Results arrive through the View
 * callbacks: each list page is appended to mData, which the adapter shares, and onLoadMore
 * requests the pages after it. Picking another coin repeats the path from refreshView.
 */
package com.caltezo.okex.ui.futures.menu.riskfund

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.SwapLiquidationResponse
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FutureRiskBean
import com.caltezo.biz.bean.futures.FutureRiskPreparationBean
import com.caltezo.biz.bean.futures.FutureRiskPreparationLineBean
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.manager.FuturesCoinsManager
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
import com.caltezo.rxutils.SubHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class RiskFundActivity : BaseActivity(), RiskFundContract.View {

    private var mSymbol: String = ""
    /**
     * Decimal places used to format amounts in the header, chart and adapter; it is 2 until
     * initData reads the symbol's size digit.
     */
    private var mDigital: Int = 2
    /**
     * Stays 0 until the first page arrives, so before then onLoadMore's check 1 < 0 fails and no
     * extra page is requested.
     */
    private var mTotalPage: Int = 0
    private var mContractId: Long = 0
    private var mType: Int = 0
    /**
     * The same list instance is handed to the adapter, so it is only changed in place and followed
     * by notifyDataSetChanged.
     */
    private val mData: ArrayList<FutureRiskBean> by lazy { ArrayList<FutureRiskBean>() }
    private val mAdapter by lazy { RiskFundAdapter(this, mData) }


    private val mRecyclerView: MaoRecyclerView by bindView(R.id.list_view_risk_fund)
    private val mTvSymbol: TextView by bindView(R.id.tv_symbol)
    private val mtvAllRiskFund: TextView by bindView(R.id.tv_all_risk_fund)
    private val mTopLineview: TopLineView by bindView(R.id.v_topline)

    /**
     * 1-based number of the last page requested. onLoadMore raises it before sending, and a failed
     * request lowers it again.
     */
    private var mPage = 1
    private val mPresenter: RiskFundPresenter by lazy { RiskFundPresenter() }


    override val contentView: Int = R.layout.activity_future_risk_fund

    @SuppressLint("StringFormatMatches")
    override fun topLineDataCallback(resp: BaseResp<FutureRiskPreparationLineBean>) {
        // The format string receives the total rounded to mDigital, the coin text already in
        // mTvSymbol and a colour. Html.fromHtml renders the markup in the string, so
        // makeHeaderArea must set mTvSymbol before this runs.
        mtvAllRiskFund.text = Html.fromHtml(getString(R.string.string_risk_fund_all_need_fund, resp.data.allAmount.formatDecimal(mDigital).toString(), mTvSymbol.text.toString(),
                resources.getString(R.string.title_color)))

        if (resp.data.allData.isEmpty()) {
            // With no records, a null clears the chart instead of drawing an empty line.
            mTopLineview.updateTopLineData(null)
        } else {
            // Build the chart data off the main thread, then hand it to the view
            SubHelper.add(this, Observable.just("sort")
                    .map {
                        val topLineData = TopLineView.LineData()
                        // Values and labels are added as pairs from one sorted list, so index i of
                        // values always matches the date at index i of labels.
                        val sortedRecords = resp.data.allData.sortedWith(RiskRecordComparator())
                        for (bean in sortedRecords) {
                            topLineData.values.add(bean.amount)
                            topLineData.labels.add(bean.createDate.formatDate())
                        }
                        topLineData.digital = mDigital
                        topLineData
                    }
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        mTopLineview.updateTopLineData(it)
                    })
        }
    }

    override fun topLineDataFailedCallBack(ex: HttpException) {
        // resetDataAndView does not touch this text, so a failure writes a zero total here instead
        // of leaving the previous coin's amount.
        mtvAllRiskFund.text = Html.fromHtml(getString(R.string.string_risk_fund_all_need_fund, "0.0".formatDecimal(mDigital).toString(), mTvSymbol.text.toString(),
                resources.getString(R.string.title_color)))
        mTopLineview.updateTopLineData(null)
    }

    override fun futureRiskFundDataCallBack(resp: BaseResp<FutureRiskPreparationBean>) {
        mTotalPage = resp.data.pageBean.totalPages
        // With totalPages 3, pages 1 and 2 keep load-more on and page 3 turns it off. With
        // totalPages 0, load-more stays on, but onLoadMore then stops loading because 1 < 0 fails.
        if (mPage == mTotalPage) {
            mRecyclerView.setNoMoreData(true)
        } else {
            mRecyclerView.setNoMoreData(false)
        }
        // Pages are appended in the order they arrive, and a coin change clears the list first.
        mData.addAll(resp.data.futureRiskWeek)
        mAdapter.notifyDataSetChanged()

    }

    override fun futureRiskFundDataFailedCallBack(ex: HttpException) {
        // Undoing the increment lets the next scroll ask for the same page again. Page 1 is never
        // lowered, so mPage stays 1-based.
        if (mPage > 1) {
            mPage--
        }
        mRecyclerView.setNoMoreData(false)
    }

    override fun init() {
        mPresenter.init(this)
        initView()
        initRecyclerView()

        // The contract is read only after the coin list has loaded. If no contract resolves,
        // nothing is requested.
        FuturesCoinsManager.loadFuturesCoins {
            val helper = FuturesContractHelper.getInstance()
            val contract = helper.resolveCurrentContract()
            if (contract != null) {
                mSymbol = contract.symbol
                mType = contract.type
                refreshView()
            }
        }
    }

    private fun initData() {
        resetDataAndView()
        // This is read after the reset because the reset sets mDigital back to 2.
        mDigital = FuturesContractHelper.getInstance().getSizeDigit(mSymbol)
        mAdapter.setDigital(mDigital)
        mPresenter.loadTopLineData(mSymbol)
        // Both requests run after the reset, so the list always starts at page 1.
        mPresenter.loadRiskFundData(mSymbol, mPage)
    }

    /**
     * Called before every reload and on destroy. SubHelper.unsubscribe drops chart builds still
     * pending for the previous symbol, so a late result cannot overwrite the new chart. The page
     * counters and list are also reset, so the next request starts again at page 1.
     */
    private fun resetDataAndView() {
        SubHelper.unsubscribe(this)
        mDigital = 2
        mPresenter.release()
        mRecyclerView.setNoMoreData(false)
        mTotalPage = 0
        mPage = 1
        mData.clear()
        mAdapter.notifyDataSetChanged()
    }

    private fun initRecyclerView() {
        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addItemDecoration(DecorationFactory.getColorLineDecoration(this, false, false))
        mRecyclerView.setLoadMoreView(DefaultLoadMoreView(this))

        mRecyclerView.setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
            override fun onRefresh() {
            }

            override fun onLoadMore() {
                // The page is advanced only when a request is sent, so pages past mTotalPage are
                // never requested.
                if (mPage < mTotalPage) {
                    mPage++
                    mPresenter.loadRiskFundData(mSymbol, mPage)
                } else {
                    mRecyclerView.stopLoading()
                }
            }
        })
    }

    private fun initView() {
        mTvSymbol.setOnClickListener(SymbolClickListener(this))
    }

    override fun refreshView(changeSymbol: Boolean) {
        // mContractId changes only when a contract matches. Otherwise the header keeps the last
        // contract while initData still loads the data for mSymbol.
        val contract = FuturesContractHelper.getInstance().getContractBySymbolAndType(mSymbol, mType)
        if (contract != null) {
            mContractId = contract.id
            makeHeaderArea()
        }
        initData()
    }

    private fun makeHeaderArea() {
        val contract: Contract? = FuturesContractHelper.getInstance().getContractById(mContractId)
        if (contract != null) {
            // The header shows the base currency in upper case, and the adapter receives that same
            // text.
            mTvSymbol.text = FuturesContractHelper.getInstance().getBaseCurrency(contract.symbol).toUpperCase()
            mAdapter.setSymbol(mTvSymbol.text.toString())
        }
    }

    @SuppressLint("SetTextI18n")
    override fun haveNotCallback(resp: BaseResp<SwapLiquidationResponse>, page: Int) {
    }

    override fun haveNotFailedCallback(ex: HttpException) {
    }

    @SuppressLint("SetTextI18n")
    override fun yetCallback(resp: BaseResp<SwapLiquidationResponse>, page: Int) {
    }

    override fun yetFailedCallback(ex: HttpException) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The same reset used before each reload drops the pending chart builds and the
        // presenter's requests.
        resetDataAndView()
    }

    /** Shows the fund of another coin, picked in the coin menu. */
    fun selectSymbol(symbol: String) {
        if (symbol != mSymbol) {
            mSymbol = symbol
            refreshView(true)
        }
    }

    /** The presenter was attached: the data of the current coin are loaded again. */
    override fun onAttach() {
        // Uses refreshView's default argument, with the coin and type already stored.
        refreshView()
    }

    /** The presenter dropped its requests: no page is loading any more. */
    override fun onRelease() {
        mRecyclerView.stopLoading()
    }
}
